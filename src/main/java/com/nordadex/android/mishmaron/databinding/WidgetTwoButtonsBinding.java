/*
 * Binds the widget_two_buttons layout, a LinearLayout holding four buttons: enter and exit buttons
 * plus a second "Disable" button for each. inflate builds the tree and passes its root to bind.
 * bind requires all four buttons and throws naming the first one it cannot find. A returned
 * instance holds four non-null buttons; the binding itself sets no state on them.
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

public final class WidgetTwoButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final Button btnEnterDisable;

  @NonNull
  public final Button btnExit;

  @NonNull
  public final Button btnExitDisable;

  /**
   * Private; bind has already confirmed every button before calling this.
   */
  private WidgetTwoButtonsBinding(@NonNull LinearLayout rootView, @NonNull Button btnEnter,
      @NonNull Button btnEnterDisable, @NonNull Button btnExit, @NonNull Button btnExitDisable) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.btnEnterDisable = btnEnterDisable;
    this.btnExit = btnExit;
    this.btnExitDisable = btnExitDisable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTwoButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTwoButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives parent-appropriate layout params while false defers attaching to
    // addView below, which throws if parent is null.
    View root = inflater.inflate(R.layout.widget_two_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTwoButtonsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id.
    int id;
    missingId: {
      Button btnEnter = ViewBindings.findChildViewById(rootView, R.id.btnEnter);
      // Lookups run in the order enter, enter-disable, exit, exit-disable; if btnEnterDisable and
      // btnExit are both missing, only btnEnterDisable is reported.
      if (btnEnter == null) {
        id = R.id.btnEnter;
        break missingId;
      }
      Button btnEnterDisable = ViewBindings.findChildViewById(rootView, R.id.btnEnterDisable);
      if (btnEnterDisable == null) {
        id = R.id.btnEnterDisable;
        break missingId;
      }
      Button btnExit = ViewBindings.findChildViewById(rootView, R.id.btnExit);
      if (btnExit == null) {
        id = R.id.btnExit;
        break missingId;
      }
      Button btnExitDisable = ViewBindings.findChildViewById(rootView, R.id.btnExitDisable);
      if (btnExitDisable == null) {
        id = R.id.btnExitDisable;
        break missingId;
      }
      // Reached only when all four buttons exist; the cast throws ClassCastException if the layout
      // root is not a LinearLayout.
      return new WidgetTwoButtonsBinding((LinearLayout) rootView, btnEnter, btnEnterDisable, btnExit,
          btnExitDisable);
    }
    // Only after a break; turns the stored id into its resource name so the exception message
    // names the absent button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
