/*
 * Binds the dialog_advanced_hourly_rate_edit layout: a ScrollView root holding a
 * TextInputEditText, a DatePicker and a CheckBox. The inflate overloads read the layout and pass
 * its root to bind. bind requires all three views and names the first missing one in a
 * NullPointerException.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.nordadex.android.mishmaron.R;

public final class DialogAdvancedHourlyRateEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText hourlyRate;

  @NonNull
  public final DatePicker rateFromDate;

  @NonNull
  public final CheckBox useFromDate;

  private DialogAdvancedHourlyRateEditBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText hourlyRate, @NonNull DatePicker rateFromDate,
      @NonNull CheckBox useFromDate) {
    this.rootView = rootView;
    this.hourlyRate = hourlyRate;
    this.rateFromDate = rateFromDate;
    this.useFromDate = useFromDate;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdvancedHourlyRateEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdvancedHourlyRateEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Attaching is left to the flag below, so a true attachToRoot with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.dialog_advanced_hourly_rate_edit, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdvancedHourlyRateEditBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups search below the root, so the three views may sit inside the single child a
      // ScrollView allows.
      id = R.id.hourlyRate;
      TextInputEditText hourlyRate = ViewBindings.findChildViewById(rootView, id);
      if (hourlyRate == null) {
        break missingId;
      }

      id = R.id.rateFromDate;
      DatePicker rateFromDate = ViewBindings.findChildViewById(rootView, id);
      if (rateFromDate == null) {
        break missingId;
      }

      id = R.id.useFromDate;
      CheckBox useFromDate = ViewBindings.findChildViewById(rootView, id);
      if (useFromDate == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException after all three
      // lookups have succeeded.
      return new DialogAdvancedHourlyRateEditBinding((ScrollView) rootView, hourlyRate, rateFromDate,
          useFromDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
