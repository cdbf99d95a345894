/*
 * Binds the widget_extended_info layout, a LinearLayout holding two text views, enterTime and
 * openCount. inflate creates the tree and passes its root to bind. bind requires both text views
 * and throws, naming the first one that is missing. Otherwise it returns an instance whose fields
 * keep those references for the caller to fill with text.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class WidgetExtendedInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always non-null once bind returns; the same holds for openCount.
   */
  @NonNull
  public final TextView enterTime;

  @NonNull
  public final TextView openCount;

  private WidgetExtendedInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView enterTime,
      @NonNull TextView openCount) {
    this.rootView = rootView;
    this.enterTime = enterTime;
    this.openCount = openCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetExtendedInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetExtendedInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies matching layout params while attachment is done manually below;
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.widget_extended_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetExtendedInfoBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id.
    int id;
    missingId: {
      TextView enterTime = ViewBindings.findChildViewById(rootView, R.id.enterTime);
      // Checked before openCount, so if both are missing only enterTime appears in the exception.
      if (enterTime == null) {
        id = R.id.enterTime;
        break missingId;
      }
      TextView openCount = ViewBindings.findChildViewById(rootView, R.id.openCount);
      if (openCount == null) {
        id = R.id.openCount;
        break missingId;
      }
      // Both lookups succeeded by now; the root cast throws ClassCastException if the layout root
      // is not a LinearLayout.
      return new WidgetExtendedInfoBinding((LinearLayout) rootView, enterTime, openCount);
    }
    // Only reached after a break; the numeric id becomes a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
