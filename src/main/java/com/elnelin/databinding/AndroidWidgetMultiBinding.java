/*
 * Binds the android_widget_multi layout, whose root is a RelativeLayout, to thirty-five public
 * view fields. inflate builds the layout and passes the root to bind. bind resolves every child by
 * ID in a fixed order, and either constructs the binding with all of them or throws naming the
 * first one absent. Most views come in sets of five that share a prefix (wChange, wChar, wChart,
 * wLabel, wRate, and the containers wRow1 to wRow5), while wHead, wLogo, wMain, wTime and wTitle
 * appear once. After bind the instance only holds references and performs no further lookups.
 */
package com.elnelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnelin.R;

public final class AndroidWidgetMultiBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; its RelativeLayout type is enforced by a cast in bind that runs
   * only after every child lookup has succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * First of five TextViews, wChange to wChange5, each bound from its own ID; like every field
   * here it is non-null, because the constructor is called only after all lookups succeed.
   */
  @NonNull
  public final TextView wChange;

  @NonNull
  public final TextView wChange2;

  @NonNull
  public final TextView wChange3;

  @NonNull
  public final TextView wChange4;

  @NonNull
  public final TextView wChange5;

  @NonNull
  public final TextView wChar;

  @NonNull
  public final TextView wChar2;

  @NonNull
  public final TextView wChar3;

  @NonNull
  public final TextView wChar4;

  @NonNull
  public final TextView wChar5;

  /**
   * ImageViews wChart to wChart5 follow the same pattern as the text sets, one ID per view.
   */
  @NonNull
  public final ImageView wChart;

  @NonNull
  public final ImageView wChart2;

  @NonNull
  public final ImageView wChart3;

  @NonNull
  public final ImageView wChart4;

  @NonNull
  public final ImageView wChart5;

  @NonNull
  public final LinearLayout wHead;

  @NonNull
  public final TextView wLabel;

  @NonNull
  public final TextView wLabel2;

  @NonNull
  public final TextView wLabel3;

  @NonNull
  public final TextView wLabel4;

  @NonNull
  public final TextView wLabel5;

  @NonNull
  public final ImageView wLogo;

  /**
   * Found by ID under the root, so unlike the single-layout binding, where wLinearLayout is the
   * root itself, this is a distinct child view.
   */
  @NonNull
  public final LinearLayout wMain;

  @NonNull
  public final TextView wRate;

  @NonNull
  public final TextView wRate2;

  @NonNull
  public final TextView wRate3;

  @NonNull
  public final TextView wRate4;

  @NonNull
  public final TextView wRate5;

  /**
   * Five LinearLayout containers, wRow1 to wRow5, the only set numbered from 1 instead of starting
   * with an unsuffixed name.
   */
  @NonNull
  public final LinearLayout wRow1;

  @NonNull
  public final LinearLayout wRow2;

  @NonNull
  public final LinearLayout wRow3;

  @NonNull
  public final LinearLayout wRow4;

  @NonNull
  public final LinearLayout wRow5;

  @NonNull
  public final TextView wTime;

  @NonNull
  public final TextView wTitle;

  /**
   * Private, so instances come only from bind, which passes all thirty-six arguments in
   * declaration order; adding a view means changing the field list, this parameter list, the
   * assignments and the call at the end of bind together.
   */
  private AndroidWidgetMultiBinding(@NonNull RelativeLayout rootView, @NonNull TextView wChange,
      @NonNull TextView wChange2, @NonNull TextView wChange3, @NonNull TextView wChange4,
      @NonNull TextView wChange5, @NonNull TextView wChar, @NonNull TextView wChar2,
      @NonNull TextView wChar3, @NonNull TextView wChar4, @NonNull TextView wChar5,
      @NonNull ImageView wChart, @NonNull ImageView wChart2, @NonNull ImageView wChart3,
      @NonNull ImageView wChart4, @NonNull ImageView wChart5, @NonNull LinearLayout wHead,
      @NonNull TextView wLabel, @NonNull TextView wLabel2, @NonNull TextView wLabel3,
      @NonNull TextView wLabel4, @NonNull TextView wLabel5, @NonNull ImageView wLogo,
      @NonNull LinearLayout wMain, @NonNull TextView wRate, @NonNull TextView wRate2,
      @NonNull TextView wRate3, @NonNull TextView wRate4, @NonNull TextView wRate5,
      @NonNull LinearLayout wRow1, @NonNull LinearLayout wRow2, @NonNull LinearLayout wRow3,
      @NonNull LinearLayout wRow4, @NonNull LinearLayout wRow5, @NonNull TextView wTime,
      @NonNull TextView wTitle) {
    this.rootView = rootView;
    this.wChange = wChange;
    this.wChange2 = wChange2;
    this.wChange3 = wChange3;
    this.wChange4 = wChange4;
    this.wChange5 = wChange5;
    this.wChar = wChar;
    this.wChar2 = wChar2;
    this.wChar3 = wChar3;
    this.wChar4 = wChar4;
    this.wChar5 = wChar5;
    this.wChart = wChart;
    this.wChart2 = wChart2;
    this.wChart3 = wChart3;
    this.wChart4 = wChart4;
    this.wChart5 = wChart5;
    this.wHead = wHead;
    this.wLabel = wLabel;
    this.wLabel2 = wLabel2;
    this.wLabel3 = wLabel3;
    this.wLabel4 = wLabel4;
    this.wLabel5 = wLabel5;
    this.wLogo = wLogo;
    this.wMain = wMain;
    this.wRate = wRate;
    this.wRate2 = wRate2;
    this.wRate3 = wRate3;
    this.wRate4 = wRate4;
    this.wRate5 = wRate5;
    this.wRow1 = wRow1;
    this.wRow2 = wRow2;
    this.wRow3 = wRow3;
    this.wRow4 = wRow4;
    this.wRow5 = wRow5;
    this.wTime = wTime;
    this.wTitle = wTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout given to bind, typed more narrowly than the View that
    // ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static AndroidWidgetMultiBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so the root's XML layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AndroidWidgetMultiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to resolve layout params; attaching happens through addView when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.android_widget_multi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AndroidWidgetMultiBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is updated before each lookup, so when a lookup returns null and breaks out it still
    // holds the failing ID. The checks run in the order written, so if both wChar3 and wRate are
    // absent, only wChar3 is reported.
    missingId: {
      id = R.id.wChange;
      TextView wChange = ViewBindings.findChildViewById(rootView, id);
      if (wChange == null) {
        break missingId;
      }

      id = R.id.wChange2;
      TextView wChange2 = ViewBindings.findChildViewById(rootView, id);
      if (wChange2 == null) {
        break missingId;
      }

      id = R.id.wChange3;
      TextView wChange3 = ViewBindings.findChildViewById(rootView, id);
      if (wChange3 == null) {
        break missingId;
      }

      id = R.id.wChange4;
      TextView wChange4 = ViewBindings.findChildViewById(rootView, id);
      if (wChange4 == null) {
        break missingId;
      }

      id = R.id.wChange5;
      TextView wChange5 = ViewBindings.findChildViewById(rootView, id);
      if (wChange5 == null) {
        break missingId;
      }

      id = R.id.wChar;
      TextView wChar = ViewBindings.findChildViewById(rootView, id);
      if (wChar == null) {
        break missingId;
      }

      id = R.id.wChar2;
      TextView wChar2 = ViewBindings.findChildViewById(rootView, id);
      if (wChar2 == null) {
        break missingId;
      }

      id = R.id.wChar3;
      TextView wChar3 = ViewBindings.findChildViewById(rootView, id);
      if (wChar3 == null) {
        break missingId;
      }

      id = R.id.wChar4;
      TextView wChar4 = ViewBindings.findChildViewById(rootView, id);
      if (wChar4 == null) {
        break missingId;
      }

      id = R.id.wChar5;
      TextView wChar5 = ViewBindings.findChildViewById(rootView, id);
      if (wChar5 == null) {
        break missingId;
      }

      id = R.id.wChart;
      // findChildViewById is generic in its return type, so the cast to ImageView happens at this
      // assignment; a view of another class carrying this ID would fail here with
      // ClassCastException rather than being reported as missing.
      ImageView wChart = ViewBindings.findChildViewById(rootView, id);
      if (wChart == null) {
        break missingId;
      }

      id = R.id.wChart2;
      ImageView wChart2 = ViewBindings.findChildViewById(rootView, id);
      if (wChart2 == null) {
        break missingId;
      }

      id = R.id.wChart3;
      ImageView wChart3 = ViewBindings.findChildViewById(rootView, id);
      if (wChart3 == null) {
        break missingId;
      }

      id = R.id.wChart4;
      ImageView wChart4 = ViewBindings.findChildViewById(rootView, id);
      if (wChart4 == null) {
        break missingId;
      }

      id = R.id.wChart5;
      ImageView wChart5 = ViewBindings.findChildViewById(rootView, id);
      if (wChart5 == null) {
        break missingId;
      }

      // Containers such as wHead, wMain and wRow1 to wRow5 go through the same null check as the
      // leaf views, so a missing container fails bind just like a missing text view.
      id = R.id.wHead;
      LinearLayout wHead = ViewBindings.findChildViewById(rootView, id);
      if (wHead == null) {
        break missingId;
      }

      id = R.id.wLabel;
      TextView wLabel = ViewBindings.findChildViewById(rootView, id);
      if (wLabel == null) {
        break missingId;
      }

      id = R.id.wLabel2;
      TextView wLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (wLabel2 == null) {
        break missingId;
      }

      id = R.id.wLabel3;
      TextView wLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (wLabel3 == null) {
        break missingId;
      }

      id = R.id.wLabel4;
      TextView wLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (wLabel4 == null) {
        break missingId;
      }

      id = R.id.wLabel5;
      TextView wLabel5 = ViewBindings.findChildViewById(rootView, id);
      if (wLabel5 == null) {
        break missingId;
      }

      id = R.id.wLogo;
      ImageView wLogo = ViewBindings.findChildViewById(rootView, id);
      if (wLogo == null) {
        break missingId;
      }

      id = R.id.wMain;
      LinearLayout wMain = ViewBindings.findChildViewById(rootView, id);
      if (wMain == null) {
        break missingId;
      }

      id = R.id.wRate;
      TextView wRate = ViewBindings.findChildViewById(rootView, id);
      if (wRate == null) {
        break missingId;
      }

      id = R.id.wRate2;
      TextView wRate2 = ViewBindings.findChildViewById(rootView, id);
      if (wRate2 == null) {
        break missingId;
      }

      id = R.id.wRate3;
      TextView wRate3 = ViewBindings.findChildViewById(rootView, id);
      if (wRate3 == null) {
        break missingId;
      }

      id = R.id.wRate4;
      TextView wRate4 = ViewBindings.findChildViewById(rootView, id);
      if (wRate4 == null) {
        break missingId;
      }

      id = R.id.wRate5;
      TextView wRate5 = ViewBindings.findChildViewById(rootView, id);
      if (wRate5 == null) {
        break missingId;
      }

      id = R.id.wRow1;
      LinearLayout wRow1 = ViewBindings.findChildViewById(rootView, id);
      if (wRow1 == null) {
        break missingId;
      }

      id = R.id.wRow2;
      LinearLayout wRow2 = ViewBindings.findChildViewById(rootView, id);
      if (wRow2 == null) {
        break missingId;
      }

      id = R.id.wRow3;
      LinearLayout wRow3 = ViewBindings.findChildViewById(rootView, id);
      if (wRow3 == null) {
        break missingId;
      }

      id = R.id.wRow4;
      LinearLayout wRow4 = ViewBindings.findChildViewById(rootView, id);
      if (wRow4 == null) {
        break missingId;
      }

      id = R.id.wRow5;
      LinearLayout wRow5 = ViewBindings.findChildViewById(rootView, id);
      if (wRow5 == null) {
        break missingId;
      }

      id = R.id.wTime;
      TextView wTime = ViewBindings.findChildViewById(rootView, id);
      if (wTime == null) {
        break missingId;
      }

      // Last check; a layout missing only wTitle still performs every earlier lookup before
      // failing.
      id = R.id.wTitle;
      TextView wTitle = ViewBindings.findChildViewById(rootView, id);
      if (wTitle == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root is cast only here, so a root
      // that is not a RelativeLayout surfaces as ClassCastException even when all children exist.
      return new AndroidWidgetMultiBinding((RelativeLayout) rootView, wChange, wChange2, wChange3,
          wChange4, wChange5, wChar, wChar2, wChar3, wChar4, wChar5, wChart, wChart2, wChart3,
          wChart4, wChart5, wHead, wLabel, wLabel2, wLabel3, wLabel4, wLabel5, wLogo, wMain, wRate,
          wRate2, wRate3, wRate4, wRate5, wRow1, wRow2, wRow3, wRow4, wRow5, wTime, wTitle);
    }
    // getResourceName gives the full package:type/entry form, so a missing wChar3 produces a
    // message ending in id/wChar3; the failure is an unchecked NullPointerException, so callers
    // are not forced to catch it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
