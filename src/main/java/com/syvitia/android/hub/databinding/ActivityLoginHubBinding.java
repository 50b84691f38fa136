/*
 * Holds the views and the two bound variables of the activity_login_hub layout, and gives the
 * static ways to create a binding. inflate creates the layout and bind wraps a view that has
 * already been inflated; both go through ViewDataBinding, which supplies the concrete subclass
 * that implements the two setters. The getters return the fields that those setters update.
 */
package com.syvitia.android.hub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.syvitia.android.hub.R;
import com.syvitia.android.hub.main.vm.LoginViewModel;

/**
 * Data-binding base for activity_login_hub: the three sign-in buttons, the agreement checkbox and
 * text, the logo and the dimmed root, with the view model and click listener as variables.
 */
public abstract class ActivityLoginHubBinding extends ViewDataBinding {
  /**
   * The view fields are given once by the constructor and never reassigned.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvLoginHub;

  @NonNull
  public final LinearLayoutCompat layoutSecondary;

  @NonNull
  public final LinearLayoutCompat layoutAgreementBottom;

  @NonNull
  public final LinearLayoutCompat layoutPrimary;

  @NonNull
  public final LinearLayoutCompat layoutAgreement;

  @NonNull
  public final ImageView ivAgreement;

  @NonNull
  public final TextView tvAgreement;

  /**
   * Written by the subclass's setViewModel and read on each binding pass.
   */
  @Bindable
  public LoginViewModel mViewModel;

  /**
   * Written by the subclass's setOnClickListener; the pass hands it on to the clickable views.
   */
  @Bindable
  public View.OnClickListener mOnClickListener;

  /**
   * _localFieldCount is the number of observable slots the subclass registers; the views come in
   * the order the constructor lists them.
   */
  public ActivityLoginHubBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout layoutRoot, ImageView ivLogo, TextView tvLoginHub,
      LinearLayoutCompat layoutSecondary, LinearLayoutCompat layoutAgreementBottom,
      LinearLayoutCompat layoutPrimary, LinearLayoutCompat layoutAgreement, ImageView ivAgreement,
      TextView tvAgreement) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutRoot = layoutRoot;
    this.ivLogo = ivLogo;
    this.tvLoginHub = tvLoginHub;
    this.layoutSecondary = layoutSecondary;
    this.layoutAgreementBottom = layoutAgreementBottom;
    this.layoutPrimary = layoutPrimary;
    this.layoutAgreement = layoutAgreement;
    this.ivAgreement = ivAgreement;
    this.tvAgreement = tvAgreement;
  }

  /**
   * The subclass setters store the value, mark it dirty and request a rebind, so the views change
   * on the next pass rather than at once.
   */
  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);

  @Nullable
  public View.OnClickListener getOnClickListener() {
    return mOnClickListener;
  }

  /**
   * Uses the default binding component with no parent, so the root is left unattached for the
   * caller to place.
   */
  @NonNull
  public static ActivityLoginHubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the layout is added to root; with false, root only supplies its layout
   * parameters.
   */
  @NonNull
  @Deprecated
  public static ActivityLoginHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginHubBinding>inflateInternal(inflater, R.layout.activity_login_hub, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLoginHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginHubBinding>inflateInternal(inflater, R.layout.activity_login_hub, null, false, component);
  }

  /**
   * Expects a view inflated from activity_login_hub and uses the default binding component.
   */
  public static ActivityLoginHubBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginHubBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLoginHubBinding)bind(component, view, R.layout.activity_login_hub);
  }
}
