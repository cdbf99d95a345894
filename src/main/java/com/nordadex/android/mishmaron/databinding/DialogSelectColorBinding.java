/*
 * Binds the dialog_select_color layout: a ColorPicker widget plus two views held only as plain
 * View, customColor and example. Inflation always ends in bind. bind requires all three ids under
 * the ScrollView root and reports the first missing one by its resource name.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.ui.widget.ColorPicker;

public final class DialogSelectColorBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ColorPicker colorPicker;

  /**
   * Typed as View, so callers get only the base View API for it; the same holds for example below.
   */
  @NonNull
  public final View customColor;

  @NonNull
  public final View example;

  private DialogSelectColorBinding(@NonNull ScrollView rootView,
      @NonNull ColorPicker colorPicker, @NonNull View customColor, @NonNull View example) {
    this.rootView = rootView;
    this.colorPicker = colorPicker;
    this.customColor = customColor;
    this.example = example;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching. With a parent given, the root still receives that
    // parent's layout parameters.
    View root = inflater.inflate(R.layout.dialog_select_color, parent, false);
    if (attachToParent) {
      // NullPointerException here if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectColorBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the failure path can name the missing view.
    int id;
    // The checks run colorPicker, customColor, example; the first null decides which id the error
    // names.
    missingId: {
      id = R.id.colorPicker;
      ColorPicker colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.customColor;
      View customColor = ViewBindings.findChildViewById(rootView, id);
      if (customColor == null) {
        break missingId;
      }

      id = R.id.example;
      View example = ViewBindings.findChildViewById(rootView, id);
      if (example == null) {
        break missingId;
      }

      // A root other than a ScrollView fails this cast.
      return new DialogSelectColorBinding((ScrollView) rootView, colorPicker, customColor, example);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
