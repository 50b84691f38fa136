/*
 * Holds direct references to the views of the activity_single_web layout, so callers can reach the
 * close button, loading overlay, progress bar, error view and web view without repeated lookups.
 * An instance comes from inflate, which builds the view tree and passes its root to bind, or from
 * bind called on a root that already exists. bind checks five children in a fixed order and either
 * builds the binding or throws, naming the first ID it did not find.
 */
package com.syvitia.android.hub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvitia.android.base.common.webview.NestedWebView;
import com.syvitia.android.hub.R;
import com.syvitia.android.hub.web.ui.WebErrorView;

public final class ActivitySingleWebBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final WebErrorView errorView;

  @NonNull
  public final NestedWebView webView;

  public ActivitySingleWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull ImageView closeButton,
      @NonNull RelativeLayout loadingLayout, @NonNull ProgressBar loadingProgress,
      @NonNull WebErrorView errorView, @NonNull NestedWebView webView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.closeButton = closeButton;
    this.loadingLayout = loadingLayout;
    this.loadingProgress = loadingProgress;
    this.errorView = errorView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater take the root's layout params from
    // parent, while attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_single_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleWebBinding bind(@NonNull View rootView) {
    // Every required child must be present; otherwise the missing ID is reported.
    int id;
    missingId: {
      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException before
      // any ID is checked.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      // id is set before each lookup so that, after a break, it holds exactly the ID that was not
      // found; only the first absent ID in this order is reported.
      id = R.id.iv_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.web_error_view;
      WebErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.webview;
      NestedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivitySingleWebBinding((ConstraintLayout) rootView, containerLayout, closeButton,
          loadingLayout, loadingProgress, errorView, webView);
    }
    // Reached only through a break. For example, if iv_close and layout_loading are found but
    // pb_loading is not, id is R.id.pb_loading here and the message ends with its full resource
    // name, of the form package:id/pb_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
