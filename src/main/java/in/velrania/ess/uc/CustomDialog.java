/*
 * Shows the activity_cutom_progressbar layout as an untitled dialog centred on a transparent
 * window; since onKeyDown consumes the back key, it stays open until code dismisses it.
 */
package in.velrania.ess.uc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;

import in.velrania.ess.R;

public class CustomDialog extends Dialog {
    Context objContext;

    public CustomDialog(Context context) {
        super(context);
        objContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_cutom_progressbar);

        // A transparent window background lets only the shapes of the inflated layout show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getWindow().getAttributes().gravity = Gravity.CENTER;

    }

    // The back key is swallowed so the progress dialog cannot be dismissed by the user
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            return (true);
        }
        // Every key other than back gets the default Dialog handling.
        return super.onKeyDown(keyCode, event);
    }
}
