/*
 * Gives typed access to eleven views of the bottom_sheet_dialog layout, among them several text
 * views, a circular image view, a progress bar and the two relative layouts in and out. The
 * inflate methods create the tree from the layout, and bind wraps an existing one. Both go through
 * ViewDataBinding, which builds the concrete binding whose constructor assigns every public field
 * from that same tree.
 */
package in.velrania.ess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import in.velrania.ess.R;

public abstract class BottomSheetDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnLocation;

  @NonNull
  public final CircleImageView idIVCourse;

  @NonNull
  public final TextView idTVCourseName;

  @NonNull
  public final TextView idTVDate;

  @NonNull
  public final TextView idTVDesignation;

  @NonNull
  public final TextView idTVTime;

  @NonNull
  public final RelativeLayout in;

  @NonNull
  public final LinearLayout line1;

  @NonNull
  public final TextView location;

  @NonNull
  public final RelativeLayout out;

  @NonNull
  public final ProgressBar progressCircular;

  /**
   * Receives the views already found by id, in this parameter order; BottomSheetDialogBindingImpl
   * supplies them from its slots, with btnLocation from slot 7 first.
   */
  protected BottomSheetDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnLocation, CircleImageView idIVCourse, TextView idTVCourseName, TextView idTVDate,
      TextView idTVDesignation, TextView idTVTime, RelativeLayout in, LinearLayout line1,
      TextView location, RelativeLayout out, ProgressBar progressCircular) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLocation = btnLocation;
    this.idIVCourse = idIVCourse;
    this.idTVCourseName = idTVCourseName;
    this.idTVDate = idTVDate;
    this.idTVDesignation = idTVDesignation;
    this.idTVTime = idTVTime;
    this.in = in;
    this.line1 = line1;
    this.location = location;
    this.out = out;
    this.progressCircular = progressCircular;
  }

  /**
   * With attachToRoot false, root only lends layout parameters and the caller attaches the
   * returned tree itself; with true, the tree is added to root at once.
   */
  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} which uses
   * {@link DataBindingUtil#getDefaultComponent()}
   */
  @NonNull
  @Deprecated
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetDialogBinding>inflateInternal(inflater, R.layout.bottom_sheet_dialog, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the layout parameters of the root element are ignored until the view is
   * placed in one.
   */
  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} which uses
   * {@link DataBindingUtil#getDefaultComponent()}
   */
  @NonNull
  @Deprecated
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BottomSheetDialogBinding>inflateInternal(inflater, R.layout.bottom_sheet_dialog, null, false, component);
  }

  /**
   * The view must be the root of a bottom_sheet_dialog tree; the shared bind result is cast to
   * this type.
   */
  public static BottomSheetDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} which uses
   * {@link DataBindingUtil#getDefaultComponent()}
   */
  @Deprecated
  public static BottomSheetDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (BottomSheetDialogBinding)bind(component, view, R.layout.bottom_sheet_dialog);
  }
}
