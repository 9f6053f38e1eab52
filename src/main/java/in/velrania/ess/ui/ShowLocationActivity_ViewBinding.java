/*
 * Connects ShowLocationActivity's six view fields (toolbar, title, two layouts, address text and
 * save button) to views found by ID in a root view, by default the window's decor view. Each
 * lookup fails with an error naming the field if its view is missing or of another type. unbind
 * clears every field and then marks itself cleared, so a second call throws.
 */
package in.velrania.ess.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.velrania.ess.R;

public class ShowLocationActivity_ViewBinding implements Unbinder {
  private ShowLocationActivity target;

  public ShowLocationActivity_ViewBinding(ShowLocationActivity target) {
    // The decor view is the window's top view, so views anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public ShowLocationActivity_ViewBinding(ShowLocationActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rl_loactionname = Utils.findRequiredViewAsType(source, R.id.rl_loactionname, "field 'rl_loactionname'", RelativeLayout.class);
    target.rl_redius = Utils.findRequiredViewAsType(source, R.id.rl_redius, "field 'rl_redius'", RelativeLayout.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.btn_savelocation = Utils.findRequiredViewAsType(source, R.id.btn_savelocation, "field 'btn_savelocation'", Button.class);
  }

  @Override
  public void unbind() {
    ShowLocationActivity target = this.target;
    // this.target is cleared before the fields, so a repeated unbind fails with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.rl_loactionname = null;
    target.rl_redius = null;
    target.tv_address = null;
    target.btn_savelocation = null;
  }
}
