/*
 * Binds the unread_message_red_view layout under a RelativeLayout root: an iv_message view and
 * three text views, iv_message_sum, iv_message_sum_double_digit and iv_message_sum_three_digit.
 * inflate creates the tree and passes the root to bind. bind requires all four children and
 * returns them as typed fields. Which of the three texts is shown is not decided here; the binding
 * only exposes them.
 */
package com.syvitia.android.hub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvitia.android.hub.R;

public final class UnreadMessageRedViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View messageIcon;

  @NonNull
  public final TextView messageSumText;

  @NonNull
  public final TextView messageSumDoubleDigitText;

  @NonNull
  public final TextView messageSumThreeDigitText;

  public UnreadMessageRedViewBinding(@NonNull RelativeLayout rootView, @NonNull View messageIcon,
      @NonNull TextView messageSumText, @NonNull TextView messageSumDoubleDigitText,
      @NonNull TextView messageSumThreeDigitText) {
    this.rootView = rootView;
    this.messageIcon = messageIcon;
    this.messageSumText = messageSumText;
    this.messageSumDoubleDigitText = messageSumDoubleDigitText;
    this.messageSumThreeDigitText = messageSumThreeDigitText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnreadMessageRedViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnreadMessageRedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the root as the view bind expects; parent is needed only when
    // attachToParent is true, and must then be non-null.
    View root = inflater.inflate(R.layout.unread_message_red_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnreadMessageRedViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_message;
      // iv_message is typed as a plain View, so any view class with that id passes.
      View messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }

      id = R.id.iv_message_sum;
      // The result is cast to the declared TextView through the generic lookup, so a view of
      // another class under this id throws ClassCastException here rather than taking the missing
      // branch.
      TextView messageSumText = ViewBindings.findChildViewById(rootView, id);
      if (messageSumText == null) {
        break missingId;
      }

      id = R.id.iv_message_sum_double_digit;
      TextView messageSumDoubleDigitText = ViewBindings.findChildViewById(rootView, id);
      if (messageSumDoubleDigitText == null) {
        break missingId;
      }

      id = R.id.iv_message_sum_three_digit;
      TextView messageSumThreeDigitText = ViewBindings.findChildViewById(rootView, id);
      if (messageSumThreeDigitText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws.
      return new UnreadMessageRedViewBinding((RelativeLayout) rootView, messageIcon,
          messageSumText, messageSumDoubleDigitText, messageSumThreeDigitText);
    }
    // With iv_message and iv_message_sum present but iv_message_sum_double_digit absent, the break
    // leaves id at that third id, and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
