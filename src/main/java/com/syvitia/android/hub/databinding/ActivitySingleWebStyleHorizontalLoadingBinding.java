/*
 * Binds the activity_single_web_style_horizontal_loading layout: a LinearLayout root holding a
 * title bar, a progress bar, an error view and a web view. inflate creates the layout and hands
 * its root to bind, and bind can also be called on an existing root. The title bar is an included
 * layout, so bind finds its root view and passes it to IncludeCommonTitleBinding.bind. The result
 * is exposed as a nested binding rather than as separate widgets.
 */
package com.syvitia.android.hub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvitia.android.base.common.webview.NestedWebView;
import com.syvitia.android.hub.R;
import com.syvitia.android.hub.web.ui.WebErrorView;

public final class ActivitySingleWebStyleHorizontalLoadingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  /**
   * Nested binding for the views inside the included title layout; reach those widgets through
   * this object.
   */
  @NonNull
  public final IncludeCommonTitleBinding titleBinding;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final WebErrorView errorView;

  @NonNull
  public final NestedWebView webView;

  public ActivitySingleWebStyleHorizontalLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull IncludeCommonTitleBinding titleBinding,
      @NonNull ProgressBar loadingProgress, @NonNull WebErrorView errorView,
      @NonNull NestedWebView webView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.titleBinding = titleBinding;
    this.loadingProgress = loadingProgress;
    this.errorView = errorView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleWebStyleHorizontalLoadingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleWebStyleHorizontalLoadingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent; the
    // addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.activity_single_web_style_horizontal_loading, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleWebStyleHorizontalLoadingBinding bind(@NonNull View rootView) {
    // Every required child must be present; otherwise the missing ID is reported.
    int id;
    missingId: {
      // The root doubles as the container, so it must be a LinearLayout or this cast fails.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.layout_title;
      View layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates as is, so a view missing inside the title
      // layout is reported by that call, not by the missingId path below.
      IncludeCommonTitleBinding titleBinding = IncludeCommonTitleBinding.bind(layoutTitle);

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

      return new ActivitySingleWebStyleHorizontalLoadingBinding((LinearLayout) rootView,
          containerLayout, titleBinding, loadingProgress, errorView, webView);
    }
    // id still holds the lookup that failed. For example, it is R.id.webview when the title,
    // progress bar and error view exist but the web view does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
