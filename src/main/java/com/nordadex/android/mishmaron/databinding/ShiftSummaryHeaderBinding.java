/*
 * Holds typed references to the views of the shift_summary_header layout, so callers never look
 * them up by id. Both inflate overloads build the view tree and hand its root to bind. bind
 * resolves each child once, stops at the first required view it cannot find, and wraps what it
 * found in an instance that never changes. Four views are required: the extra-time, period and
 * work-time guidelines and the period title; the expenses, salary and shifts guidelines may be
 * absent.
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

public final class ShiftSummaryHeaderBinding implements ViewBinding {
  /**
   * Root of the inflated header; getRoot returns it, and it is the view a caller adds to the
   * screen.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the layout has no view with this id; guidelineSalary and guidelineShifts behave the
   * same way, so callers must check these three before use.
   */
  @Nullable
  public final Guideline guidelineExpenses;

  @NonNull
  public final Guideline guidelineExtraTime;

  @NonNull
  public final Guideline guidelinePeriod;

  @Nullable
  public final Guideline guidelineSalary;

  @Nullable
  public final Guideline guidelineShifts;

  @NonNull
  public final Guideline guidelineWorkTime;

  @NonNull
  public final TextView periodTitle;

  /**
   * Private, so every instance comes from bind, which has already confirmed that the required
   * views exist.
   */
  private ShiftSummaryHeaderBinding(@NonNull ConstraintLayout rootView,
      @Nullable Guideline guidelineExpenses, @NonNull Guideline guidelineExtraTime,
      @NonNull Guideline guidelinePeriod, @Nullable Guideline guidelineSalary,
      @Nullable Guideline guidelineShifts, @NonNull Guideline guidelineWorkTime,
      @NonNull TextView periodTitle) {
    this.rootView = rootView;
    this.guidelineExpenses = guidelineExpenses;
    this.guidelineExtraTime = guidelineExtraTime;
    this.guidelinePeriod = guidelinePeriod;
    this.guidelineSalary = guidelineSalary;
    this.guidelineShifts = guidelineShifts;
    this.guidelineWorkTime = guidelineWorkTime;
    this.periodTitle = periodTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShiftSummaryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShiftSummaryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while passing false lets the inflater build layout params that suit that
    // parent; attaching happens separately below. When attachToParent is true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.shift_summary_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShiftSummaryHeaderBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id; the other views may be absent.
    int id;
    missingId: {
      Guideline guidelineExpenses = ViewBindings.findChildViewById(rootView, R.id.guidelineExpenses);
      Guideline guidelineExtraTime = ViewBindings.findChildViewById(rootView, R.id.guidelineExtraTime);
      // Checks run in lookup order, so only the first missing required view is reported; a layout
      // lacking both guidelinePeriod and periodTitle names only guidelinePeriod.
      if (guidelineExtraTime == null) {
        id = R.id.guidelineExtraTime;
        break missingId;
      }
      Guideline guidelinePeriod = ViewBindings.findChildViewById(rootView, R.id.guidelinePeriod);
      if (guidelinePeriod == null) {
        id = R.id.guidelinePeriod;
        break missingId;
      }
      Guideline guidelineSalary = ViewBindings.findChildViewById(rootView, R.id.guidelineSalary);
      Guideline guidelineShifts = ViewBindings.findChildViewById(rootView, R.id.guidelineShifts);
      Guideline guidelineWorkTime = ViewBindings.findChildViewById(rootView, R.id.guidelineWorkTime);
      if (guidelineWorkTime == null) {
        id = R.id.guidelineWorkTime;
        break missingId;
      }
      TextView periodTitle = ViewBindings.findChildViewById(rootView, R.id.periodTitle);
      if (periodTitle == null) {
        id = R.id.periodTitle;
        break missingId;
      }
      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ShiftSummaryHeaderBinding((ConstraintLayout) rootView, guidelineExpenses,
          guidelineExtraTime, guidelinePeriod, guidelineSalary, guidelineShifts, guidelineWorkTime,
          periodTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
