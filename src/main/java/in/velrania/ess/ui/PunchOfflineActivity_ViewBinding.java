/*
 * Binds PunchOfflineActivity's punch button and logo image from the layout, searching the decor
 * view unless a root is given, and nulls both on unbind.
 */
package in.velrania.ess.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.velrania.ess.R;

public class PunchOfflineActivity_ViewBinding implements Unbinder {
  private PunchOfflineActivity target;

  @UiThread
  public PunchOfflineActivity_ViewBinding(PunchOfflineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PunchOfflineActivity_ViewBinding(PunchOfflineActivity target, View source) {
    this.target = target;

    // A missing id, or a view that is not a Button or ImageView, throws here with the field's
    // name.
    target.punch = Utils.findRequiredViewAsType(source, R.id.punchss, "field 'punch'", Button.class);
    target.velraNiaLogo = Utils.findRequiredViewAsType(source, R.id.time_labs_logo, "field 'velraNiaLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PunchOfflineActivity target = this.target;
    // Unbind works once: target is cleared before the fields, so a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.punch = null;
    target.velraNiaLogo = null;
  }
}
