/*
 * Binds the add-location screen's toolbar, title, radius and name inputs, address text and save
 * button onto the activity's fields from a view tree, and sets each one back to null on unbind so
 * the views are no longer held.
 */
package in.velrania.ess.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.velrania.ess.R;

public class AddLocationActivity_ViewBinding implements Unbinder {
  private AddLocationActivity target;

  public AddLocationActivity_ViewBinding(AddLocationActivity target) {
    // Searches from the window's decor view, so the layout must already be set on the activity
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public AddLocationActivity_ViewBinding(AddLocationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or its view is of another type, so the
    // layout must provide each of these six views.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.ed_radius = Utils.findRequiredViewAsType(source, R.id.ed_radius, "field 'ed_radius'", EditText.class);
    target.ed_locationname = Utils.findRequiredViewAsType(source, R.id.ed_locationname, "field 'ed_locationname'", EditText.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.btn_savelocation = Utils.findRequiredViewAsType(source, R.id.btn_savelocation, "field 'btn_savelocation'", Button.class);
  }

  @Override
  public void unbind() {
    AddLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind throws rather than clearing the fields again.
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.ed_radius = null;
    target.ed_locationname = null;
    target.tv_address = null;
    target.btn_savelocation = null;
  }
}
