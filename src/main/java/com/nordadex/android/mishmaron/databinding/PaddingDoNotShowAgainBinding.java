/*
 * Binds padding_do_not_show_again: a ConstraintLayout root holding a single required CheckBox,
 * doNotShowAgain. Both inflate overloads pass the new root to bind, which throws if the checkbox
 * is absent; the binding only holds references, and reading or acting on the checkbox state is
 * left to callers.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class PaddingDoNotShowAgainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Checked or not, the box's state lives in the CheckBox itself; this field only points at it.
   */
  @NonNull
  public final CheckBox doNotShowAgain;

  private PaddingDoNotShowAgainBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox doNotShowAgain) {
    this.rootView = rootView;
    this.doNotShowAgain = doNotShowAgain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaddingDoNotShowAgainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaddingDoNotShowAgainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false returns the inflated root for bind while still using parent for layout
    // params; a true flag needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.padding_do_not_show_again, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaddingDoNotShowAgainBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.doNotShowAgain;
      CheckBox doNotShowAgain = ViewBindings.findChildViewById(rootView, id);
      if (doNotShowAgain == null) {
        break missingId;
      }

      return new PaddingDoNotShowAgainBinding((ConstraintLayout) rootView, doNotShowAgain);
    }
    // With the checkbox missing, id still holds R.id.doNotShowAgain, so the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
