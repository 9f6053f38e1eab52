/*
 * Connects LocationListActivity's toolbar, title, note text, add icon and list to views from its
 * layout, and clears those five fields on unbind. Each lookup fails at construction if the id is
 * missing or has the wrong type.
 */
package in.velrania.ess.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.velrania.ess.R;

public class LocationListActivity_ViewBinding implements Unbinder {
  private LocationListActivity target;

  /**
   * Defaults the root to the window's decor view, which covers the whole activity layout.
   */
  public LocationListActivity_ViewBinding(LocationListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocationListActivity_ViewBinding(LocationListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tv_note = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tv_note'", TextView.class);
    target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
    target.location_list = Utils.findRequiredViewAsType(source, R.id.location_list, "field 'location_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LocationListActivity target = this.target;
    // Only one unbind is allowed. target is nulled before the fields are cleared, so a repeat call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.tv_note = null;
    target.iv_add = null;
    target.location_list = null;
  }
}
