/*
 * Binds the language settings layout without data binding: it holds the root LinearLayoutCompat
 * (also exposed as layoutContainer), a RecyclerView and the included title binding. inflate builds
 * the view tree and hands it to bind, which looks up the required children by id. bind throws with
 * the resource name of the first id it cannot find, checking layout_title before rv_content.
 */
package com.syvitia.android.hub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvitia.android.hub.R;

public final class ActivitySettingLanguageBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat layoutContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final IncludeCommonTitleOptBinding titleBinding;

  public ActivitySettingLanguageBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat layoutContainer,
      @NonNull IncludeCommonTitleOptBinding titleBinding, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.layoutContainer = layoutContainer;
    this.titleBinding = titleBinding;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds root afterwards, so a true attachToParent requires a
    // non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.activity_setting_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingLanguageBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this block with id still holding the id that failed, and the
    // code after the block turns it into an error message.
    missingId: {
      // The root itself serves as layoutContainer; a root of any other type throws
      // ClassCastException.
      LinearLayoutCompat layoutContainer = (LinearLayoutCompat) rootView;

      id = R.id.layout_title;
      View layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }
      // The included title view gets its own binding from the view just found.
      IncludeCommonTitleOptBinding titleBinding = IncludeCommonTitleOptBinding.bind(layoutTitle);

      id = R.id.rv_content;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivitySettingLanguageBinding((LinearLayoutCompat) rootView, layoutContainer,
          titleBinding, recyclerView);
    }
    // getResourceName turns the numeric id into its resource name, so the message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
