/*
 * Wraps the widget_title layout, whose root LinearLayout is exposed twice: as the root and as the
 * widgetTitle field. bind does no child lookup; it checks for null and casts.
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

public final class WidgetTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, offered under the layout's id name; changes through either
   * reference affect one view.
   */
  @NonNull
  public final LinearLayout widgetTitle;

  private WidgetTitleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout widgetTitle) {
    this.rootView = rootView;
    this.widgetTitle = widgetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only; a true attachToParent with a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.widget_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTitleBinding bind(@NonNull View rootView) {
    // Explicit null guard, because @NonNull does not prevent a null argument at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself serves as widgetTitle, so no findChildViewById call is made; a root that is
    // not a LinearLayout throws ClassCastException here.
    LinearLayout widgetTitle = (LinearLayout) rootView;

    return new WidgetTitleBinding((LinearLayout) rootView, widgetTitle);
  }
}
