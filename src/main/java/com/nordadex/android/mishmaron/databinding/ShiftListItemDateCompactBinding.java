/*
 * Wraps one inflated shift_list_item_date_compact layout. It binds the same children as
 * ShiftListItemDateBinding except dayOfWeek: six required views under a ConstraintLayout root.
 * inflate builds the tree and bind looks up each child by id, throwing on the first missing one.
 * The two classes share no type beyond ViewBinding, so code that fills both must handle each one
 * separately despite their matching field names.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class ShiftListItemDateCompactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView breakIndicator;

  @NonNull
  public final ImageView conflictIndicator;

  @NonNull
  public final TextView dayOfMonth;

  @NonNull
  public final ImageView openIndicator;

  /**
   * Plain View type, so any view class with this id is accepted without a cast failure.
   */
  @NonNull
  public final View shiftColor;

  @NonNull
  public final ImageView splitIndicator;

  private ShiftListItemDateCompactBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView breakIndicator, @NonNull ImageView conflictIndicator,
      @NonNull TextView dayOfMonth, @NonNull ImageView openIndicator, @NonNull View shiftColor,
      @NonNull ImageView splitIndicator) {
    this.rootView = rootView;
    this.breakIndicator = breakIndicator;
    this.conflictIndicator = conflictIndicator;
    this.dayOfMonth = dayOfMonth;
    this.openIndicator = openIndicator;
    this.shiftColor = shiftColor;
    this.splitIndicator = splitIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShiftListItemDateCompactBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShiftListItemDateCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred to the step below, so bind sees the layout's own root.
    View root = inflater.inflate(R.layout.shift_list_item_date_compact, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShiftListItemDateCompactBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.breakIndicator;
      ImageView breakIndicator = ViewBindings.findChildViewById(rootView, id);
      if (breakIndicator == null) {
        break missingId;
      }

      id = R.id.conflictIndicator;
      ImageView conflictIndicator = ViewBindings.findChildViewById(rootView, id);
      if (conflictIndicator == null) {
        break missingId;
      }

      id = R.id.dayOfMonth;
      TextView dayOfMonth = ViewBindings.findChildViewById(rootView, id);
      // dayOfMonth is the only text child bound here. Nothing looks up a dayOfWeek view, so if the
      // layout has one it is not rejected; it is simply left unbound.
      if (dayOfMonth == null) {
        break missingId;
      }

      id = R.id.openIndicator;
      ImageView openIndicator = ViewBindings.findChildViewById(rootView, id);
      if (openIndicator == null) {
        break missingId;
      }

      id = R.id.shiftColor;
      View shiftColor = ViewBindings.findChildViewById(rootView, id);
      if (shiftColor == null) {
        break missingId;
      }

      id = R.id.splitIndicator;
      ImageView splitIndicator = ViewBindings.findChildViewById(rootView, id);
      if (splitIndicator == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout, otherwise ClassCastException.
      return new ShiftListItemDateCompactBinding((ConstraintLayout) rootView, breakIndicator,
          conflictIndicator, dayOfMonth, openIndicator, shiftColor, splitIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
