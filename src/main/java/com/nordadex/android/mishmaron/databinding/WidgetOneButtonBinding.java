/*
 * Binds the widget_one_button layout, a LinearLayout holding two buttons, btnEnter and btnExit.
 * inflate builds the tree and hands its root to bind. bind looks up both buttons and throws for
 * the first one absent. A returned instance therefore always has both buttons, and callers wire
 * their listeners through its fields.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class WidgetOneButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final Button btnExit;

  /**
   * Private; bind is the only caller and passes references that are already non-null.
   */
  private WidgetOneButtonBinding(@NonNull LinearLayout rootView, @NonNull Button btnEnter,
      @NonNull Button btnExit) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.btnExit = btnExit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetOneButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetOneButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent yields suitable layout params; if attachToParent is true the
    // parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.widget_one_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetOneButtonBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id.
    int id;
    missingId: {
      Button btnEnter = ViewBindings.findChildViewById(rootView, R.id.btnEnter);
      // Checks run enter-then-exit, so a layout without either button reports btnEnter.
      if (btnEnter == null) {
        id = R.id.btnEnter;
        break missingId;
      }
      Button btnExit = ViewBindings.findChildViewById(rootView, R.id.btnExit);
      if (btnExit == null) {
        id = R.id.btnExit;
        break missingId;
      }
      // All lookups succeeded; the cast requires the layout root to be a LinearLayout and
      // otherwise throws ClassCastException.
      return new WidgetOneButtonBinding((LinearLayout) rootView, btnEnter, btnExit);
    }
    // Converts the id saved before the break into its resource name so the exception identifies
    // the missing button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
