/*
 * Binds the item_select_language layout: a selected-state icon, a divider line and a language text
 * under a RelativeLayout root, which is also exposed as innerLayout. inflate produces the tree and
 * calls bind. bind looks up the three children in order and builds the binding once all are found.
 * Otherwise it throws naming the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvitia.android.hub.R;

public final class ItemSelectLanguageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final RelativeLayout innerLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView languageText;

  public ItemSelectLanguageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView selectedIcon, @NonNull RelativeLayout innerLayout,
      @NonNull View divider, @NonNull TextView languageText) {
    this.rootView = rootView;
    this.selectedIcon = selectedIcon;
    this.innerLayout = innerLayout;
    this.divider = divider;
    this.languageText = languageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is inflated without attaching so bind gets it directly; attaching afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_select_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectLanguageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_selected;
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      // innerLayout is the root itself, cast only after iv_selected is found. So a root of the
      // wrong type that also lacks iv_selected reports the missing id instead of failing this
      // cast.
      RelativeLayout innerLayout = (RelativeLayout) rootView;

      // line is bound as a plain View, so a view of any class with that id satisfies the lookup.
      id = R.id.line;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView languageText = ViewBindings.findChildViewById(rootView, id);
      if (languageText == null) {
        break missingId;
      }

      // rootView and innerLayout refer to the same object in the finished binding.
      return new ItemSelectLanguageBinding((RelativeLayout) rootView, selectedIcon, innerLayout,
          divider, languageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
