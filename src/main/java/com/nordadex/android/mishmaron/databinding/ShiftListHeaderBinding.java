/*
 * Wraps one inflated shift_list_header layout, exposing its ConstraintLayout root and its
 * guideline and text children as final fields. inflate builds the tree and passes it to bind,
 * which looks up each child by id in a fixed order. A missing required child ends the lookups with
 * an exception. Four optional children are stored even when absent: guidelineExtraTime,
 * guidelineSalary, textViewExpenses and textViewExtraTime. A returned instance therefore
 * guarantees the NonNull fields but leaves the Nullable ones for the caller to check.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class ShiftListHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind stores whatever the lookup returns without checking it. This is null when no view with
   * this id sits under the root, so test it before use.
   */
  @Nullable
  public final Guideline guidelineExtraTime;

  @NonNull
  public final Guideline guidelineIn;

  @NonNull
  public final Guideline guidelineOut;

  /**
   * Optional like guidelineExtraTime, so it may be null and must be checked before it is read.
   */
  @Nullable
  public final Guideline guidelineSalary;

  @NonNull
  public final Guideline guidelineWorkTime;

  @NonNull
  public final TextView textIn;

  @NonNull
  public final TextView textOut;

  /**
   * May be null, because bind never requires it; callers must test it before setting text.
   */
  @Nullable
  public final TextView textViewExpenses;

  /**
   * May be null; any read needs a null check first.
   */
  @Nullable
  public final TextView textViewExtraTime;

  @NonNull
  public final TextView textViewSalary;

  @NonNull
  public final TextView textViewWorkTime;

  /**
   * Accepts null for the four optional views. The NonNull ones are guaranteed only by the checks
   * in bind, not by this constructor.
   */
  private ShiftListHeaderBinding(@NonNull ConstraintLayout rootView,
      @Nullable Guideline guidelineExtraTime, @NonNull Guideline guidelineIn,
      @NonNull Guideline guidelineOut, @Nullable Guideline guidelineSalary,
      @NonNull Guideline guidelineWorkTime, @NonNull TextView textIn, @NonNull TextView textOut,
      @Nullable TextView textViewExpenses, @Nullable TextView textViewExtraTime,
      @NonNull TextView textViewSalary, @NonNull TextView textViewWorkTime) {
    this.rootView = rootView;
    this.guidelineExtraTime = guidelineExtraTime;
    this.guidelineIn = guidelineIn;
    this.guidelineOut = guidelineOut;
    this.guidelineSalary = guidelineSalary;
    this.guidelineWorkTime = guidelineWorkTime;
    this.textIn = textIn;
    this.textOut = textOut;
    this.textViewExpenses = textViewExpenses;
    this.textViewExtraTime = textViewExtraTime;
    this.textViewSalary = textViewSalary;
    this.textViewWorkTime = textViewWorkTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShiftListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShiftListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the step below, so bind receives the layout's root and not the
    // parent.
    View root = inflater.inflate(R.layout.shift_list_header, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShiftListHeaderBinding bind(@NonNull View rootView) {
    // Looks up each child view; optional ones may be null, the id of the first missing
    // required one is reported.
    int id;
    missingId: {
      id = R.id.guidelineExtraTime;
      // No null check follows, so a missing view leaves this null and the lookups go on. id is
      // overwritten by the next assignment, so an optional id is never the one reported after a
      // break.
      Guideline guidelineExtraTime = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guidelineIn;
      Guideline guidelineIn = ViewBindings.findChildViewById(rootView, id);
      if (guidelineIn == null) {
        break missingId;
      }

      id = R.id.guidelineOut;
      Guideline guidelineOut = ViewBindings.findChildViewById(rootView, id);
      if (guidelineOut == null) {
        break missingId;
      }

      id = R.id.guidelineSalary;
      Guideline guidelineSalary = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guidelineWorkTime;
      Guideline guidelineWorkTime = ViewBindings.findChildViewById(rootView, id);
      if (guidelineWorkTime == null) {
        break missingId;
      }

      id = R.id.textIn;
      TextView textIn = ViewBindings.findChildViewById(rootView, id);
      if (textIn == null) {
        break missingId;
      }

      id = R.id.textOut;
      TextView textOut = ViewBindings.findChildViewById(rootView, id);
      if (textOut == null) {
        break missingId;
      }

      id = R.id.textViewExpenses;
      TextView textViewExpenses = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textViewExtraTime;
      TextView textViewExtraTime = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textViewSalary;
      // Example: if textIn and textOut exist but textViewSalary is missing, the break leaves id at
      // R.id.textViewSalary, and the message names that entry. Absent optional views before it are
      // never reported.
      TextView textViewSalary = ViewBindings.findChildViewById(rootView, id);
      if (textViewSalary == null) {
        break missingId;
      }

      id = R.id.textViewWorkTime;
      TextView textViewWorkTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewWorkTime == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout, otherwise ClassCastException.
      return new ShiftListHeaderBinding((ConstraintLayout) rootView, guidelineExtraTime,
          guidelineIn, guidelineOut, guidelineSalary, guidelineWorkTime, textIn, textOut,
          textViewExpenses, textViewExtraTime, textViewSalary, textViewWorkTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
