/*
 * Binds salary_configuration_part: a ConstraintLayout root holding a delete ImageButton, an hours
 * EditText with its prefix TextView, and a percentage EditText. bind resolves the four views in
 * order and throws a NullPointerException naming the first one missing. Each inflate call creates
 * a fresh view tree with its own binding, so separate parts can be inflated into one container
 * without sharing views.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class SalaryConfigurationPartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton deletePart;

  /**
   * hours and percentage are EditText fields, so they hold raw editable text; nothing here parses
   * or checks that text as a number.
   */
  @NonNull
  public final EditText hours;

  @NonNull
  public final TextView hoursPrefix;

  @NonNull
  public final EditText percentage;

  private SalaryConfigurationPartBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton deletePart, @NonNull EditText hours, @NonNull TextView hoursPrefix,
      @NonNull EditText percentage) {
    this.rootView = rootView;
    this.deletePart = deletePart;
    this.hours = hours;
    this.hoursPrefix = hoursPrefix;
    this.percentage = percentage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SalaryConfigurationPartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SalaryConfigurationPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the inflated root, which bind needs for its cast, while parent still provides
    // layout params; attaching afterward requires a non-null parent.
    View root = inflater.inflate(R.layout.salary_configuration_part, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SalaryConfigurationPartBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Lookup order is deletePart, hours, hoursPrefix, percentage; if hours and percentage are
      // both missing, the message names hours because it is checked first.
      id = R.id.deletePart;
      ImageButton deletePart = ViewBindings.findChildViewById(rootView, id);
      if (deletePart == null) {
        break missingId;
      }

      id = R.id.hours;
      EditText hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.hoursPrefix;
      TextView hoursPrefix = ViewBindings.findChildViewById(rootView, id);
      if (hoursPrefix == null) {
        break missingId;
      }

      id = R.id.percentage;
      EditText percentage = ViewBindings.findChildViewById(rootView, id);
      if (percentage == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new SalaryConfigurationPartBinding((ConstraintLayout) rootView, deletePart, hours,
          hoursPrefix, percentage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
