/*
 * Hosts a Flutter screen and answers its calls on the "ess_flutter" method channel. onCreate
 * copies the "route" and "argument" Intent extras into fields. configureFlutterEngine registers
 * the plugins and a handler that picks its reply by exact method name: one of those fields, the
 * stored "BaseURL" preference, or a fixed string. The handler reads the fields when each call
 * arrives, not when it is registered, so Dart sees whatever onCreate stored.
 */
package in.velrania.ess;

import android.content.Intent;
import android.os.Bundle;

import in.velrania.ess.Utils.Pref;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class AppFlutterActivity extends FlutterActivity {
    MethodChannel methodChannel;
    FlutterEngine flutterEngine;
    String channelName = "ess_flutter";
    String flutter_engine_id = "ess_flutter_engine";

    String route = "";
    String argument = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System.out.println("Loading flutter activity");

        Intent intent = getIntent();

        // getStringExtra gives null when an extra is absent and replaces the empty default, so
        // Dart then receives null for the route or the web URL.
        route = intent.getStringExtra("route");
        argument = intent.getStringExtra("argument");
    }


    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), channelName);
        methodChannel.setMethodCallHandler(
                new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                        System.out.println("Method call " + call.method);
                        // Names are compared exactly. getState, getCount and getEmployeeId answer
                        // with fixed strings, whatever the Intent or preferences hold.
                        if (call.method.equals("getRouteName")) {
                            result.success(getRouteName());
                        } else if (call.method.equals("getState")) {
                            result.success("state");
                        } else if (call.method.equals("getCount")) {
                            result.success("New count");
                        } else if (call.method.equals("getAccessUrl")) {
                            result.success(getAppAccessUrl());
                        } else if (call.method.equals("getEmployeeId")) {
                            result.success("771");
                        } else if (call.method.equals("getWebUrl")) {
                            result.success(getWebUrl());
                        } else {
                            // Any other name is reported as not implemented, which the Dart side
                            // receives as a missing-plugin error.
                            result.notImplemented();
                        }
                    }
                }
        );
    }

    private String getAppAccessUrl() {
        // Returns an empty string when BaseURL was never stored.
        return Pref.getStringValue(getApplicationContext(), "BaseURL", "");
    }

    private String getWebUrl() {
        return argument;
    }

    private String getRouteName() {
        return route;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("Closing flutter activity");
    }
}
