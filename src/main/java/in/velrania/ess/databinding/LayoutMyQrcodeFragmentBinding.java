/*
 * Gives typed access to seven views of the layout_my_qrcode_fragment layout. These are the text
 * views name, tvMoblie and tvTitle, the image views qrCode and velraNiaLogotitle, a circular
 * userProfile image and the locationList container. The inflate methods build the tree, and bind
 * wraps an existing one. Both go through ViewDataBinding, whose concrete binding assigns the
 * public fields from that tree.
 */
package in.velrania.ess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import in.velrania.ess.R;

public abstract class LayoutMyQrcodeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout locationList;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final ImageView velraNiaLogotitle;

  @NonNull
  public final TextView tvMoblie;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final CircleImageView userProfile;

  /**
   * Views arrive already found by id; LayoutMyQrcodeFragmentBindingImpl passes them in this order
   * and fills velraNiaLogotitle from the view whose id is time_labs_logotitle.
   */
  protected LayoutMyQrcodeFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout locationList, TextView name, ImageView qrCode,
      ImageView velraNiaLogotitle, TextView tvMoblie, TextView tvTitle,
      CircleImageView userProfile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationList = locationList;
    this.name = name;
    this.qrCode = qrCode;
    this.velraNiaLogotitle = velraNiaLogotitle;
    this.tvMoblie = tvMoblie;
    this.tvTitle = tvTitle;
    this.userProfile = userProfile;
  }

  /**
   * With attachToRoot false, root only provides layout parameters and the caller adds the tree to
   * a parent.
   */
  @NonNull
  public static LayoutMyQrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} which uses
   * {@link DataBindingUtil#getDefaultComponent()}
   */
  @NonNull
  @Deprecated
  public static LayoutMyQrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMyQrcodeFragmentBinding>inflateInternal(inflater, R.layout.layout_my_qrcode_fragment, root, attachToRoot, component);
  }

  /**
   * Without a parent, the root element's layout parameters stay unapplied until the view is added
   * to one.
   */
  @NonNull
  public static LayoutMyQrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} which uses
   * {@link DataBindingUtil#getDefaultComponent()}
   */
  @NonNull
  @Deprecated
  public static LayoutMyQrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMyQrcodeFragmentBinding>inflateInternal(inflater, R.layout.layout_my_qrcode_fragment, null, false, component);
  }

  /**
   * The view must be the root of a layout_my_qrcode_fragment tree; the shared bind result is cast
   * to this type.
   */
  public static LayoutMyQrcodeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} which uses
   * {@link DataBindingUtil#getDefaultComponent()}
   */
  @Deprecated
  public static LayoutMyQrcodeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutMyQrcodeFragmentBinding)bind(component, view, R.layout.layout_my_qrcode_fragment);
  }
}
