/*
 * Maps the dialog_salary_configuration_edit layout onto typed fields: an add button, two
 * percentage inputs each with its own TextInputLayout, and a LinearLayout named salaryParts.
 * inflate builds the views, and bind looks up all six ids beneath the ScrollView root in
 * declaration order. It builds the binding only if none of them is missing. Each edit field and
 * its layout are found and stored separately, so a layout change that drops either one makes bind
 * throw.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.nordadex.android.mishmaron.R;

public final class DialogSalaryConfigurationEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button addPart;

  @NonNull
  public final TextInputEditText latestPercentage;

  @NonNull
  public final TextInputLayout latestPercentageLayout;

  @NonNull
  public final TextInputEditText normalPercentage;

  @NonNull
  public final TextInputLayout normalPercentageLayout;

  /**
   * If a view of another type carries this id, the assignment in bind throws a ClassCastException,
   * because the generic lookup's result is cast to LinearLayout there.
   */
  @NonNull
  public final LinearLayout salaryParts;

  private DialogSalaryConfigurationEditBinding(@NonNull ScrollView rootView,
      @NonNull Button addPart, @NonNull TextInputEditText latestPercentage,
      @NonNull TextInputLayout latestPercentageLayout,
      @NonNull TextInputEditText normalPercentage,
      @NonNull TextInputLayout normalPercentageLayout, @NonNull LinearLayout salaryParts) {
    this.rootView = rootView;
    this.addPart = addPart;
    this.latestPercentage = latestPercentage;
    this.latestPercentageLayout = latestPercentageLayout;
    this.normalPercentage = normalPercentage;
    this.normalPercentageLayout = normalPercentageLayout;
    this.salaryParts = salaryParts;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSalaryConfigurationEditBinding inflate(@NonNull LayoutInflater inflater) {
    // This short form inflates with no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSalaryConfigurationEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only lends layout parameters; attaching is handled by the flag
    // below.
    View root = inflater.inflate(R.layout.dialog_salary_configuration_edit, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSalaryConfigurationEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the failure path can name the missing view.
    int id;
    // Each failed lookup breaks out of this block with id still set, which skips the constructor
    // call entirely.
    missingId: {
      id = R.id.addPart;
      Button addPart = ViewBindings.findChildViewById(rootView, id);
      if (addPart == null) {
        break missingId;
      }

      id = R.id.latestPercentage;
      TextInputEditText latestPercentage = ViewBindings.findChildViewById(rootView, id);
      if (latestPercentage == null) {
        break missingId;
      }

      id = R.id.latestPercentageLayout;
      TextInputLayout latestPercentageLayout = ViewBindings.findChildViewById(rootView, id);
      if (latestPercentageLayout == null) {
        break missingId;
      }

      id = R.id.normalPercentage;
      TextInputEditText normalPercentage = ViewBindings.findChildViewById(rootView, id);
      if (normalPercentage == null) {
        break missingId;
      }

      id = R.id.normalPercentageLayout;
      TextInputLayout normalPercentageLayout = ViewBindings.findChildViewById(rootView, id);
      if (normalPercentageLayout == null) {
        break missingId;
      }

      id = R.id.salaryParts;
      LinearLayout salaryParts = ViewBindings.findChildViewById(rootView, id);
      if (salaryParts == null) {
        break missingId;
      }

      // This succeeds only if the layout's root view is a ScrollView.
      return new DialogSalaryConfigurationEditBinding((ScrollView) rootView, addPart,
          latestPercentage, latestPercentageLayout, normalPercentage, normalPercentageLayout,
          salaryParts);
    }
    // Control arrives here only through a break, so id is the first of the six that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
