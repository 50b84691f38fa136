/*
 * Binds the fragment_common_dialog layout: a title, a description, left and right texts, an
 * operation container and two divider views under a ConstraintLayout root. inflate builds the
 * layout and passes its root to bind, and bind can also wrap an existing root. bind checks seven
 * children in order and throws with the name of the first absent ID. The divider fields are typed
 * as plain View, so only View methods are available on them without a cast.
 */
package com.syvitia.android.hub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvitia.android.hub.R;

public final class FragmentCommonDialogBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout only after all seven lookups succeed, so a wrong root
   * type is reported by ClassCastException, not by the missing-ID message.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat operationLayout;

  /**
   * Typed as plain View, so a view of any class with ID line_h satisfies the lookup.
   */
  @NonNull
  public final View horizontalLine;

  @NonNull
  public final View verticalLine;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final TextView titleText;

  public FragmentCommonDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat operationLayout, @NonNull View horizontalLine,
      @NonNull View verticalLine, @NonNull TextView descText, @NonNull TextView leftText,
      @NonNull TextView rightText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.operationLayout = operationLayout;
    this.horizontalLine = horizontalLine;
    this.verticalLine = verticalLine;
    this.descText = descText;
    this.leftText = leftText;
    this.rightText = rightText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so nothing supplies layout params to the inflated root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the root is added to parent below only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_common_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommonDialogBinding bind(@NonNull View rootView) {
    // Every required child must be present; otherwise the missing ID is reported.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, after a break, it names the child that was
      // missing; the order runs operation layout, lines, then the four texts.
      id = R.id.layout_operation;
      LinearLayoutCompat operationLayout = ViewBindings.findChildViewById(rootView, id);
      if (operationLayout == null) {
        break missingId;
      }

      id = R.id.line_h;
      View horizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLine == null) {
        break missingId;
      }

      id = R.id.line_v;
      View verticalLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalLine == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.tv_left;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new FragmentCommonDialogBinding((ConstraintLayout) rootView, operationLayout,
          horizontalLine, verticalLine, descText, leftText, rightText, titleText);
    }
    // Example: if the operation layout and both lines exist but tv_desc does not, id is
    // R.id.tv_desc and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
