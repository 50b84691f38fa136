/*
 * Binds the fragment_app_update layout, exposing its ignore and open-market containers, a scroll
 * view and five text views. inflate creates the layout and passes its root to bind, or bind is
 * called directly on an existing root. bind checks eight children in a fixed order and either
 * builds the binding or throws, naming the first missing ID. Unlike the activity bindings above,
 * no separate container field is kept for the root; only rootView refers to it.
 */
package com.syvitia.android.hub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvitia.android.hub.R;

public final class FragmentAppUpdateBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout. bind casts it only at the end, after all eight lookups
   * succeed. A wrong root type with every child present therefore fails with ClassCastException
   * instead of the missing-ID error.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout ignoreLayout;

  @NonNull
  public final LinearLayout openMarketLayout;

  @NonNull
  public final NestedScrollView tipScrollView;

  @NonNull
  public final TextView ignoreText;

  @NonNull
  public final TextView newVersionText;

  @NonNull
  public final TextView openMarketText;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView titleText;

  public FragmentAppUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ignoreLayout, @NonNull LinearLayout openMarketLayout,
      @NonNull NestedScrollView tipScrollView, @NonNull TextView ignoreText,
      @NonNull TextView newVersionText, @NonNull TextView openMarketText, @NonNull TextView tipText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.ignoreLayout = ignoreLayout;
    this.openMarketLayout = openMarketLayout;
    this.tipScrollView = tipScrollView;
    this.ignoreText = ignoreText;
    this.newVersionText = newVersionText;
    this.openMarketText = openMarketText;
    this.tipText = tipText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets its layout params; attaching happens through addView
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_app_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppUpdateBinding bind(@NonNull View rootView) {
    // Every required child must be present; otherwise the missing ID is reported.
    int id;
    missingId: {
      // id is set before each of the eight lookups, so when a lookup returns null the break leaves
      // id naming that child; later children are not checked.
      id = R.id.layout_ignore;
      LinearLayout ignoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (ignoreLayout == null) {
        break missingId;
      }

      id = R.id.layout_open_market;
      LinearLayout openMarketLayout = ViewBindings.findChildViewById(rootView, id);
      if (openMarketLayout == null) {
        break missingId;
      }

      id = R.id.nsv_tip;
      NestedScrollView tipScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tipScrollView == null) {
        break missingId;
      }

      id = R.id.tv_ignore;
      TextView ignoreText = ViewBindings.findChildViewById(rootView, id);
      if (ignoreText == null) {
        break missingId;
      }

      id = R.id.tv_new_version_tip;
      TextView newVersionText = ViewBindings.findChildViewById(rootView, id);
      if (newVersionText == null) {
        break missingId;
      }

      id = R.id.tv_open_market;
      TextView openMarketText = ViewBindings.findChildViewById(rootView, id);
      if (openMarketText == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The rootView cast happens here, after all children are known to exist.
      return new FragmentAppUpdateBinding((LinearLayout) rootView, ignoreLayout, openMarketLayout,
          tipScrollView, ignoreText, newVersionText, openMarketText, tipText, titleText);
    }
    // Example: if the first six children are found but tv_tip is not, id is R.id.tv_tip and
    // getResourceName turns it into its full package:id/tv_tip name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
