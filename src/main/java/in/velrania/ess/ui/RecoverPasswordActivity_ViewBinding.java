/*
 * Connects RecoverPasswordActivity's five view fields to views found by ID in a root view, by
 * default the window's decor view. Each lookup fails with an error naming the field if its view is
 * missing or of another type. unbind clears every field and can succeed only once.
 */
package in.velrania.ess.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.velrania.ess.R;

public class RecoverPasswordActivity_ViewBinding implements Unbinder {
  private RecoverPasswordActivity target;

  public RecoverPasswordActivity_ViewBinding(RecoverPasswordActivity target) {
    // The decor view is the window's top view, so every view in the activity's layout can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  public RecoverPasswordActivity_ViewBinding(RecoverPasswordActivity target, View source) {
    this.target = target;

    target.velraNiaLogo = Utils.findRequiredViewAsType(source, R.id.time_labs_logo, "field 'velraNiaLogo'", ImageView.class);
    target.employee_code = Utils.findRequiredViewAsType(source, R.id.employee_code, "field 'employee_code'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", RelativeLayout.class);
    target.go_back = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'go_back'", TextView.class);
    target.company_spinner = Utils.findRequiredViewAsType(source, R.id.company_spinner, "field 'company_spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    RecoverPasswordActivity target = this.target;
    // this.target is cleared first, so a second unbind throws instead of silently clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.velraNiaLogo = null;
    target.employee_code = null;
    target.submit = null;
    target.go_back = null;
    target.company_spinner = null;
  }
}
