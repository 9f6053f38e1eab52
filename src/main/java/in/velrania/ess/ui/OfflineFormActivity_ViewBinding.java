/*
 * Assigns seventeen view fields of OfflineFormActivity from its layout and nulls them on unbind.
 * Building from the activity alone searches its decor view, while the two-argument form searches
 * any given root. After unbind the binder keeps no reference to the activity, and calling unbind
 * again throws.
 */
package in.velrania.ess.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import in.velrania.ess.R;

public class OfflineFormActivity_ViewBinding implements Unbinder {
  private OfflineFormActivity target;

  @UiThread
  public OfflineFormActivity_ViewBinding(OfflineFormActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfflineFormActivity_ViewBinding(OfflineFormActivity target, View source) {
    this.target = target;

    // A missing id or wrong view class stops binding with an exception naming the field, so the
    // layout must contain every id listed here.
    target.btnLocation = Utils.findRequiredViewAsType(source, R.id.btnLocation, "field 'btnLocation'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Several field names differ from their ids (name to uName, department to uDepartment,
    // location to edtLocation, spinner1 to spinner), so renaming a layout id means changing the id
    // here, not the field.
    target.uName = Utils.findRequiredViewAsType(source, R.id.name, "field 'uName'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.progressCircular = Utils.findRequiredViewAsType(source, R.id.progress_circular, "field 'progressCircular'", ProgressBar.class);
    target.punch_text = Utils.findRequiredViewAsType(source, R.id.punch_text, "field 'punch_text'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    target.uDepartment = Utils.findRequiredViewAsType(source, R.id.department, "field 'uDepartment'", EditText.class);
    target.punchTime = Utils.findRequiredViewAsType(source, R.id.punch_time, "field 'punchTime'", EditText.class);
    target.edtLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'edtLocation'", EditText.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", EditText.class);
    // The label reads 'in' while the field is inLayout; the label appears only in the exception
    // text.
    target.inLayout = Utils.findRequiredViewAsType(source, R.id.in, "field 'in'", RelativeLayout.class);
    target.out = Utils.findRequiredViewAsType(source, R.id.out, "field 'out'", RelativeLayout.class);
    target.rl_selfiePic = Utils.findRequiredViewAsType(source, R.id.rl_selfiePic, "field 'rl_selfiePic'", LinearLayout.class);
    // The view must be a CircleImageView, not a plain ImageView, or the type check fails.
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", CircleImageView.class);
    target.punch_list = Utils.findRequiredViewAsType(source, R.id.punch_list, "field 'punch_list'", RelativeLayout.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner1, "field 'spinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineFormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated call hits the check above.
    this.target = null;

    // Nulling each field drops the activity's references to its views.
    target.btnLocation = null;
    target.toolbar = null;
    target.uName = null;
    target.title = null;
    target.progressCircular = null;
    target.punch_text = null;
    target.code = null;
    target.uDepartment = null;
    target.punchTime = null;
    target.edtLocation = null;
    target.remarks = null;
    target.inLayout = null;
    target.out = null;
    target.rl_selfiePic = null;
    target.iv_pic = null;
    target.punch_list = null;
    target.spinner = null;
  }
}
