/*
 * Binds one drive_browser_item layout, holding the fileCreateDate and fileName text views under a
 * ConstraintLayout root. inflate can take a parent so the item's root gets that parent's layout
 * parameters. Both overloads end in bind, which throws naming the first id not found.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class DriveBrowserItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fileCreateDate;

  @NonNull
  public final TextView fileName;

  private DriveBrowserItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fileCreateDate, @NonNull TextView fileName) {
    this.rootView = rootView;
    this.fileCreateDate = fileCreateDate;
    this.fileName = fileName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriveBrowserItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriveBrowserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means the caller's parent is not modified unless attachToParent asks for it
    // below.
    View root = inflater.inflate(R.layout.drive_browser_item, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriveBrowserItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the failure path can name the missing view.
    int id;
    // fileCreateDate is checked first, so it is the one reported when both are missing.
    missingId: {
      id = R.id.fileCreateDate;
      TextView fileCreateDate = ViewBindings.findChildViewById(rootView, id);
      if (fileCreateDate == null) {
        break missingId;
      }

      id = R.id.fileName;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws a ClassCastException.
      return new DriveBrowserItemBinding((ConstraintLayout) rootView, fileCreateDate, fileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
