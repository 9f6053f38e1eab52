/*
 * A FlutterView subclass that only passes the context to the superclass constructor.
 */
package in.velrania.ess.flutter;

import android.content.Context;

import io.flutter.embedding.android.FlutterView;

public class AppFlutterView extends FlutterView {
    public AppFlutterView(Context context) {
        super(context);
    }
}
