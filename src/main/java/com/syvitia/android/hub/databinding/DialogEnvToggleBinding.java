/*
 * Binds the dialog_env_toggle layout: four switches and a save text inside a LinearLayoutCompat
 * root. inflate builds the view tree and passes its root to bind, while bind on its own suits a
 * root that already exists. bind looks up the four switches and then the save text, stops at the
 * first absent ID and throws with that ID's resource name. Nothing in this class links the
 * switches to each other or reacts to their state.
 */
package com.syvitia.android.hub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvitia.android.hub.R;

public final class DialogEnvToggleBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Same object as rootView, obtained by casting the root in bind.
   */
  @NonNull
  public final LinearLayoutCompat containerLayout;

  @NonNull
  public final SwitchCompat devSwitch;

  @NonNull
  public final SwitchCompat preSwitch;

  @NonNull
  public final SwitchCompat releaseSwitch;

  @NonNull
  public final SwitchCompat testSwitch;

  @NonNull
  public final TextView saveText;

  /**
   * Stores the references without checking them; bind is the path that verifies every child
   * exists.
   */
  public DialogEnvToggleBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat containerLayout, @NonNull SwitchCompat devSwitch,
      @NonNull SwitchCompat preSwitch, @NonNull SwitchCompat releaseSwitch,
      @NonNull SwitchCompat testSwitch, @NonNull TextView saveText) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.devSwitch = devSwitch;
    this.preSwitch = preSwitch;
    this.releaseSwitch = releaseSwitch;
    this.testSwitch = testSwitch;
    this.saveText = saveText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnvToggleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root takes no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnvToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_env_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnvToggleBinding bind(@NonNull View rootView) {
    // Every required child must be present; otherwise the missing ID is reported.
    int id;
    missingId: {
      // The root must be a LinearLayoutCompat, or this cast throws before any lookup runs.
      LinearLayoutCompat containerLayout = (LinearLayoutCompat) rootView;

      // Lookups run in the order dev, pre, release, test, save. id always names the one in
      // progress, so a break carries it out of the block.
      id = R.id.sc_dev;
      SwitchCompat devSwitch = ViewBindings.findChildViewById(rootView, id);
      if (devSwitch == null) {
        break missingId;
      }

      id = R.id.sc_pre;
      SwitchCompat preSwitch = ViewBindings.findChildViewById(rootView, id);
      if (preSwitch == null) {
        break missingId;
      }

      id = R.id.sc_release;
      SwitchCompat releaseSwitch = ViewBindings.findChildViewById(rootView, id);
      if (releaseSwitch == null) {
        break missingId;
      }

      id = R.id.sc_test;
      SwitchCompat testSwitch = ViewBindings.findChildViewById(rootView, id);
      if (testSwitch == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView saveText = ViewBindings.findChildViewById(rootView, id);
      if (saveText == null) {
        break missingId;
      }

      return new DialogEnvToggleBinding((LinearLayoutCompat) rootView, containerLayout, devSwitch,
          preSwitch, releaseSwitch, testSwitch, saveText);
    }
    // Example: if sc_dev and sc_pre are found but sc_release is not, id is R.id.sc_release and the
    // exception message ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
