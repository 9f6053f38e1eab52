/*
 * Connects CapatchaActivity's six view fields to the views with matching ids in a view tree, and
 * clears them again on unbind. Binding must come after the layout is set, because each lookup is
 * required and throws if the view is missing or has another type.
 */
package in.velrania.ess.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.velrania.ess.R;

public class CapatchaActivity_ViewBinding implements Unbinder {
  private CapatchaActivity target;

  public CapatchaActivity_ViewBinding(CapatchaActivity target) {
    // Uses the window's decor view, which holds the activity's full content hierarchy, as the root
    // for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public CapatchaActivity_ViewBinding(CapatchaActivity target, View source) {
    this.target = target;

    // The logo field is filled from the view whose id is time_labs_logo.
    target.velraNiaLogo = Utils.findRequiredViewAsType(source, R.id.time_labs_logo, "field 'velraNiaLogo'", ImageView.class);
    target.captcha_id = Utils.findRequiredViewAsType(source, R.id.captcha_id, "field 'captcha_id'", EditText.class);
    target.refresh_captcha_id = Utils.findRequiredViewAsType(source, R.id.refresh_captcha_id, "field 'refresh_captcha_id'", ImageView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", RelativeLayout.class);
    target.captcha_text = Utils.findRequiredViewAsType(source, R.id.captcha_text, "field 'captcha_text'", TextView.class);
    target.tv_goback = Utils.findRequiredViewAsType(source, R.id.tv_goback, "field 'tv_goback'", TextView.class);
  }

  @Override
  public void unbind() {
    CapatchaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.velraNiaLogo = null;
    target.captcha_id = null;
    target.refresh_captcha_id = null;
    target.submit = null;
    target.captcha_text = null;
    target.tv_goback = null;
  }
}
