/*
 * Binds the shift_summary_item layout, a ConstraintLayout row. inflate builds the row from the
 * layout resource and passes its root to bind, which resolves every child id once and returns a
 * fixed holder of typed references. Seven children are required: the actions image, the extraTime,
 * period and wortTime texts, and the extra-time, period and work-time guidelines. bind throws at
 * the first of these it can't find. The expenses, salary and shifts texts, and the guidelines of
 * the same names, may be absent and then stay null.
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

public final class ShiftSummaryItemBinding implements ViewBinding {
  /**
   * Root of the inflated row; getRoot hands this object to whatever list or container holds the
   * item.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnShowActions;

  /**
   * Null when the layout has no expenses view; salary, shifts and the expenses, salary and shifts
   * guidelines are nullable the same way, so code that sets their text or position must check
   * first.
   */
  @Nullable
  public final TextView expenses;

  @NonNull
  public final TextView extraTime;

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
  public final TextView period;

  @Nullable
  public final TextView salary;

  @Nullable
  public final TextView shifts;

  @NonNull
  public final TextView wortTime;

  private ShiftSummaryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnShowActions, @Nullable TextView expenses, @NonNull TextView extraTime,
      @Nullable Guideline guidelineExpenses, @NonNull Guideline guidelineExtraTime,
      @NonNull Guideline guidelinePeriod, @Nullable Guideline guidelineSalary,
      @Nullable Guideline guidelineShifts, @NonNull Guideline guidelineWorkTime,
      @NonNull TextView period, @Nullable TextView salary, @Nullable TextView shifts,
      @NonNull TextView wortTime) {
    this.rootView = rootView;
    this.btnShowActions = btnShowActions;
    this.expenses = expenses;
    this.extraTime = extraTime;
    this.guidelineExpenses = guidelineExpenses;
    this.guidelineExtraTime = guidelineExtraTime;
    this.guidelinePeriod = guidelinePeriod;
    this.guidelineSalary = guidelineSalary;
    this.guidelineShifts = guidelineShifts;
    this.guidelineWorkTime = guidelineWorkTime;
    this.period = period;
    this.salary = salary;
    this.shifts = shifts;
    this.wortTime = wortTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShiftSummaryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, which leaves the row with no container-specific layout params and
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShiftSummaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive matching layout params; with
    // attachToParent true the row is added below, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.shift_summary_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShiftSummaryItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id; the other views may be absent.
    int id;
    missingId: {
      ImageView btnShowActions = ViewBindings.findChildViewById(rootView, R.id.btnShowActions);
      // Required checks follow declaration order; a layout lacking both btnShowActions and
      // wortTime reports only btnShowActions.
      if (btnShowActions == null) {
        id = R.id.btnShowActions;
        break missingId;
      }
      // No null check: a missing expenses view is not an error and reaches the constructor as
      // null, as salary and shifts do later.
      TextView expenses = ViewBindings.findChildViewById(rootView, R.id.expenses);
      TextView extraTime = ViewBindings.findChildViewById(rootView, R.id.extraTime);
      if (extraTime == null) {
        id = R.id.extraTime;
        break missingId;
      }
      Guideline guidelineExpenses = ViewBindings.findChildViewById(rootView, R.id.guidelineExpenses);
      Guideline guidelineExtraTime = ViewBindings.findChildViewById(rootView, R.id.guidelineExtraTime);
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
      TextView period = ViewBindings.findChildViewById(rootView, R.id.period);
      if (period == null) {
        id = R.id.period;
        break missingId;
      }
      TextView salary = ViewBindings.findChildViewById(rootView, R.id.salary);
      TextView shifts = ViewBindings.findChildViewById(rootView, R.id.shifts);
      TextView wortTime = ViewBindings.findChildViewById(rootView, R.id.wortTime);
      if (wortTime == null) {
        id = R.id.wortTime;
        break missingId;
      }
      // The root is cast to ConstraintLayout; a layout with a different root type fails here with
      // ClassCastException instead of producing a binding.
      return new ShiftSummaryItemBinding((ConstraintLayout) rootView, btnShowActions, expenses,
          extraTime, guidelineExpenses, guidelineExtraTime, guidelinePeriod, guidelineSalary,
          guidelineShifts, guidelineWorkTime, period, salary, shifts, wortTime);
    }
    // Only reached after a break sets id; the resource name makes the message identify which
    // required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
