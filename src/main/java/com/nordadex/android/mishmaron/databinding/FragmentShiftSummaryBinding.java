/*
 * Binds fragment_shift_summary: an empty-state text and a RecyclerView under platform ids, a
 * rotate_for_details text, and an included header wrapped in its own ShiftSummaryHeaderBinding.
 * bind checks the four ids in order and builds the nested header binding before constructing this
 * object, so callers reach header views through shiftSummaryHeader instead of searching by id.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class FragmentShiftSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView rotateForDetails;

  /**
   * Holds a nested binding rather than a View; the header's root view is reached through that
   * binding's own getRoot.
   */
  @NonNull
  public final ShiftSummaryHeaderBinding shiftSummaryHeader;

  private FragmentShiftSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView empty,
      @NonNull RecyclerView list, @NonNull TextView rotateForDetails,
      @NonNull ShiftSummaryHeaderBinding shiftSummaryHeader) {
    this.rootView = rootView;
    this.empty = empty;
    this.list = list;
    this.rotateForDetails = rotateForDetails;
    this.shiftSummaryHeader = shiftSummaryHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShiftSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShiftSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_shift_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShiftSummaryBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id for the error message.
    int id;
    missingId: {
      // These two lookups use the platform ids android.R.id.empty and android.R.id.list, so the
      // layout has to declare them with @android:id.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = android.R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.rotate_for_details;
      TextView rotateForDetails = ViewBindings.findChildViewById(rootView, id);
      if (rotateForDetails == null) {
        break missingId;
      }

      id = R.id.shift_summary_header;
      // The header is first found as a plain View so a missing include is reported here under
      // shift_summary_header.
      View shiftSummaryHeader = ViewBindings.findChildViewById(rootView, id);
      if (shiftSummaryHeader == null) {
        break missingId;
      }
      // The header view is passed to ShiftSummaryHeaderBinding.bind; any exception it throws
      // propagates as is, without passing through this method's missing-view message.
      ShiftSummaryHeaderBinding binding_shiftSummaryHeader = ShiftSummaryHeaderBinding.bind(shiftSummaryHeader);

      return new FragmentShiftSummaryBinding((ConstraintLayout) rootView, empty, list,
          rotateForDetails, binding_shiftSummaryHeader);
    }
    // id holds whichever of the four ids was checked last, so the message names the first view
    // found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
