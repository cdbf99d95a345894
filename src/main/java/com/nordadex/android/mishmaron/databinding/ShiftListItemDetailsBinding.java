/*
 * Wraps one shift_list_item_details layout: a ConstraintLayout root with time, salary and expense
 * text views and four column guidelines. It is built standalone through inflate, or nested when
 * ShiftListItemBinding calls bind on one of its own children. bind requires seven children:
 * endTime, guidelineIn, guidelineOut, guidelineWorkTime, salary, startTime and workTime. It allows
 * four to be missing and stores null for them: expenses, extraTime, guidelineExtraTime and
 * guidelineSalary. The guideline ids are the same R.id constants that ShiftListHeaderBinding looks
 * up, and the same two of them are optional there.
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

public final class ShiftListItemDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView endTime;

  /**
   * Nullable: bind does not check it, so test it before setting text.
   */
  @Nullable
  public final TextView expenses;

  /**
   * May be null when no view with this id is under the root, so any read needs a null check.
   */
  @Nullable
  public final TextView extraTime;

  /**
   * Optional, like guidelineSalary, so it may be null.
   */
  @Nullable
  public final Guideline guidelineExtraTime;

  @NonNull
  public final Guideline guidelineIn;

  @NonNull
  public final Guideline guidelineOut;

  @Nullable
  public final Guideline guidelineSalary;

  @NonNull
  public final Guideline guidelineWorkTime;

  @NonNull
  public final TextView salary;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView workTime;

  /**
   * Accepts null for the four optional views; only bind ensures the NonNull ones.
   */
  private ShiftListItemDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView endTime,
      @Nullable TextView expenses, @Nullable TextView extraTime,
      @Nullable Guideline guidelineExtraTime, @NonNull Guideline guidelineIn,
      @NonNull Guideline guidelineOut, @Nullable Guideline guidelineSalary,
      @NonNull Guideline guidelineWorkTime, @NonNull TextView salary, @NonNull TextView startTime,
      @NonNull TextView workTime) {
    this.rootView = rootView;
    this.endTime = endTime;
    this.expenses = expenses;
    this.extraTime = extraTime;
    this.guidelineExtraTime = guidelineExtraTime;
    this.guidelineIn = guidelineIn;
    this.guidelineOut = guidelineOut;
    this.guidelineSalary = guidelineSalary;
    this.guidelineWorkTime = guidelineWorkTime;
    this.salary = salary;
    this.startTime = startTime;
    this.workTime = workTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShiftListItemDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShiftListItemDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflate so that bind always gets this layout's root.
    View root = inflater.inflate(R.layout.shift_list_item_details, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShiftListItemDetailsBinding bind(@NonNull View rootView) {
    // Looks up each child view; optional ones may be null, the id of the first missing
    // required one is reported.
    int id;
    missingId: {
      id = R.id.endTime;
      TextView endTime = ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.expenses;
      // No null check follows, and id is overwritten by the next lookup. A missing expenses view
      // is therefore never the id named in the exception.
      TextView expenses = ViewBindings.findChildViewById(rootView, id);

      id = R.id.extraTime;
      TextView extraTime = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guidelineExtraTime;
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

      id = R.id.salary;
      TextView salary = ViewBindings.findChildViewById(rootView, id);
      if (salary == null) {
        break missingId;
      }

      id = R.id.startTime;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      // Example: if every view but workTime is present, all earlier checks pass, the break leaves
      // id at R.id.workTime, and the message names that entry.
      id = R.id.workTime;
      TextView workTime = ViewBindings.findChildViewById(rootView, id);
      if (workTime == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; this also holds for the child that
      // ShiftListItemBinding passes in.
      return new ShiftListItemDetailsBinding((ConstraintLayout) rootView, endTime, expenses,
          extraTime, guidelineExtraTime, guidelineIn, guidelineOut, guidelineSalary,
          guidelineWorkTime, salary, startTime, workTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
