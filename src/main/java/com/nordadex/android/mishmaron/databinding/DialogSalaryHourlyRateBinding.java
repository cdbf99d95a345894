/*
 * Binds the dialog_salary_hourly_rate layout, which has a single required child, the editRate
 * input field. bind finds that field under the root and stores both in a binding whose fields
 * never change. If the field is absent, the NullPointerException names editRate.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.nordadex.android.mishmaron.R;

public final class DialogSalaryHourlyRateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only child view exposed; getRoot returns the ConstraintLayout that contains it.
   */
  @NonNull
  public final TextInputEditText editRate;

  private DialogSalaryHourlyRateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText editRate) {
    this.rootView = rootView;
    this.editRate = editRate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSalaryHourlyRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSalaryHourlyRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout parameters only; attaching happens below when it is asked for.
    View root = inflater.inflate(R.layout.dialog_salary_hourly_rate, parent, false);
    if (attachToParent) {
      // attachToParent being true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSalaryHourlyRateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the failure path can name the missing view.
    int id;
    // With a single lookup, the labelled block still gives one exit to the shared error path
    // below.
    missingId: {
      id = R.id.editRate;
      TextInputEditText editRate = ViewBindings.findChildViewById(rootView, id);
      if (editRate == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new DialogSalaryHourlyRateBinding((ConstraintLayout) rootView, editRate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
