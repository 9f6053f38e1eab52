/*
 * Connects OTPVerifyActivity's annotated view fields to the views in its layout and clears them
 * again. The one-argument constructor searches the window's decor view, and unbind can run only
 * once.
 */
package in.velrania.ess.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.velrania.ess.R;

public class OTPVerifyActivity_ViewBinding implements Unbinder {
  private OTPVerifyActivity target;

  @UiThread
  public OTPVerifyActivity_ViewBinding(OTPVerifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTPVerifyActivity_ViewBinding(OTPVerifyActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type; the quoted text only
    // names the field in that message.
    target.mobileNo = Utils.findRequiredViewAsType(source, R.id.mobile_no, "field 'mobileNo'", EditText.class);
    target.otp = Utils.findRequiredViewAsType(source, R.id.otp, "field 'otp'", EditText.class);
    target.verify_otp = Utils.findRequiredViewAsType(source, R.id.verify_otp, "field 'verify_otp'", RelativeLayout.class);
    target.go_back = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'go_back'", TextView.class);
    target.resend_otp = Utils.findRequiredViewAsType(source, R.id.resend_otp, "field 'resend_otp'", TextView.class);
    target.velraNiaLogo = Utils.findRequiredViewAsType(source, R.id.time_labs_logo, "field 'velraNiaLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTPVerifyActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileNo = null;
    target.otp = null;
    target.verify_otp = null;
    target.go_back = null;
    target.resend_otp = null;
    target.velraNiaLogo = null;
  }
}
