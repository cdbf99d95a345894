/*
 * Binds the dialog_multi_parts_max_break layout to typed fields for its EditText and TextView.
 * inflate creates the tree, and bind checks that both ids exist below the root before building the
 * binding. A missing view ends in a NullPointerException that names it.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class DialogMultiPartsMaxBreakBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText maxBreak;

  @NonNull
  public final TextView msg;

  private DialogMultiPartsMaxBreakBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText maxBreak, @NonNull TextView msg) {
    this.rootView = rootView;
    this.maxBreak = maxBreak;
    this.msg = msg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultiPartsMaxBreakBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultiPartsMaxBreakBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Passing false keeps the inflater from
    // attaching, so the flag below alone decides that.
    View root = inflater.inflate(R.layout.dialog_multi_parts_max_break, parent, false);
    if (attachToParent) {
      // This throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultiPartsMaxBreakBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the failure path can name the missing view.
    int id;
    // maxBreak is checked before msg, so when both are absent the message names maxBreak.
    missingId: {
      id = R.id.maxBreak;
      EditText maxBreak = ViewBindings.findChildViewById(rootView, id);
      if (maxBreak == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      // This fails with a ClassCastException if the layout's root is not a ConstraintLayout.
      return new DialogMultiPartsMaxBreakBinding((ConstraintLayout) rootView, maxBreak, msg);
    }
    // Reached only by a break, when id still holds the lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
