/*
 * Binds the activation screen's logo, submit button, employee code field, mobile number field and
 * company spinner onto the matching activity fields, and sets them all back to null on unbind.
 */
package in.velrania.ess.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.velrania.ess.R;

public class ActivateAppActivity_ViewBinding implements Unbinder {
  private ActivateAppActivity target;

  public ActivateAppActivity_ViewBinding(ActivateAppActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ActivateAppActivity_ViewBinding(ActivateAppActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has a different type, so the
    // layout and the field types must agree.
    target.velraNiaLogo = Utils.findRequiredViewAsType(source, R.id.time_labs_logo, "field 'velraNiaLogo'", ImageView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", RelativeLayout.class);
    target.employeeCode = Utils.findRequiredViewAsType(source, R.id.employee_code, "field 'employeeCode'", EditText.class);
    target.mobileNo = Utils.findRequiredViewAsType(source, R.id.mobile_no, "field 'mobileNo'", EditText.class);
    target.company_spinner = Utils.findRequiredViewAsType(source, R.id.company_spinner, "field 'company_spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    ActivateAppActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call throw instead of clearing the fields twice.
    this.target = null;

    target.velraNiaLogo = null;
    target.submit = null;
    target.employeeCode = null;
    target.mobileNo = null;
    target.company_spinner = null;
  }
}
