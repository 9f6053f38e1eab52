/*
 * Looks up the access-code screen's code entry field and submit button in a view tree, stores them
 * on the activity's fields, and sets those fields back to null when unbound.
 */
package in.velrania.ess.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.velrania.ess.R;

public class AccesscodeActivity_ViewBinding implements Unbinder {
  private AccesscodeActivity target;

  public AccesscodeActivity_ViewBinding(AccesscodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccesscodeActivity_ViewBinding(AccesscodeActivity target, View source) {
    this.target = target;

    target.edit_code = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'edit_code'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AccesscodeActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call finds it null and throws;
    // each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_code = null;
    target.submit = null;
  }
}
