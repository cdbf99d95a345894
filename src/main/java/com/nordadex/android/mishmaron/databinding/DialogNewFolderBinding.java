/*
 * Gives typed access to the dialog_new_folder layout's folderName field and folderNameTitle text.
 * Both inflate overloads funnel into bind, which resolves folderName and then folderNameTitle
 * under the root. It either returns a binding holding both or throws, naming the first missing id.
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

public final class DialogNewFolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText folderName;

  @NonNull
  public final TextView folderNameTitle;

  /**
   * The constructor is private, so a binding can only come out of bind, where every reference has
   * been checked non-null.
   */
  private DialogNewFolderBinding(@NonNull ConstraintLayout rootView, @NonNull EditText folderName,
      @NonNull TextView folderNameTitle) {
    this.rootView = rootView;
    this.folderName = folderName;
    this.folderNameTitle = folderNameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and calling addView below means the value passed to bind is always the
    // layout's own root. Inflating with attachment would return the parent instead.
    View root = inflater.inflate(R.layout.dialog_new_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewFolderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the failure path can name the missing view.
    int id;
    missingId: {
      id = R.id.folderName;
      EditText folderName = ViewBindings.findChildViewById(rootView, id);
      if (folderName == null) {
        break missingId;
      }

      id = R.id.folderNameTitle;
      TextView folderNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (folderNameTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new DialogNewFolderBinding((ConstraintLayout) rootView, folderName, folderNameTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the id's resource name from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
