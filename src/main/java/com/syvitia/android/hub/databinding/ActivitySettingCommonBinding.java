/*
 * Declares the binding surface for the common settings layout: the root layout, two clickable
 * rows, three labels and the included title binding, plus a bindable view model and a click
 * listener whose setters a subclass supplies. Each static inflate or bind overload without a
 * component passes DataBindingUtil.getDefaultComponent() to the overload that takes one. That
 * overload then inflates or binds R.layout.activity_setting_common through ViewDataBinding.
 */
package com.syvitia.android.hub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.syvitia.android.hub.R;
import com.syvitia.android.hub.setting.vm.CommonSettingViewModel;

public abstract class ActivitySettingCommonBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat rootLayout;

  @NonNull
  public final RelativeLayout aboutItem;

  @NonNull
  public final TextView aboutLabel;

  @NonNull
  public final RelativeLayout languageItem;

  @NonNull
  public final TextView languageLabel;

  @NonNull
  public final TextView tipLabel;

  @Bindable
  public CommonSettingViewModel mViewModel;

  @Bindable
  public View.OnClickListener mOnClickListener;

  @NonNull
  public final IncludeCommonTitleBinding titleBinding;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass registers;
   * languageLabel and aboutLabel come before tipLabel in the parameter list but are stored by
   * name, so callers must match this order.
   */
  public ActivitySettingCommonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat rootLayout, RelativeLayout aboutItem, RelativeLayout languageItem,
      IncludeCommonTitleBinding titleBinding, TextView languageLabel, TextView aboutLabel,
      TextView tipLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.aboutItem = aboutItem;
    this.aboutLabel = aboutLabel;
    this.languageItem = languageItem;
    this.languageLabel = languageLabel;
    this.tipLabel = tipLabel;
    this.titleBinding = titleBinding;
  }

  /**
   * Abstract so the implementation can set its dirty bit and request a rebind along with storing
   * the value.
   */
  public abstract void setViewModel(@Nullable CommonSettingViewModel viewModel);

  @Nullable
  public CommonSettingViewModel getViewModel() {
    // Returns the stored field directly; it stays null until setViewModel is called.
    return mViewModel;
  }

  public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);

  @Nullable
  public View.OnClickListener getOnClickListener() {
    // Returns the stored listener, which stays null until setOnClickListener is called.
    return mOnClickListener;
  }

  @NonNull
  public static ActivitySettingCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_setting_common and returns the binding typed as this class; attachToRoot
    // decides whether the new view is added to root.
    return ViewDataBinding.<ActivitySettingCommonBinding>inflateInternal(inflater, R.layout.activity_setting_common, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivitySettingCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view.
    return ViewDataBinding.<ActivitySettingCommonBinding>inflateInternal(inflater, R.layout.activity_setting_common, null, false, component);
  }

  @NonNull
  public static ActivitySettingCommonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingCommonBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding obtained for view and the activity_setting_common layout id to this class.
    return (ActivitySettingCommonBinding)bind(component, view, R.layout.activity_setting_common);
  }
}
