/*
 * Binds the dialog_drive_browser layout, a ConstraintLayout root with an EditText named fileName
 * and a RecyclerView named list. bind finds fileName first, then list, and wraps both with the
 * root, or throws a NullPointerException naming the first id it could not find.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class DialogDriveBrowserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText fileName;

  /**
   * Only the RecyclerView itself is bound; its adapter and layout manager are left for callers to
   * set.
   */
  @NonNull
  public final RecyclerView list;

  private DialogDriveBrowserBinding(@NonNull ConstraintLayout rootView, @NonNull EditText fileName,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.fileName = fileName;
    this.list = list;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDriveBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDriveBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The inflater takes layout params from parent without attaching. attachToRoot then adds the
    // view, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_drive_browser, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDriveBrowserBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.fileName;
      EditText fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // here.
      return new DialogDriveBrowserBinding((ConstraintLayout) rootView, fileName, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
