/*
 * Binds the dialog_file_browser layout: a ConstraintLayout root with three text views (currentDir,
 * noWrite and title), an EditText named fileName and a RecyclerView named list. bind looks up all
 * five in a fixed order. It builds the binding only when each is found; otherwise it throws a
 * NullPointerException naming the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class DialogFileBrowserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView currentDir;

  @NonNull
  public final EditText fileName;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView noWrite;

  /**
   * This title is a view inside the layout, so bind requires it even if the hosting dialog also
   * shows a title of its own.
   */
  @NonNull
  public final TextView title;

  private DialogFileBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView currentDir, @NonNull EditText fileName, @NonNull RecyclerView list,
      @NonNull TextView noWrite, @NonNull TextView title) {
    this.rootView = rootView;
    this.currentDir = currentDir;
    this.fileName = fileName;
    this.list = list;
    this.noWrite = noWrite;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFileBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFileBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Layout params come from parent when one is given. Attaching happens only through the flag
    // below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_file_browser, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFileBrowserBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Order is currentDir, fileName, list, noWrite, title. If list and title were both absent,
      // the message would name list.
      id = R.id.currentDir;
      TextView currentDir = ViewBindings.findChildViewById(rootView, id);
      if (currentDir == null) {
        break missingId;
      }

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

      id = R.id.noWrite;
      TextView noWrite = ViewBindings.findChildViewById(rootView, id);
      if (noWrite == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Arguments follow the lookup order. currentDir, noWrite and title are all TextViews, so a
      // swap among them would still compile; their order must match the constructor's.
      return new DialogFileBrowserBinding((ConstraintLayout) rootView, currentDir, fileName, list,
          noWrite, title);
    }
    // id is the one assigned just before the failed lookup, so the message names that view's
    // resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
