/*
 * Hosts Flutter UI in a fragment and answers Dart calls on the "ess_flutter" method channel.
 * configureFlutterEngine registers the channel once the engine exists. Its handler picks an action
 * by method name: remove this fragment, return the stored base URL, return a fixed employee id, or
 * open AppFlutterActivity on a web-view route.
 */
package in.velrania.ess.flutter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import in.velrania.ess.AppFlutterActivity;
import in.velrania.ess.Utils.Pref;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class AppFlutterFragment extends FlutterFragment {

    MethodChannel methodChannel;
    FlutterEngine flutterEngine;
    /**
     * Dart code must open a MethodChannel with this same name for its calls to reach the handler
     * below.
     */
    String channelName = "ess_flutter";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), channelName);
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                System.out.println("Method call " + call.method);
                if(call.method.equals("removeFlutterFragment")){
                    removeFlutterFragment();
                }else if(call.method.equals("getAccessUrl")){
                    result.success(getAppAccessUrl());
                }else if(call.method.equals("getEmployeeId")){
                    result.success("771");
                }else if (call.method.equals("openFlutterWeb")){
                    openFlutterWeb(call.arguments.toString());
                }else{
                    // Any other method name is reported back to Dart as not implemented.
                    result.notImplemented();
                }
            }
        });
    }

    public void removeFlutterFragment(){
        // The removal runs only while the fragment is attached, so no transaction is built for a
        // detached fragment.
        if(isAdded()){
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public void openFlutterWeb(String menuId){
        Intent flutterIntent = new Intent(getActivity(), AppFlutterActivity.class);
        // The menu id travels with the route "/webView" as the intent extras "route" and
        // "argument".
        flutterIntent.putExtra("route", "/webView");
        flutterIntent.putExtra("argument", menuId);
        startActivity(flutterIntent);
    }

    private String getAppAccessUrl(){
        // Reads the "BaseURL" preference and passes "" as the fallback value.
        return Pref.getStringValue(getActivity().getApplicationContext(), "BaseURL", "");
    }

}
