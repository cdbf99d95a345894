/*
 * Binds the dialog_automatic_backup_configuration layout, a ScrollView root with eleven children:
 * four spinners, each paired with a label text view, a TimePicker with its label, and a guideline.
 * bind looks the children up one by one in a fixed order. It builds the binding only when all
 * eleven are found; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class DialogAutomaticBackupConfigurationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Spinner automaticBackupDate;

  @NonNull
  public final TextView automaticBackupDateLabel;

  @NonNull
  public final Spinner automaticBackupType;

  @NonNull
  public final TextView automaticBackupTypeLabel;

  @NonNull
  public final Spinner dayOfWeek;

  @NonNull
  public final TextView dayOfWeekLabel;

  /**
   * The guideline is required like the spinners and labels, so removing it from the layout makes
   * bind throw even though nothing is drawn for it.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Spinner notification;

  @NonNull
  public final TextView notificationLabel;

  /**
   * A TimePicker, unlike the spinner fields, so callers read its value through the picker rather
   * than a selected item.
   */
  @NonNull
  public final TimePicker time;

  @NonNull
  public final TextView timeLabel;

  private DialogAutomaticBackupConfigurationBinding(@NonNull ScrollView rootView,
      @NonNull Spinner automaticBackupDate, @NonNull TextView automaticBackupDateLabel,
      @NonNull Spinner automaticBackupType, @NonNull TextView automaticBackupTypeLabel,
      @NonNull Spinner dayOfWeek, @NonNull TextView dayOfWeekLabel, @NonNull Guideline guideline,
      @NonNull Spinner notification, @NonNull TextView notificationLabel, @NonNull TimePicker time,
      @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.automaticBackupDate = automaticBackupDate;
    this.automaticBackupDateLabel = automaticBackupDateLabel;
    this.automaticBackupType = automaticBackupType;
    this.automaticBackupTypeLabel = automaticBackupTypeLabel;
    this.dayOfWeek = dayOfWeek;
    this.dayOfWeekLabel = dayOfWeekLabel;
    this.guideline = guideline;
    this.notification = notification;
    this.notificationLabel = notificationLabel;
    this.time = time;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAutomaticBackupConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAutomaticBackupConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Layout params come from parent when one is given. Attaching is done only by the flag below,
    // which needs parent to be non-null when true.
    View root = inflater.inflate(R.layout.dialog_automatic_backup_configuration, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAutomaticBackupConfigurationBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups alternate spinner then label: date, type, dayOfWeek, notification, then time and
      // timeLabel, with guideline between dayOfWeekLabel and notification. If both guideline and
      // timeLabel were missing, the exception would name guideline.
      id = R.id.automaticBackupDate;
      Spinner automaticBackupDate = ViewBindings.findChildViewById(rootView, id);
      if (automaticBackupDate == null) {
        break missingId;
      }

      id = R.id.automaticBackupDateLabel;
      TextView automaticBackupDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (automaticBackupDateLabel == null) {
        break missingId;
      }

      id = R.id.automaticBackupType;
      Spinner automaticBackupType = ViewBindings.findChildViewById(rootView, id);
      if (automaticBackupType == null) {
        break missingId;
      }

      id = R.id.automaticBackupTypeLabel;
      TextView automaticBackupTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (automaticBackupTypeLabel == null) {
        break missingId;
      }

      id = R.id.dayOfWeek;
      Spinner dayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeek == null) {
        break missingId;
      }

      id = R.id.dayOfWeekLabel;
      TextView dayOfWeekLabel = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeekLabel == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.notification;
      Spinner notification = ViewBindings.findChildViewById(rootView, id);
      if (notification == null) {
        break missingId;
      }

      id = R.id.notificationLabel;
      TextView notificationLabel = ViewBindings.findChildViewById(rootView, id);
      if (notificationLabel == null) {
        break missingId;
      }

      id = R.id.time;
      TimePicker time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      // Arguments follow the lookup order exactly, which is also the constructor's parameter
      // order. Swapping two same-typed arguments, such as two spinners, would still compile, so
      // this order must match the constructor's.
      return new DialogAutomaticBackupConfigurationBinding((ScrollView) rootView,
          automaticBackupDate, automaticBackupDateLabel, automaticBackupType,
          automaticBackupTypeLabel, dayOfWeek, dayOfWeekLabel, guideline, notification,
          notificationLabel, time, timeLabel);
    }
    // id holds the value set just before the failed lookup, so the message names that view's
    // resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
