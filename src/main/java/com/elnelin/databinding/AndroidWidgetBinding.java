/*
 * Binds the android_widget layout to public view fields. inflate builds the layout and hands its
 * root to bind. bind looks up each required child by ID and either returns a fully populated
 * instance or throws naming the missing view. The root must be a LinearLayout, and it is both the
 * value of getRoot and the wLinearLayout field, so those two always refer to the same object.
 */
package com.elnelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnelin.R;

/**
 * Holds only references into an inflated hierarchy; every field is non-null because the private
 * constructor is reached only after bind has found all of them.
 */
public final class AndroidWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView wChange;

  @NonNull
  public final LinearLayout wLinearLayout;

  @NonNull
  public final TextView wPair;

  @NonNull
  public final TextView wRate;

  @NonNull
  public final LinearLayout wTable;

  @NonNull
  public final TextView wTime;

  @NonNull
  public final TextView wUpdated;

  private AndroidWidgetBinding(@NonNull LinearLayout rootView, @NonNull TextView wChange,
      @NonNull LinearLayout wLinearLayout, @NonNull TextView wPair, @NonNull TextView wRate,
      @NonNull LinearLayout wTable, @NonNull TextView wTime, @NonNull TextView wUpdated) {
    this.rootView = rootView;
    this.wChange = wChange;
    this.wLinearLayout = wLinearLayout;
    this.wPair = wPair;
    this.wRate = wRate;
    this.wTable = wTable;
    this.wTime = wTime;
    this.wUpdated = wUpdated;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AndroidWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AndroidWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the root's layout params are resolved; attaching is done by addView
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.android_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AndroidWidgetBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is set before each lookup, so after a break it still holds the ID that failed; lookups
    // run in the order written, so only the first absent view in that order is reported.
    missingId: {
      id = R.id.wChange;
      TextView wChange = ViewBindings.findChildViewById(rootView, id);
      if (wChange == null) {
        break missingId;
      }

      // Not looked up by ID: the root itself is cast, so a root that is not a LinearLayout fails
      // here with ClassCastException.
      LinearLayout wLinearLayout = (LinearLayout) rootView;

      id = R.id.wPair;
      TextView wPair = ViewBindings.findChildViewById(rootView, id);
      if (wPair == null) {
        break missingId;
      }

      id = R.id.wRate;
      TextView wRate = ViewBindings.findChildViewById(rootView, id);
      if (wRate == null) {
        break missingId;
      }

      id = R.id.wTable;
      LinearLayout wTable = ViewBindings.findChildViewById(rootView, id);
      if (wTable == null) {
        break missingId;
      }

      id = R.id.wTime;
      TextView wTime = ViewBindings.findChildViewById(rootView, id);
      if (wTime == null) {
        break missingId;
      }

      id = R.id.wUpdated;
      TextView wUpdated = ViewBindings.findChildViewById(rootView, id);
      if (wUpdated == null) {
        break missingId;
      }

      return new AndroidWidgetBinding((LinearLayout) rootView, wChange, wLinearLayout, wPair, wRate,
          wTable, wTime, wUpdated);
    }
    // Turns the numeric ID into its resource name for the message, so a missing wPair gives a
    // message ending in id/wPair.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
