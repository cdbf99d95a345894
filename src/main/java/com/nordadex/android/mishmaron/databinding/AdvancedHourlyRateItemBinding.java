/*
 * Binds the advanced_hourly_rate_item layout: a ConstraintLayout root with the btnShowActions
 * image, two text views (fromDate and rate) and two guidelines. inflate reads the layout and
 * passes the root to bind. bind looks up the five children in a fixed order and builds the binding
 * only when every one is found.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class AdvancedHourlyRateItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnShowActions;

  @NonNull
  public final TextView fromDate;

  /**
   * Guidelines are required fields like the visible views, so a layout lacking either one fails
   * bind just as a missing text view would.
   */
  @NonNull
  public final Guideline guidelineDate;

  @NonNull
  public final Guideline guidelineRate;

  @NonNull
  public final TextView rate;

  private AdvancedHourlyRateItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnShowActions, @NonNull TextView fromDate,
      @NonNull Guideline guidelineDate, @NonNull Guideline guidelineRate, @NonNull TextView rate) {
    this.rootView = rootView;
    this.btnShowActions = btnShowActions;
    this.fromDate = fromDate;
    this.guidelineDate = guidelineDate;
    this.guidelineRate = guidelineRate;
    this.rate = rate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdvancedHourlyRateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdvancedHourlyRateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching happens below and needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.advanced_hourly_rate_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdvancedHourlyRateItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first absent view. If both fromDate and rate
      // were missing, the exception would name only fromDate.
      id = R.id.btnShowActions;
      ImageView btnShowActions = ViewBindings.findChildViewById(rootView, id);
      if (btnShowActions == null) {
        break missingId;
      }

      id = R.id.fromDate;
      TextView fromDate = ViewBindings.findChildViewById(rootView, id);
      if (fromDate == null) {
        break missingId;
      }

      id = R.id.guidelineDate;
      Guideline guidelineDate = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDate == null) {
        break missingId;
      }

      id = R.id.guidelineRate;
      Guideline guidelineRate = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRate == null) {
        break missingId;
      }

      id = R.id.rate;
      TextView rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. A layout whose root is another type throws
      // ClassCastException instead of the missing-view exception.
      return new AdvancedHourlyRateItemBinding((ConstraintLayout) rootView, btnShowActions,
          fromDate, guidelineDate, guidelineRate, rate);
    }
    // id still holds the last value set before the break, so the message carries that view's full
    // resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
