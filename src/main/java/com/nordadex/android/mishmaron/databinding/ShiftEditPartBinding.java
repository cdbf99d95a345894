/*
 * Wraps one inflated shift_edit_part layout and gives typed access to its ConstraintLayout root
 * and six child views through final fields. Both inflate overloads build the view tree and pass it
 * to bind. bind looks up each child by id and either returns a fully filled instance or throws.
 * Fields are set once in the private constructor, so callers read them directly, and none of them
 * is null after a successful bind.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class ShiftEditPartBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, whose return type narrows ViewBinding's View to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button date;

  @NonNull
  public final ImageButton deletePart;

  @NonNull
  public final Button endTime;

  @NonNull
  public final CheckBox endTimeOnNextDay;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final Button startTime;

  /**
   * Reached only from bind, and only after every lookup has returned a non-null view.
   */
  private ShiftEditPartBinding(@NonNull ConstraintLayout rootView, @NonNull Button date,
      @NonNull ImageButton deletePart, @NonNull Button endTime,
      @NonNull CheckBox endTimeOnNextDay, @NonNull ImageView imageView2,
      @NonNull Button startTime) {
    this.rootView = rootView;
    this.date = date;
    this.deletePart = deletePart;
    this.endTime = endTime;
    this.endTimeOnNextDay = endTimeOnNextDay;
    this.imageView2 = imageView2;
    this.startTime = startTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShiftEditPartBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShiftEditPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag stops the inflater from attaching, so it returns the layout's own root rather
    // than the parent. parent is still used for layout params, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.shift_edit_part, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShiftEditPartBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.date;
      Button date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.deletePart;
      ImageButton deletePart = ViewBindings.findChildViewById(rootView, id);
      if (deletePart == null) {
        break missingId;
      }

      id = R.id.endTime;
      Button endTime = ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.endTimeOnNextDay;
      CheckBox endTimeOnNextDay = ViewBindings.findChildViewById(rootView, id);
      if (endTimeOnNextDay == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.startTime;
      Button startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new ShiftEditPartBinding((ConstraintLayout) rootView, date, deletePart, endTime,
          endTimeOnNextDay, imageView2, startTime);
    }
    // getResourceName gives "package:type/entry", e.g. "com.nordadex.android.mishmaron:id/date" when
    // date is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
