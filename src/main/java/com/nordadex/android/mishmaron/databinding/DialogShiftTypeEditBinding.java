/*
 * Exposes the dialog_shift_type_edit layout as fourteen typed fields under a ScrollView root.
 * These are two plain views, two buttons, two checkboxes, and four TextInputEditText inputs, each
 * matched by a TextInputLayout. inflate creates the tree and passes its root to bind, which
 * resolves every id in declaration order. It constructs the binding only once all fourteen are
 * found. Any missing id aborts with a NullPointerException naming it, so the layout file and this
 * class must stay in step.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.nordadex.android.mishmaron.R;

/**
 * The fields are public final and set once by the private constructor, so a binding never changes
 * after bind returns it.
 */
public final class DialogShiftTypeEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Kept as a plain View, like example below, so no widget-specific API is available through it.
   */
  @NonNull
  public final View customColor;

  @NonNull
  public final View example;

  @NonNull
  public final TextInputEditText name;

  /**
   * Each input field and its TextInputLayout are looked up and stored independently, so callers
   * can reach either one directly.
   */
  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final Button selectColor;

  @NonNull
  public final TextInputEditText shiftTypeBreakTime;

  @NonNull
  public final TextInputLayout shiftTypeBreakTimeLayout;

  @NonNull
  public final TextInputEditText shiftTypeExpenses;

  @NonNull
  public final TextInputLayout shiftTypeExpensesLayout;

  @NonNull
  public final TextInputEditText shiftTypeNormalTime;

  @NonNull
  public final TextInputLayout shiftTypeNormalTimeLayout;

  @NonNull
  public final Button updateSalaryConfiguration;

  @NonNull
  public final CheckBox useCustomColor;

  @NonNull
  public final CheckBox useSalaryCalculation;

  /**
   * bind is the only caller, and it passes only views it has already checked to be non-null.
   */
  private DialogShiftTypeEditBinding(@NonNull ScrollView rootView, @NonNull View customColor,
      @NonNull View example, @NonNull TextInputEditText name, @NonNull TextInputLayout nameLayout,
      @NonNull Button selectColor, @NonNull TextInputEditText shiftTypeBreakTime,
      @NonNull TextInputLayout shiftTypeBreakTimeLayout,
      @NonNull TextInputEditText shiftTypeExpenses,
      @NonNull TextInputLayout shiftTypeExpensesLayout,
      @NonNull TextInputEditText shiftTypeNormalTime,
      @NonNull TextInputLayout shiftTypeNormalTimeLayout,
      @NonNull Button updateSalaryConfiguration, @NonNull CheckBox useCustomColor,
      @NonNull CheckBox useSalaryCalculation) {
    this.rootView = rootView;
    this.customColor = customColor;
    this.example = example;
    this.name = name;
    this.nameLayout = nameLayout;
    this.selectColor = selectColor;
    this.shiftTypeBreakTime = shiftTypeBreakTime;
    this.shiftTypeBreakTimeLayout = shiftTypeBreakTimeLayout;
    this.shiftTypeExpenses = shiftTypeExpenses;
    this.shiftTypeExpensesLayout = shiftTypeExpensesLayout;
    this.shiftTypeNormalTime = shiftTypeNormalTime;
    this.shiftTypeNormalTimeLayout = shiftTypeNormalTimeLayout;
    this.updateSalaryConfiguration = updateSalaryConfiguration;
    this.useCustomColor = useCustomColor;
    this.useSalaryCalculation = useSalaryCalculation;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShiftTypeEditBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShiftTypeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the value passed to bind is always the layout's own root,
    // whatever the flag says.
    View root = inflater.inflate(R.layout.dialog_shift_type_edit, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShiftTypeEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the failure path can name the missing view.
    int id;
    // Fourteen lookups run in field order; the first that returns null breaks out with its id
    // still held.
    missingId: {
      id = R.id.customColor;
      View customColor = ViewBindings.findChildViewById(rootView, id);
      if (customColor == null) {
        break missingId;
      }

      id = R.id.example;
      View example = ViewBindings.findChildViewById(rootView, id);
      if (example == null) {
        break missingId;
      }

      id = R.id.name;
      TextInputEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.selectColor;
      Button selectColor = ViewBindings.findChildViewById(rootView, id);
      if (selectColor == null) {
        break missingId;
      }

      id = R.id.shiftTypeBreakTime;
      TextInputEditText shiftTypeBreakTime = ViewBindings.findChildViewById(rootView, id);
      if (shiftTypeBreakTime == null) {
        break missingId;
      }

      id = R.id.shiftTypeBreakTimeLayout;
      TextInputLayout shiftTypeBreakTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (shiftTypeBreakTimeLayout == null) {
        break missingId;
      }

      id = R.id.shiftTypeExpenses;
      TextInputEditText shiftTypeExpenses = ViewBindings.findChildViewById(rootView, id);
      if (shiftTypeExpenses == null) {
        break missingId;
      }

      id = R.id.shiftTypeExpensesLayout;
      TextInputLayout shiftTypeExpensesLayout = ViewBindings.findChildViewById(rootView, id);
      if (shiftTypeExpensesLayout == null) {
        break missingId;
      }

      id = R.id.shiftTypeNormalTime;
      TextInputEditText shiftTypeNormalTime = ViewBindings.findChildViewById(rootView, id);
      if (shiftTypeNormalTime == null) {
        break missingId;
      }

      id = R.id.shiftTypeNormalTimeLayout;
      TextInputLayout shiftTypeNormalTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (shiftTypeNormalTimeLayout == null) {
        break missingId;
      }

      id = R.id.updateSalaryConfiguration;
      Button updateSalaryConfiguration = ViewBindings.findChildViewById(rootView, id);
      if (updateSalaryConfiguration == null) {
        break missingId;
      }

      id = R.id.useCustomColor;
      CheckBox useCustomColor = ViewBindings.findChildViewById(rootView, id);
      if (useCustomColor == null) {
        break missingId;
      }

      id = R.id.useSalaryCalculation;
      CheckBox useSalaryCalculation = ViewBindings.findChildViewById(rootView, id);
      if (useSalaryCalculation == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Several share a type, such as the four
      // TextInputEditText inputs, so swapping two would still compile but would store the wrong
      // views.
      return new DialogShiftTypeEditBinding((ScrollView) rootView, customColor, example, name,
          nameLayout, selectColor, shiftTypeBreakTime, shiftTypeBreakTimeLayout, shiftTypeExpenses,
          shiftTypeExpensesLayout, shiftTypeNormalTime, shiftTypeNormalTimeLayout,
          updateSalaryConfiguration, useCustomColor, useSalaryCalculation);
    }
    // Only reached on a break, because the block returns as soon as the binding is constructed.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends in the resource name in the package:type/entry form that getResourceName
    // returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
