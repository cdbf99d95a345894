/*
 * Gives the shift edit screen typed, non-null references to its views. inflate builds the layout
 * from XML, optionally adds it to a parent, then passes the root to bind. bind looks up thirteen
 * children by id in a fixed order and builds the binding only when every one is found; the first
 * missing id ends the search and is reported in a NullPointerException. The layout must therefore
 * keep every id listed here, and each instance holds views from a single inflated tree.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.nordadex.android.mishmaron.R;

/**
 * Binds activity_shift_edit: a LinearLayout root with the toolbar, the shift type selection, the
 * container that receives one shift_edit_part per part, the break, expenses and comment fields,
 * the computed work time and salary, the save and cancel buttons and the banner.
 */
public final class ActivityShiftEditBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that was passed to bind, not a child found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final Button addPart;

  @NonNull
  public final ImageButton addShiftType;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText comments;

  @NonNull
  public final TextView salary;

  @NonNull
  public final Spinner selectShiftType;

  @NonNull
  public final EditText shiftBreak;

  @NonNull
  public final EditText shiftExpenses;

  /**
   * Empty in the layout; ShiftEditActivity adds and removes the part rows.
   */
  @NonNull
  public final LinearLayout shiftParts;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView workTime;

  private ActivityShiftEditBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull Button addPart, @NonNull ImageButton addShiftType, @NonNull Button btnCancel,
      @NonNull Button btnSave, @NonNull EditText comments, @NonNull TextView salary,
      @NonNull Spinner selectShiftType, @NonNull EditText shiftBreak,
      @NonNull EditText shiftExpenses, @NonNull LinearLayout shiftParts, @NonNull Toolbar toolbar,
      @NonNull TextView workTime) {
    this.rootView = rootView;
    this.adView = adView;
    this.addPart = addPart;
    this.addShiftType = addShiftType;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.comments = comments;
    this.salary = salary;
    this.selectShiftType = selectShiftType;
    this.shiftBreak = shiftBreak;
    this.shiftExpenses = shiftExpenses;
    this.shiftParts = shiftParts;
    this.toolbar = toolbar;
    this.workTime = workTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShiftEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to resolve the root's layout_ attributes
    // against, so those attributes from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShiftEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching. With true, the inflater would return the parent instead of
    // the new root, and bind would then search from the wrong view.
    View root = inflater.inflate(R.layout.activity_shift_edit, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, but the search still covers only the inflated tree, because it starts
    // at root.
    return bind(root);
  }

  @NonNull
  public static ActivityShiftEditBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // The block ends in one of two ways. The return inside it gives the binding, and any break
    // falls through to the throw with id still holding the view that was not found.
    missingId: {
      id = R.id.adView;
      // findChildViewById is generic, so a view with this id but a different class fails with a
      // ClassCastException at this assignment rather than returning null.
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.addPart;
      Button addPart = ViewBindings.findChildViewById(rootView, id);
      if (addPart == null) {
        break missingId;
      }

      id = R.id.addShiftType;
      ImageButton addShiftType = ViewBindings.findChildViewById(rootView, id);
      if (addShiftType == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.comments;
      EditText comments = ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.salary;
      TextView salary = ViewBindings.findChildViewById(rootView, id);
      if (salary == null) {
        break missingId;
      }

      id = R.id.selectShiftType;
      Spinner selectShiftType = ViewBindings.findChildViewById(rootView, id);
      if (selectShiftType == null) {
        break missingId;
      }

      id = R.id.shiftBreak;
      EditText shiftBreak = ViewBindings.findChildViewById(rootView, id);
      if (shiftBreak == null) {
        break missingId;
      }

      id = R.id.shiftExpenses;
      EditText shiftExpenses = ViewBindings.findChildViewById(rootView, id);
      if (shiftExpenses == null) {
        break missingId;
      }

      // Required even though the layout leaves it empty. Without it, the activity would have no
      // container for the part rows.
      id = R.id.shiftParts;
      LinearLayout shiftParts = ViewBindings.findChildViewById(rootView, id);
      if (shiftParts == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.workTime;
      TextView workTime = ViewBindings.findChildViewById(rootView, id);
      if (workTime == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityShiftEditBinding((LinearLayout) rootView, adView, addPart, addShiftType,
          btnCancel, btnSave, comments, salary, selectShiftType, shiftBreak, shiftExpenses,
          shiftParts, toolbar, workTime);
    }
    // getResourceName gives a package:type/entry name such as "…:id/workTime", so the message
    // names the missing view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
