/*
 * Binds fragment_shift_list: a RecyclerView with an empty-state text, title and period texts, a
 * divider, two guidelines, and a set of views named with the gesture prefix, including a Group, a
 * dim view, a swipe image, two texts and a button. bind resolves all fourteen views in a fixed
 * order, each one required, and throws a NullPointerException naming the first id it cannot find.
 * The inflate overloads only create the view tree and pass its root to bind, so every path to an
 * instance checks every view.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class FragmentShiftListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView empty;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so changing this
   * field shows or hides the referenced set together; which views belong to it is set in the
   * layout, not here.
   */
  @NonNull
  public final Group gesture;

  @NonNull
  public final TextView gestureClickDateInfo;

  @NonNull
  public final View gestureDim;

  @NonNull
  public final ImageView gestureImgSwipe;

  @NonNull
  public final Button gestureOk;

  @NonNull
  public final TextView gestureSwipeInfo;

  /**
   * Both guidelines are required here, unlike the nullable guideline of the main fragment binding;
   * a layout variant without them fails in bind.
   */
  @NonNull
  public final Guideline guidelineDate;

  @NonNull
  public final Guideline guidelineOther;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final TextView periodTitle;

  @NonNull
  public final TextView rotateForDetails;

  @NonNull
  public final View titleDivider;

  private FragmentShiftListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView empty,
      @NonNull Group gesture, @NonNull TextView gestureClickDateInfo, @NonNull View gestureDim,
      @NonNull ImageView gestureImgSwipe, @NonNull Button gestureOk,
      @NonNull TextView gestureSwipeInfo, @NonNull Guideline guidelineDate,
      @NonNull Guideline guidelineOther, @NonNull RecyclerView list, @NonNull TextView listTitle,
      @NonNull TextView periodTitle, @NonNull TextView rotateForDetails,
      @NonNull View titleDivider) {
    this.rootView = rootView;
    this.empty = empty;
    this.gesture = gesture;
    this.gestureClickDateInfo = gestureClickDateInfo;
    this.gestureDim = gestureDim;
    this.gestureImgSwipe = gestureImgSwipe;
    this.gestureOk = gestureOk;
    this.gestureSwipeInfo = gestureSwipeInfo;
    this.guidelineDate = guidelineDate;
    this.guidelineOther = guidelineOther;
    this.list = list;
    this.listTitle = listTitle;
    this.periodTitle = periodTitle;
    this.rotateForDetails = rotateForDetails;
    this.titleDivider = titleDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShiftListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShiftListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, needed for bind's cast,
    // while parent still supplies layout params. Attaching happens afterward and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_shift_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShiftListBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id for the error message.
    int id;
    missingId: {
      // empty and list use the platform ids android.R.id.empty and android.R.id.list rather than
      // the app's R, so the layout must declare them with @android:id; switching them to app ids
      // would make these lookups come back null.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.gesture;
      Group gesture = ViewBindings.findChildViewById(rootView, id);
      if (gesture == null) {
        break missingId;
      }

      id = R.id.gestureClickDateInfo;
      TextView gestureClickDateInfo = ViewBindings.findChildViewById(rootView, id);
      if (gestureClickDateInfo == null) {
        break missingId;
      }

      id = R.id.gestureDim;
      View gestureDim = ViewBindings.findChildViewById(rootView, id);
      if (gestureDim == null) {
        break missingId;
      }

      id = R.id.gestureImgSwipe;
      ImageView gestureImgSwipe = ViewBindings.findChildViewById(rootView, id);
      if (gestureImgSwipe == null) {
        break missingId;
      }

      id = R.id.gestureOk;
      Button gestureOk = ViewBindings.findChildViewById(rootView, id);
      if (gestureOk == null) {
        break missingId;
      }

      id = R.id.gestureSwipeInfo;
      TextView gestureSwipeInfo = ViewBindings.findChildViewById(rootView, id);
      if (gestureSwipeInfo == null) {
        break missingId;
      }

      id = R.id.guidelineDate;
      Guideline guidelineDate = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDate == null) {
        break missingId;
      }

      id = R.id.guidelineOther;
      Guideline guidelineOther = ViewBindings.findChildViewById(rootView, id);
      if (guidelineOther == null) {
        break missingId;
      }

      id = android.R.id.list;
      // The generic lookup casts on assignment, so a view under this id that is not a RecyclerView
      // throws ClassCastException rather than the missing-view error.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.listTitle;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.periodTitle;
      TextView periodTitle = ViewBindings.findChildViewById(rootView, id);
      if (periodTitle == null) {
        break missingId;
      }

      id = R.id.rotate_for_details;
      // The field rotateForDetails is read from the id rotate_for_details, so a rename on either
      // side has to update this lookup.
      TextView rotateForDetails = ViewBindings.findChildViewById(rootView, id);
      if (rotateForDetails == null) {
        break missingId;
      }

      id = R.id.titleDivider;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      // All fourteen lookups have passed at this point; the root cast is the last thing that can
      // fail, with ClassCastException for a non-ConstraintLayout root.
      return new FragmentShiftListBinding((ConstraintLayout) rootView, empty, gesture,
          gestureClickDateInfo, gestureDim, gestureImgSwipe, gestureOk, gestureSwipeInfo,
          guidelineDate, guidelineOther, list, listTitle, periodTitle, rotateForDetails,
          titleDivider);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null, so its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
