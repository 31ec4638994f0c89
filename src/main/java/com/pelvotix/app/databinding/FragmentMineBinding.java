/*
 * Binding base class for the fragment_mine layout: it holds one public final reference per view
 * with an id, all set once by the constructor and never reassigned. The static inflate and bind
 * factories pass R.layout.fragment_mine to ViewDataBinding, which builds the concrete binding and
 * returns it typed as this class. Overloads without a component argument fall back to
 * DataBindingUtil's default component. Callers then reach views through the fields instead of
 * calling findViewById.
 */
package com.pelvotix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.baselibrary.view.RoundImageView;
import com.corelibs.views.shape.RoundLinearLayout;
import com.pelvotix.app.R;

/**
 * Abstract, so it cannot be created directly. A subclass such as FragmentMineBindingImpl must call
 * the constructor with every view already found.
 */
public abstract class FragmentMineBinding extends ViewDataBinding {
  @NonNull
  public final RoundImageView ivAvatar;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final Switch switchChukuSave;

  @NonNull
  public final Switch switchRemember;

  @NonNull
  public final Switch switchSave;

  @NonNull
  public final Switch switchTakePhoto;

  @NonNull
  public final Switch switchTakeScreen;

  @NonNull
  public final TextView tvChukuSaveImage;

  /**
   * Typed as RoundLinearLayout, not TextView, despite its prefix, so text-setting methods are not
   * available on it.
   */
  @NonNull
  public final RoundLinearLayout tvGetIntegral;

  @NonNull
  public final TextView tvIntegral;

  /**
   * Also a RoundLinearLayout rather than a TextView.
   */
  @NonNull
  public final RoundLinearLayout tvIntegralShop;

  @NonNull
  public final TextView tvInvoice;

  @NonNull
  public final TextView tvRecharge;

  @NonNull
  public final TextView tvRechargeRecord;

  @NonNull
  public final TextView tvRecommend;

  @NonNull
  public final TextView tvRemember;

  @NonNull
  public final TextView tvSaveImage;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvTakePhoto;

  @NonNull
  public final TextView tvTakeScreen;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final TextView tvUseTime;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserPhone;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final LinearLayout vgUser;

  /**
   * Views are passed by position. Several parameters share a type, so swapping two of them
   * compiles but binds the wrong widget. _localFieldCount tells the base class how many observable
   * fields to track.
   */
  protected FragmentMineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundImageView ivAvatar, LinearLayout llPhone, Switch switchChukuSave, Switch switchRemember,
      Switch switchSave, Switch switchTakePhoto, Switch switchTakeScreen,
      TextView tvChukuSaveImage, RoundLinearLayout tvGetIntegral, TextView tvIntegral,
      RoundLinearLayout tvIntegralShop, TextView tvInvoice, TextView tvRecharge,
      TextView tvRechargeRecord, TextView tvRecommend, TextView tvRemember, TextView tvSaveImage,
      TextView tvShare, TextView tvTakePhoto, TextView tvTakeScreen, TextView tvTotalCount,
      TextView tvUseTime, TextView tvUserName, TextView tvUserPhone, TextView tvVersion,
      LinearLayout vgUser) {
    // The superclass must be set up before any field is assigned, and Java requires this call
    // first.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.llPhone = llPhone;
    this.switchChukuSave = switchChukuSave;
    this.switchRemember = switchRemember;
    this.switchSave = switchSave;
    this.switchTakePhoto = switchTakePhoto;
    this.switchTakeScreen = switchTakeScreen;
    this.tvChukuSaveImage = tvChukuSaveImage;
    this.tvGetIntegral = tvGetIntegral;
    this.tvIntegral = tvIntegral;
    this.tvIntegralShop = tvIntegralShop;
    this.tvInvoice = tvInvoice;
    this.tvRecharge = tvRecharge;
    this.tvRechargeRecord = tvRechargeRecord;
    this.tvRecommend = tvRecommend;
    this.tvRemember = tvRemember;
    this.tvSaveImage = tvSaveImage;
    this.tvShare = tvShare;
    this.tvTakePhoto = tvTakePhoto;
    this.tvTakeScreen = tvTakeScreen;
    this.tvTotalCount = tvTotalCount;
    this.tvUseTime = tvUseTime;
    this.tvUserName = tvUserName;
    this.tvUserPhone = tvUserPhone;
    this.tvVersion = tvVersion;
    this.vgUser = vgUser;
  }

  /**
   * Uses the default binding component, then delegates to the four-argument overload.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // the layout parameters for the top view.
    return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result is unattached and its root layout parameters are not
   * resolved against a container.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload with a root, but fixed to a null parent and no attaching.
    return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, null, false, component);
  }

  /**
   * Wraps a view that was already inflated instead of creating one. The view must be the root of a
   * fragment_mine layout.
   */
  public static FragmentMineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMineBinding bind(@NonNull View view, @Nullable Object component) {
    // The generic bind returns a ViewDataBinding, so the result is cast to this layout's type.
    return (FragmentMineBinding)bind(component, view, R.layout.fragment_mine);
  }
}
