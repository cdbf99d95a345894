/*
 * Wraps the widget_extended layout, a LinearLayout root with no child the binding references.
 * inflate creates the tree, and bind checks the root for null and casts it.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nordadex.android.mishmaron.R;

public final class WidgetExtendedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Private; instances exist only through bind, after the null check and cast.
   */
  private WidgetExtendedBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetExtendedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetExtendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent for layout params only; attaching is a separate step and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.widget_extended, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetExtendedBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, since the annotation alone would not stop
    // it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting throws ClassCastException if the root is not a LinearLayout.
    return new WidgetExtendedBinding((LinearLayout) rootView);
  }
}
