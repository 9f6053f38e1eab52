/*
 * Gives the admin punch screen direct references to its widgets by finding 22 views by id in a
 * view tree and storing each one in a field of the activity. The first constructor uses the
 * activity's window as that tree, and the second accepts any root view. unbind() sets all 22
 * fields back to null and drops the held activity, and it can run only once. The activity depends
 * on these fields being filled, so binding must happen after its layout is inflated and before any
 * code reads them.
 */
package in.velrania.ess.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.velrania.ess.R;

public class AdminWebPunchActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind(); a null value here is how unbind() tells that
   * the bindings were already released.
   */
  private AdminWebPunchActivity target;

  /**
   * Looks views up in the window's decor view, which holds the whole content hierarchy, so the
   * activity's layout must already be set or the required lookups find nothing and throw.
   */
  public AdminWebPunchActivity_ViewBinding(AdminWebPunchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup finds the view by id and casts it to the given class; a missing id or a view of
   * another type throws, and the quoted field text names the field in that error.
   */
  public AdminWebPunchActivity_ViewBinding(AdminWebPunchActivity target, View source) {
    this.target = target;

    target.ll_latlong = Utils.findRequiredViewAsType(source, R.id.ll_latlong, "field 'll_latlong'", LinearLayout.class);
    target.btnLocation = Utils.findRequiredViewAsType(source, R.id.btnLocation, "field 'btnLocation'", Button.class);
    target.pbLocation = Utils.findRequiredViewAsType(source, R.id.pbLocation, "field 'pbLocation'", ProgressBar.class);
    target.ll_location = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'll_location'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Layout ids and field names differ in places: id name feeds uName, department feeds
    // uDepartment, location feeds edtLocation, and spinner1 feeds spinner.
    target.uName = Utils.findRequiredViewAsType(source, R.id.name, "field 'uName'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.punch_text = Utils.findRequiredViewAsType(source, R.id.punch_text, "field 'punch_text'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    target.uDepartment = Utils.findRequiredViewAsType(source, R.id.department, "field 'uDepartment'", EditText.class);
    target.punchTime = Utils.findRequiredViewAsType(source, R.id.punch_time, "field 'punchTime'", EditText.class);
    target.edtLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'edtLocation'", EditText.class);
    target.ed_longitude = Utils.findRequiredViewAsType(source, R.id.ed_longitude, "field 'ed_longitude'", EditText.class);
    target.ed_latitude = Utils.findRequiredViewAsType(source, R.id.ed_latitude, "field 'ed_latitude'", EditText.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", EditText.class);
    // The view with id in is stored in inLayout, although the text used in lookup errors calls the
    // field 'in'.
    target.inLayout = Utils.findRequiredViewAsType(source, R.id.in, "field 'in'", RelativeLayout.class);
    target.out = Utils.findRequiredViewAsType(source, R.id.out, "field 'out'", RelativeLayout.class);
    target.rl_selfiePic = Utils.findRequiredViewAsType(source, R.id.rl_selfiePic, "field 'rl_selfiePic'", RelativeLayout.class);
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.btn_takepic = Utils.findRequiredViewAsType(source, R.id.btn_takepic, "field 'btn_takepic'", Button.class);
    target.punch_list = Utils.findRequiredViewAsType(source, R.id.punch_list, "field 'punch_list'", RelativeLayout.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner1, "field 'spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    AdminWebPunchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_latlong = null;
    target.btnLocation = null;
    target.pbLocation = null;
    target.ll_location = null;
    target.toolbar = null;
    target.uName = null;
    target.title = null;
    target.punch_text = null;
    target.code = null;
    target.uDepartment = null;
    target.punchTime = null;
    target.edtLocation = null;
    target.ed_longitude = null;
    target.ed_latitude = null;
    target.remarks = null;
    target.inLayout = null;
    target.out = null;
    target.rl_selfiePic = null;
    target.iv_pic = null;
    target.btn_takepic = null;
    target.punch_list = null;
    target.spinner = null;
  }
}
