// Stand-in for the Flutter embedding's FlutterView (not served; its engine can't run here): the
// container Flutter would draw into; with no engine to render, it stays empty.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
