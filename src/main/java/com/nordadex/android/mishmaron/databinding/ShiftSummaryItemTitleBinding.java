/*
 * Wraps the shift_summary_item_title layout, whose root is itself a single TextView, so the
 * binding has no child fields and getRoot returns the text view to fill in.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nordadex.android.mishmaron.R;

public final class ShiftSummaryItemTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Private; bind is the only way in, and it has already checked and cast the root.
   */
  private ShiftSummaryItemTitleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShiftSummaryItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShiftSummaryItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.shift_summary_item_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShiftSummaryItemTitleBinding bind(@NonNull View rootView) {
    // Explicit guard, because the annotation does not stop a null at run time; a null root fails
    // here, with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed; the cast throws ClassCastException if the view passed in is not a
    // TextView.
    return new ShiftSummaryItemTitleBinding((TextView) rootView);
  }
}
