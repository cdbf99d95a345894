/*
 * Binds the current_shift_part layout, a ConstraintLayout root with four text views: date,
 * startTime, endTime and infoEndTimeOnNextDay. bind checks them in a fixed order and builds the
 * binding only if all four are present. Otherwise it throws a NullPointerException naming the
 * first one it could not find.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class CurrentShiftPartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView endTime;

  /**
   * bind requires this view like every other field, so a layout lacking it cannot be bound at all.
   */
  @NonNull
  public final TextView infoEndTimeOnNextDay;

  @NonNull
  public final TextView startTime;

  private CurrentShiftPartBinding(@NonNull ConstraintLayout rootView, @NonNull TextView date,
      @NonNull TextView endTime, @NonNull TextView infoEndTimeOnNextDay,
      @NonNull TextView startTime) {
    this.rootView = rootView;
    this.date = date;
    this.endTime = endTime;
    this.infoEndTimeOnNextDay = infoEndTimeOnNextDay;
    this.startTime = startTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrentShiftPartBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params, so the
    // caller that later adds the view decides its sizing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrentShiftPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    View root = inflater.inflate(R.layout.current_shift_part, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrentShiftPartBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The order here is date, endTime, infoEndTimeOnNextDay, startTime. If endTime and startTime
      // were both missing, only endTime would be reported.
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.endTime;
      TextView endTime = ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.infoEndTimeOnNextDay;
      TextView infoEndTimeOnNextDay = ViewBindings.findChildViewById(rootView, id);
      if (infoEndTimeOnNextDay == null) {
        break missingId;
      }

      id = R.id.startTime;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      // Arguments follow the lookup order, which matches the constructor's parameter order.
      return new CurrentShiftPartBinding((ConstraintLayout) rootView, date, endTime,
          infoEndTimeOnNextDay, startTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
