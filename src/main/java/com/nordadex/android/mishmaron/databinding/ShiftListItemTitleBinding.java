/*
 * Wraps the shift_list_item_title layout, whose root is itself a TextView with no children to look
 * up, so the binding holds only that root.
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

public final class ShiftListItemTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ShiftListItemTitleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShiftListItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShiftListItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shift_list_item_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShiftListItemTitleBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this check is the only guard: a null root throws with message
    // "rootView" before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast needs the root to be a TextView, otherwise ClassCastException.
    return new ShiftListItemTitleBinding((TextView) rootView);
  }
}
