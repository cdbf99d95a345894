/*
 * Wraps one inflated shift_list_item layout: a ConstraintLayout root, six child views, and a
 * nested ShiftListItemDetailsBinding built over another child. inflate builds the tree and calls
 * bind, which checks each child by id in a fixed order. For the details child, bind hands off to
 * ShiftListItemDetailsBinding.bind to fill the nested binding. A missing required view, here or
 * inside that nested child, ends in a NullPointerException, so a returned instance has all its
 * fields set.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class ShiftListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnShowActions;

  @NonNull
  public final TextView comments;

  @NonNull
  public final LinearLayout dateData;

  @NonNull
  public final Guideline guidelineDate;

  @NonNull
  public final Guideline guidelineOther;

  /**
   * A binding, not a view: its getRoot is the child found under R.id.shift_list_item_details, and
   * its own fields reach that child's views.
   */
  @NonNull
  public final ShiftListItemDetailsBinding shiftListItemDetails;

  @NonNull
  public final LinearLayout shiftParts;

  private ShiftListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnShowActions, @NonNull TextView comments, @NonNull LinearLayout dateData,
      @NonNull Guideline guidelineDate, @NonNull Guideline guidelineOther,
      @NonNull ShiftListItemDetailsBinding shiftListItemDetails,
      @NonNull LinearLayout shiftParts) {
    this.rootView = rootView;
    this.btnShowActions = btnShowActions;
    this.comments = comments;
    this.dateData = dateData;
    this.guidelineDate = guidelineDate;
    this.guidelineOther = guidelineOther;
    this.shiftListItemDetails = shiftListItemDetails;
    this.shiftParts = shiftParts;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShiftListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShiftListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflate so that bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.shift_list_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShiftListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.btnShowActions;
      ImageView btnShowActions = ViewBindings.findChildViewById(rootView, id);
      if (btnShowActions == null) {
        break missingId;
      }

      id = R.id.comments;
      TextView comments = ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.dateData;
      LinearLayout dateData = ViewBindings.findChildViewById(rootView, id);
      if (dateData == null) {
        break missingId;
      }

      id = R.id.guidelineDate;
      Guideline guidelineDate = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDate == null) {
        break missingId;
      }

      id = R.id.guidelineOther;
      Guideline guidelineOther = ViewBindings.findChildViewById(rootView, id);
      if (guidelineOther == null) {
        break missingId;
      }

      // The lookup uses R.id.shift_list_item_details, whose form differs from the field name
      // shiftListItemDetails.
      id = R.id.shift_list_item_details;
      View shiftListItemDetails = ViewBindings.findChildViewById(rootView, id);
      if (shiftListItemDetails == null) {
        break missingId;
      }
      // This runs before shiftParts is checked. If the details child lacks one of its required
      // views, its own bind throws and names that inner id, even when shiftParts is missing too.
      // That bind also casts the child to ConstraintLayout.
      ShiftListItemDetailsBinding binding_shiftListItemDetails = ShiftListItemDetailsBinding.bind(shiftListItemDetails);

      id = R.id.shiftParts;
      LinearLayout shiftParts = ViewBindings.findChildViewById(rootView, id);
      if (shiftParts == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout, otherwise ClassCastException.
      return new ShiftListItemBinding((ConstraintLayout) rootView, btnShowActions, comments,
          dateData, guidelineDate, guidelineOther, binding_shiftListItemDetails, shiftParts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
