/*
 * Wraps the activity_main layout so callers reach its child views through typed final fields
 * instead of repeated lookups. Either inflate overload inflates the layout and hands its root to
 * bind, which finds each required child by id and passes them all to the constructor in one call.
 * If any child is absent, bind stops at that id and throws a NullPointerException naming the
 * resource, so no binding is ever built with a null field. Instances hold no state beyond these
 * references, and none of its members set or read anything on the views.
 */
package com.syvitia.android.hub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvitia.android.hub.R;
import com.syvitia.android.hub.widget.UnreadMessageRedView;

/**
 * Each public field is final and set once by the constructor, so a binding always points at the
 * exact view objects found when it was built.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  /**
   * bind fills this from a cast of the root view itself, not from a child lookup, so it is
   * identical to rootView.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ImageView ivFunction;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivWindow;

  @NonNull
  public final RelativeLayout rlFavorite;

  @NonNull
  public final RelativeLayout rlFunction;

  @NonNull
  public final RelativeLayout rlMore;

  @NonNull
  public final RelativeLayout rlReservedWindow;

  @NonNull
  public final RelativeLayout rlSearch;

  @NonNull
  public final RelativeLayout rlToolBottom;

  @NonNull
  public final RelativeLayout rlWindow;

  @NonNull
  public final TextView tvFavorite;

  @NonNull
  public final TextView tvFunction;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final View vFunctionLine;

  /**
   * The four unread-count views numbered 1 to 4 each have their own id and each is required by
   * bind, like every other field.
   */
  @NonNull
  public final UnreadMessageRedView viewUnreadCount1;

  @NonNull
  public final UnreadMessageRedView viewUnreadCount2;

  @NonNull
  public final UnreadMessageRedView viewUnreadCount3;

  @NonNull
  public final UnreadMessageRedView viewUnreadCount4;

  /**
   * Only assigns; it checks nothing itself, so code calling it directly rather than through bind
   * must supply non-null views.
   */
  public ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clBottom,
      @NonNull ConstraintLayout root, @NonNull FrameLayout flContent, @NonNull ImageView ivFavorite,
      @NonNull ImageView ivFunction, @NonNull ImageView ivMore, @NonNull ImageView ivSearch,
      @NonNull ImageView ivWindow, @NonNull RelativeLayout rlFavorite,
      @NonNull RelativeLayout rlFunction, @NonNull RelativeLayout rlMore,
      @NonNull RelativeLayout rlReservedWindow, @NonNull RelativeLayout rlSearch,
      @NonNull RelativeLayout rlToolBottom, @NonNull RelativeLayout rlWindow,
      @NonNull TextView tvFavorite, @NonNull TextView tvFunction, @NonNull TextView tvMore,
      @NonNull TextView tvSearch, @NonNull TextView tvTag, @NonNull View vFunctionLine,
      @NonNull UnreadMessageRedView viewUnreadCount1, @NonNull UnreadMessageRedView viewUnreadCount2,
      @NonNull UnreadMessageRedView viewUnreadCount3, @NonNull UnreadMessageRedView viewUnreadCount4) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.root = root;
    this.flContent = flContent;
    this.ivFavorite = ivFavorite;
    this.ivFunction = ivFunction;
    this.ivMore = ivMore;
    this.ivSearch = ivSearch;
    this.ivWindow = ivWindow;
    this.rlFavorite = rlFavorite;
    this.rlFunction = rlFunction;
    this.rlMore = rlMore;
    this.rlReservedWindow = rlReservedWindow;
    this.rlSearch = rlSearch;
    this.rlToolBottom = rlToolBottom;
    this.rlWindow = rlWindow;
    this.tvFavorite = tvFavorite;
    this.tvFunction = tvFunction;
    this.tvMore = tvMore;
    this.tvSearch = tvSearch;
    this.tvTag = tvTag;
    this.vFunctionLine = vFunctionLine;
    this.viewUnreadCount1 = viewUnreadCount1;
    this.viewUnreadCount2 = viewUnreadCount2;
    this.viewUnreadCount3 = viewUnreadCount3;
    this.viewUnreadCount4 = viewUnreadCount4;
  }

  /**
   * The layout's outermost view, suitable for passing to setContentView or adding to a container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so LayoutInflater applies no parent layout params to the root and nothing
   * is attached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the call returns the layout's own root view rather than
    // the parent; bind needs that root. Attachment is done afterwards by addView when requested.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Finding and checking the children is left to bind, so inflate and a direct bind on an
    // existing view behave the same.
    return bind(root);
  }

  /**
   * Views are searched in a fixed order; the first absent one ends the search, and views after it
   * are never looked up.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so the code after the block can name whichever id
    // was missing.
    int id;
    // Reaching the return inside this labelled block means every view was found; any break skips
    // to the throw below.
    missingId: {
      id = R.id.cl_bottom;
      // findChildViewById searches the descendants of rootView for the id and returns null when no
      // match exists.
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout or this cast throws ClassCastException; it is
      // not checked for null like the children are.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.iv_favorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.iv_function;
      ImageView ivFunction = ViewBindings.findChildViewById(rootView, id);
      if (ivFunction == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_window;
      ImageView ivWindow = ViewBindings.findChildViewById(rootView, id);
      if (ivWindow == null) {
        break missingId;
      }

      id = R.id.rl_favorite;
      RelativeLayout rlFavorite = ViewBindings.findChildViewById(rootView, id);
      if (rlFavorite == null) {
        break missingId;
      }

      id = R.id.rl_function;
      RelativeLayout rlFunction = ViewBindings.findChildViewById(rootView, id);
      if (rlFunction == null) {
        break missingId;
      }

      id = R.id.rl_more;
      RelativeLayout rlMore = ViewBindings.findChildViewById(rootView, id);
      if (rlMore == null) {
        break missingId;
      }

      id = R.id.rl_reserved_window;
      RelativeLayout rlReservedWindow = ViewBindings.findChildViewById(rootView, id);
      if (rlReservedWindow == null) {
        break missingId;
      }

      id = R.id.rl_search;
      RelativeLayout rlSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.rl_tool_bottom;
      RelativeLayout rlToolBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlToolBottom == null) {
        break missingId;
      }

      id = R.id.rl_window;
      RelativeLayout rlWindow = ViewBindings.findChildViewById(rootView, id);
      if (rlWindow == null) {
        break missingId;
      }

      id = R.id.tv_favorite;
      TextView tvFavorite = ViewBindings.findChildViewById(rootView, id);
      if (tvFavorite == null) {
        break missingId;
      }

      id = R.id.tv_function;
      TextView tvFunction = ViewBindings.findChildViewById(rootView, id);
      if (tvFunction == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.v_function_line;
      View vFunctionLine = ViewBindings.findChildViewById(rootView, id);
      if (vFunctionLine == null) {
        break missingId;
      }

      id = R.id.view_unread_count_1;
      UnreadMessageRedView viewUnreadCount1 = ViewBindings.findChildViewById(rootView, id);
      if (viewUnreadCount1 == null) {
        break missingId;
      }

      id = R.id.view_unread_count_2;
      UnreadMessageRedView viewUnreadCount2 = ViewBindings.findChildViewById(rootView, id);
      if (viewUnreadCount2 == null) {
        break missingId;
      }

      id = R.id.view_unread_count_3;
      UnreadMessageRedView viewUnreadCount3 = ViewBindings.findChildViewById(rootView, id);
      if (viewUnreadCount3 == null) {
        break missingId;
      }

      // Last required lookup; for example, if iv_more were absent, id would still be R.id.iv_more
      // at the break and this line would never run.
      id = R.id.view_unread_count_4;
      UnreadMessageRedView viewUnreadCount4 = ViewBindings.findChildViewById(rootView, id);
      if (viewUnreadCount4 == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded, so every argument is non-null.
      return new ActivityMainBinding((ConstraintLayout) rootView, clBottom, root, flContent,
          ivFavorite, ivFunction, ivMore, ivSearch, ivWindow, rlFavorite, rlFunction, rlMore,
          rlReservedWindow, rlSearch, rlToolBottom, rlWindow, tvFavorite, tvFunction, tvMore,
          tvSearch, tvTag, vFunctionLine, viewUnreadCount1, viewUnreadCount2, viewUnreadCount3,
          viewUnreadCount4);
    }
    // getResourceName converts the numeric id into its package:type/entry form so the message
    // shows a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null so a layout lacking a required view fails immediately at
    // bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
