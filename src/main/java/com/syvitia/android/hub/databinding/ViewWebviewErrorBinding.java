/*
 * Binds the view_webview_error layout, a ConstraintLayout root holding a reload icon, an error
 * container and four text views for close, error message, tips and reload. inflate inflates the
 * layout and passes the root to bind. bind checks the six children by id in a fixed order and
 * builds the binding only when every one is present. Otherwise it throws with the first missing
 * id, so a layout change that drops or renames any of these ids fails at bind time, not later at
 * use.
 */
package com.syvitia.android.hub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvitia.android.hub.R;

public final class ViewWebviewErrorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView reloadIcon;

  @NonNull
  public final RelativeLayout errorLayout;

  @NonNull
  public final TextView closeText;

  @NonNull
  public final TextView errorMessageText;

  @NonNull
  public final TextView errorTipsText;

  @NonNull
  public final TextView reloadText;

  public ViewWebviewErrorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView reloadIcon,
      @NonNull RelativeLayout errorLayout, @NonNull TextView closeText,
      @NonNull TextView errorMessageText, @NonNull TextView errorTipsText,
      @NonNull TextView reloadText) {
    this.rootView = rootView;
    this.reloadIcon = reloadIcon;
    this.errorLayout = errorLayout;
    this.closeText = closeText;
    this.errorMessageText = errorMessageText;
    this.errorTipsText = errorTipsText;
    this.reloadText = reloadText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWebviewErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWebviewErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so bind receives the ConstraintLayout root itself; when
    // attachToParent is true, parent is added to here and must not be null.
    View root = inflater.inflate(R.layout.view_webview_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWebviewErrorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run iv_reload, rl_error, tv_close, tv_error_msg, tv_error_tips, tv_reload; each
      // assigns id before searching, so id always names the view being looked for when a break
      // happens.
      id = R.id.iv_reload;
      ImageView reloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (reloadIcon == null) {
        break missingId;
      }

      // rl_error is typed as RelativeLayout; a view of another class under that id throws
      // ClassCastException from the generic lookup rather than taking the missing branch.
      id = R.id.rl_error;
      RelativeLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView closeText = ViewBindings.findChildViewById(rootView, id);
      if (closeText == null) {
        break missingId;
      }

      id = R.id.tv_error_msg;
      TextView errorMessageText = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageText == null) {
        break missingId;
      }

      id = R.id.tv_error_tips;
      TextView errorTipsText = ViewBindings.findChildViewById(rootView, id);
      if (errorTipsText == null) {
        break missingId;
      }

      id = R.id.tv_reload;
      TextView reloadText = ViewBindings.findChildViewById(rootView, id);
      if (reloadText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here,
      // after all six children were found.
      return new ViewWebviewErrorBinding((ConstraintLayout) rootView, reloadIcon, errorLayout,
          closeText, errorMessageText, errorTipsText, reloadText);
    }
    // If the first four views exist but tv_error_tips does not, id holds tv_error_tips and the
    // message reads with its full resource name, package:id/tv_error_tips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
