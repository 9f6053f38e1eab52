/*
 * Wires DashboardActivity to its layout. Most matched views go into fields on the activity. Nine
 * views also get a click listener, and every one of those listeners forwards the tapped view to
 * the activity's single onClick(View). Two drawables are loaded from the layout's context. Those
 * nine views are also kept in this object's own fields, because unbind needs them to detach the
 * listeners after the activity's references have been nulled. Construction must come before
 * unbind, and unbind works only once.
 */
package in.velrania.ess.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import in.velrania.ess.R;

public class DashboardActivity_ViewBinding implements Unbinder {
  private DashboardActivity target;

  /**
   * These hold the views that carry click listeners. The views come from the layout, not from
   * activity fields, so the listeners can be removed even for punch, which has no activity field.
   */
  private View dashboardView;

  private View personaldetailsView;

  private View musterView;

  private View leaveView;

  private View myperformanceView;

  private View announcementsView;

  private View directoryView;

  private View rlUserProfileView;

  private View punchView;

  /**
   * Searches the whole window's decor view, so ids in the drawer, toolbar and content are all
   * reachable from one root.
   */
  public DashboardActivity_ViewBinding(DashboardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners capture it. Each of them calls target.onClick,
   * and there is no check of whether unbind has since run.
   */
  public DashboardActivity_ViewBinding(final DashboardActivity target, View source) {
    this.target = target;

    // Reused as a scratch reference for each clickable view. It is found once as a plain View,
    // then both cast into the activity field and stored in the matching local field.
    View view;
    // Each lookup throws at once if the id is missing or has the wrong type. A layout change that
    // drops any listed id makes construction fail rather than leave a null field.
    target.ll_offlinepunch = Utils.findRequiredViewAsType(source, R.id.ll_offlinepunch, "field 'll_offlinepunch'", LinearLayout.class);
    target.rl_dashboard = Utils.findRequiredViewAsType(source, R.id.rl_dashboard, "field 'rl_dashboard'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);
    target.myNavigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'myNavigation'", NavigationView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.user_department = Utils.findRequiredViewAsType(source, R.id.user_department, "field 'user_department'", TextView.class);
    target.user_name1 = Utils.findRequiredViewAsType(source, R.id.user_name1, "field 'user_name1'", TextView.class);
    target.qr_code = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qr_code'", ImageView.class);
    target.loagout = Utils.findRequiredViewAsType(source, R.id.loagout, "field 'loagout'", ImageView.class);
    target.rate_this_app = Utils.findRequiredViewAsType(source, R.id.rate_this_app, "field 'rate_this_app'", TextView.class);
    target.versionName = Utils.findRequiredViewAsType(source, R.id.versionName, "field 'versionName'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.time_labs_logo = Utils.findRequiredViewAsType(source, R.id.time_labs_logo, "field 'time_labs_logo'", ImageView.class);
    target.time_labs_logotitle = Utils.findRequiredViewAsType(source, R.id.time_labs_logotitle, "field 'time_labs_logotitle'", ImageView.class);
    target.img_icon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'img_icon'", CircleImageView.class);
    target.img_icon1 = Utils.findRequiredViewAsType(source, R.id.img_icon1, "field 'img_icon1'", CircleImageView.class);
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottomView, "field 'bottomView'", LinearLayout.class);
    // findRequiredView then castView splits the lookup, so the untyped View can receive the
    // listener. The description mentions both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.dashboard, "field 'dashboard' and method 'onClick'");
    target.dashboard = Utils.castView(view, R.id.dashboard, "field 'dashboard'", RelativeLayout.class);
    dashboardView = view;
    // DebouncingOnClickListener drops a click that arrives before its re-enable step has run on
    // the main thread. A quick double tap therefore reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personaldetails, "field 'personaldetails' and method 'onClick'");
    target.personaldetails = Utils.castView(view, R.id.personaldetails, "field 'personaldetails'", RelativeLayout.class);
    personaldetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.muster, "field 'muster' and method 'onClick'");
    target.muster = Utils.castView(view, R.id.muster, "field 'muster'", RelativeLayout.class);
    musterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leave, "field 'leave' and method 'onClick'");
    target.leave = Utils.castView(view, R.id.leave, "field 'leave'", RelativeLayout.class);
    leaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myperformance, "field 'myperformance' and method 'onClick'");
    target.myperformance = Utils.castView(view, R.id.myperformance, "field 'myperformance'", RelativeLayout.class);
    myperformanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.announcements, "field 'announcements' and method 'onClick'");
    target.announcements = Utils.castView(view, R.id.announcements, "field 'announcements'", RelativeLayout.class);
    announcementsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.directory, "field 'directory' and method 'onClick'");
    target.directory = Utils.castView(view, R.id.directory, "field 'directory'", RelativeLayout.class);
    directoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivQR is a plain field binding with no listener, unlike the tappable views around it.
    target.ivQR = Utils.findRequiredViewAsType(source, R.id.ivQR, "field 'ivQR'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_user_profile, "field 'rl_user_profile' and method 'onClick'");
    target.rl_user_profile = Utils.castView(view, R.id.rl_user_profile, "field 'rl_user_profile'", RelativeLayout.class);
    rlUserProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_profile = Utils.findRequiredViewAsType(source, R.id.rl_profile, "field 'rl_profile'", RelativeLayout.class);
    target.idDashboard = Utils.findRequiredViewAsType(source, R.id.idDashboard, "field 'idDashboard'", TextView.class);
    target.idClockInOut = Utils.findRequiredViewAsType(source, R.id.idClockInOut, "field 'idClockInOut'", TextView.class);
    target.idMyTeam = Utils.findRequiredViewAsType(source, R.id.idMyTeam, "field 'idMyTeam'", TextView.class);
    target.idTVCourseName = Utils.findRequiredViewAsType(source, R.id.idTVCourseName, "field 'idTVCourseName'", TextView.class);
    // Punch is bound only for its click, so only punchView keeps a reference to it, and nothing is
    // assigned on the activity.
    view = Utils.findRequiredView(source, R.id.punch, "method 'onClick'");
    punchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Drawables are resolved through the root view's context. They are assigned once here, and
    // unbind does not null them.
    Context context = source.getContext();
    target.tab_seleced = ContextCompat.getDrawable(context, R.drawable.tab_seleced);
    target.tab_unseleced = ContextCompat.getDrawable(context, R.drawable.tab_unseleced);
  }

  /**
   * Releases the activity's view references so that a finished activity is not kept alive through
   * this binding.
   */
  @Override
  public void unbind() {
    DashboardActivity target = this.target;
    // Guards against a double unbind. The target is captured locally first so that the fields can
    // still be cleared after this.target becomes null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_offlinepunch = null;
    target.rl_dashboard = null;
    target.toolbar = null;
    target.drawer = null;
    target.myNavigation = null;
    target.recyclerView = null;
    target.user_name = null;
    target.user_department = null;
    target.user_name1 = null;
    target.qr_code = null;
    target.loagout = null;
    target.rate_this_app = null;
    target.versionName = null;
    target.webView = null;
    target.time_labs_logo = null;
    target.time_labs_logotitle = null;
    target.img_icon = null;
    target.img_icon1 = null;
    target.bottomView = null;
    target.dashboard = null;
    target.personaldetails = null;
    target.muster = null;
    target.leave = null;
    target.myperformance = null;
    target.announcements = null;
    target.directory = null;
    target.ivQR = null;
    target.rl_user_profile = null;
    target.rl_profile = null;
    target.idDashboard = null;
    target.idClockInOut = null;
    target.idMyTeam = null;
    target.idTVCourseName = null;

    // Each stored view drops its listener, then its reference. Without this, the views would keep
    // the anonymous listeners, which hold the activity. Calling unbind before construction
    // finished would hit a null field here.
    dashboardView.setOnClickListener(null);
    dashboardView = null;
    personaldetailsView.setOnClickListener(null);
    personaldetailsView = null;
    musterView.setOnClickListener(null);
    musterView = null;
    leaveView.setOnClickListener(null);
    leaveView = null;
    myperformanceView.setOnClickListener(null);
    myperformanceView = null;
    announcementsView.setOnClickListener(null);
    announcementsView = null;
    directoryView.setOnClickListener(null);
    directoryView = null;
    rlUserProfileView.setOnClickListener(null);
    rlUserProfileView = null;
    punchView.setOnClickListener(null);
    punchView = null;
  }
}
