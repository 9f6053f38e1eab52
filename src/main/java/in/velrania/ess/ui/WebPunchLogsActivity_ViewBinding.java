/*
 * Connects WebPunchLogsActivity's toolbar, title, punch list and new-punch layout to views found
 * by ID in a root view, by default the window's decor view. Each lookup fails with an error naming
 * the field if the view is missing or of another type. unbind clears all four fields and can
 * succeed only once.
 */
package in.velrania.ess.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.velrania.ess.R;

public class WebPunchLogsActivity_ViewBinding implements Unbinder {
  private WebPunchLogsActivity target;

  public WebPunchLogsActivity_ViewBinding(WebPunchLogsActivity target) {
    // Searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WebPunchLogsActivity_ViewBinding(WebPunchLogsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.punch_list = Utils.findRequiredViewAsType(source, R.id.punch_list, "field 'punch_list'", RecyclerView.class);
    target.new_punch = Utils.findRequiredViewAsType(source, R.id.new_punch, "field 'new_punch'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WebPunchLogsActivity target = this.target;
    // this.target is cleared first, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.punch_list = null;
    target.new_punch = null;
  }
}
