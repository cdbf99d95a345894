/*
 * Wraps the dialog_month_start layout so callers get typed, non-null references to its views
 * instead of looking them up by id. Either inflate overload builds the view tree and hands its
 * root to bind. bind finds each required child by id, stops at the first one that is absent, and
 * otherwise stores them all in final fields. The one-argument inflate delegates to the
 * three-argument one, so every path ends in bind.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

/**
 * Instances never change after creation: the private constructor is reached only from bind, after
 * every lookup has succeeded.
 */
public final class DialogMonthStartBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView exampleMonth;

  @NonNull
  public final TextView exampleText;

  @NonNull
  public final Spinner monthStartDate;

  @NonNull
  public final CheckBox startOnPrevMonth;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final Guideline verticalSplit;

  private DialogMonthStartBinding(@NonNull ScrollView rootView, @NonNull TextView exampleMonth,
      @NonNull TextView exampleText, @NonNull Spinner monthStartDate,
      @NonNull CheckBox startOnPrevMonth, @NonNull TextView textView5,
      @NonNull Guideline verticalSplit) {
    this.rootView = rootView;
    this.exampleMonth = exampleMonth;
    this.exampleText = exampleText;
    this.monthStartDate = monthStartDate;
    this.startOnPrevMonth = startOnPrevMonth;
    this.textView5 = textView5;
    this.verticalSplit = verticalSplit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView that bind cast from its argument, so the binding and its root
    // share one view tree.
    return rootView;
  }

  @NonNull
  public static DialogMonthStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMonthStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false. The parent is still given so the
    // root picks up its layout parameters, and any attaching is done below by hand.
    View root = inflater.inflate(R.layout.dialog_month_start, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must not be null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMonthStartBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the failure path can name the missing view.
    int id;
    // The lookups run in a fixed order, so if several views are missing only the first one in this
    // order is reported.
    missingId: {
      id = R.id.exampleMonth;
      TextView exampleMonth = ViewBindings.findChildViewById(rootView, id);
      if (exampleMonth == null) {
        break missingId;
      }

      id = R.id.exampleText;
      TextView exampleText = ViewBindings.findChildViewById(rootView, id);
      if (exampleText == null) {
        break missingId;
      }

      id = R.id.monthStartDate;
      Spinner monthStartDate = ViewBindings.findChildViewById(rootView, id);
      if (monthStartDate == null) {
        break missingId;
      }

      id = R.id.startOnPrevMonth;
      CheckBox startOnPrevMonth = ViewBindings.findChildViewById(rootView, id);
      if (startOnPrevMonth == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.verticalSplit;
      Guideline verticalSplit = ViewBindings.findChildViewById(rootView, id);
      if (verticalSplit == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; any other root type throws a
      // ClassCastException instead of the missing-view error.
      return new DialogMonthStartBinding((ScrollView) rootView, exampleMonth, exampleText,
          monthStartDate, startOnPrevMonth, textView5, verticalSplit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
