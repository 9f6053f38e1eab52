/*
 * Gives typed access to containerScanner, the one FrameLayout of the layout_scan_qrcode_fragment
 * layout. The inflate methods build the tree from the layout, and bind wraps an existing one. Both
 * go through ViewDataBinding, which creates the concrete binding whose constructor sets the field.
 */
package in.velrania.ess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import in.velrania.ess.R;

public abstract class LayoutScanQrcodeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout containerScanner;

  /**
   * LayoutScanQrcodeFragmentBindingImpl supplies the FrameLayout it found at slot 1.
   */
  protected LayoutScanQrcodeFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout containerScanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerScanner = containerScanner;
  }

  /**
   * With attachToRoot false, root lends only layout parameters and the caller attaches the tree.
   */
  @NonNull
  public static LayoutScanQrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} which uses
   * {@link DataBindingUtil#getDefaultComponent()}
   */
  @NonNull
  @Deprecated
  public static LayoutScanQrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutScanQrcodeFragmentBinding>inflateInternal(inflater, R.layout.layout_scan_qrcode_fragment, root, attachToRoot, component);
  }

  /**
   * With no parent, the layout parameters of the layout's root element are not applied until the
   * view is added to one.
   */
  @NonNull
  public static LayoutScanQrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} which uses
   * {@link DataBindingUtil#getDefaultComponent()}
   */
  @NonNull
  @Deprecated
  public static LayoutScanQrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutScanQrcodeFragmentBinding>inflateInternal(inflater, R.layout.layout_scan_qrcode_fragment, null, false, component);
  }

  /**
   * Expects the root view of a layout_scan_qrcode_fragment tree; the shared bind result is cast to
   * this type.
   */
  public static LayoutScanQrcodeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} which uses
   * {@link DataBindingUtil#getDefaultComponent()}
   */
  @Deprecated
  public static LayoutScanQrcodeFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutScanQrcodeFragmentBinding)bind(component, view, R.layout.layout_scan_qrcode_fragment);
  }
}
