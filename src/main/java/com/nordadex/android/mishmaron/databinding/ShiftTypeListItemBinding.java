/*
 * Binds the shift_type_list_item layout, a ConstraintLayout row with an actions image, a plain
 * view for the shift type colour and a checkable name. inflate creates the row and passes its root
 * to bind. bind requires all three children and throws for the first one it cannot find, so a
 * returned instance always holds three non-null references. The binding only stores these
 * references and attaches no behaviour to them.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class ShiftTypeListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnShowActions;

  /**
   * Typed as a plain View, so only general View methods, such as setting a background, are
   * available without a cast.
   */
  @NonNull
  public final View shiftTypeColor;

  /**
   * A CheckedTextView, so besides its text it carries a checked state a list can toggle.
   */
  @NonNull
  public final CheckedTextView shiftTypeName;

  private ShiftTypeListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnShowActions, @NonNull View shiftTypeColor,
      @NonNull CheckedTextView shiftTypeName) {
    this.rootView = rootView;
    this.btnShowActions = btnShowActions;
    this.shiftTypeColor = shiftTypeColor;
    this.shiftTypeName = shiftTypeName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShiftTypeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShiftTypeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false gives the row parent-appropriate layout params;
    // attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.shift_type_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShiftTypeListItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id.
    int id;
    missingId: {
      ImageView btnShowActions = ViewBindings.findChildViewById(rootView, R.id.btnShowActions);
      // Lookups stop at the first absence; a row missing both shiftTypeColor and shiftTypeName
      // reports only shiftTypeColor.
      if (btnShowActions == null) {
        id = R.id.btnShowActions;
        break missingId;
      }
      View shiftTypeColor = ViewBindings.findChildViewById(rootView, R.id.shiftTypeColor);
      if (shiftTypeColor == null) {
        id = R.id.shiftTypeColor;
        break missingId;
      }
      CheckedTextView shiftTypeName = ViewBindings.findChildViewById(rootView, R.id.shiftTypeName);
      if (shiftTypeName == null) {
        id = R.id.shiftTypeName;
        break missingId;
      }
      // Reaching this line means all three lookups succeeded; the cast still throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ShiftTypeListItemBinding((ConstraintLayout) rootView, btnShowActions,
          shiftTypeColor, shiftTypeName);
    }
    // Turns the int id set before the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
