/*
 * Binds the fragment_main layout, exposing its enter and exit buttons, their Groups, scan beam
 * views, texts and current-shift views as final fields on one object rooted in a ConstraintLayout.
 * Both inflate overloads funnel into bind, which resolves fifteen required views in a fixed order
 * plus one optional guideline. A required view that is not found aborts with a
 * NullPointerException carrying that view's resource name, so a returned binding never has a null
 * field except guideline.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordadex.android.mishmaron.R;

public final class FragmentMainBinding implements ViewBinding {
  /**
   * The layout's top view is kept private and handed out only through getRoot, which returns it
   * typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout InOutLayout;

  @NonNull
  public final TextView backgroundCurrentShift;

  @NonNull
  public final ImageButton btnEnter;

  @NonNull
  public final ImageButton btnExit;

  @NonNull
  public final LinearLayout currentShiftData;

  @NonNull
  public final TextView currentShiftInfo;

  @NonNull
  public final View currentShiftSplitter;

  @NonNull
  public final Group enter;

  @NonNull
  public final Group exit;

  /**
   * This is the only field that may be null, because bind stores whatever the lookup returns
   * without a check; code reading it has to test for null first.
   */
  @Nullable
  public final Guideline guideline;

  @NonNull
  public final TextView nextIn;

  @NonNull
  public final TextView openCount;

  @NonNull
  public final View scanBeamEnter;

  @NonNull
  public final View scanBeamExit;

  @NonNull
  public final TextView textEnter;

  @NonNull
  public final TextView textExit;

  private FragmentMainBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout InOutLayout,
      @NonNull TextView backgroundCurrentShift, @NonNull ImageButton btnEnter,
      @NonNull ImageButton btnExit, @NonNull LinearLayout currentShiftData,
      @NonNull TextView currentShiftInfo, @NonNull View currentShiftSplitter, @NonNull Group enter,
      @NonNull Group exit, @Nullable Guideline guideline, @NonNull TextView nextIn,
      @NonNull TextView openCount, @NonNull View scanBeamEnter, @NonNull View scanBeamExit,
      @NonNull TextView textEnter, @NonNull TextView textExit) {
    this.rootView = rootView;
    this.InOutLayout = InOutLayout;
    this.backgroundCurrentShift = backgroundCurrentShift;
    this.btnEnter = btnEnter;
    this.btnExit = btnExit;
    this.currentShiftData = currentShiftData;
    this.currentShiftInfo = currentShiftInfo;
    this.currentShiftSplitter = currentShiftSplitter;
    this.enter = enter;
    this.exit = exit;
    this.guideline = guideline;
    this.nextIn = nextIn;
    this.openCount = openCount;
    this.scanBeamEnter = scanBeamEnter;
    this.scanBeamExit = scanBeamExit;
    this.textEnter = textEnter;
    this.textExit = textExit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the inflated root instead of parent, so bind
    // receives the layout's own top view while parent still shapes its layout params. A true flag
    // requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes a view already inflated from this layout and checks each id in a fixed order, which
   * decides the reported id. For example, with both btnEnter and btnExit absent the message names
   * btnEnter, since id still holds R.id.btnEnter when the block is left.
   */
  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.InOutLayout;
      ConstraintLayout InOutLayout = ViewBindings.findChildViewById(rootView, id);
      if (InOutLayout == null) {
        break missingId;
      }

      id = R.id.backgroundCurrentShift;
      TextView backgroundCurrentShift = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCurrentShift == null) {
        break missingId;
      }

      id = R.id.btnEnter;
      ImageButton btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btnExit;
      ImageButton btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.currentShiftData;
      LinearLayout currentShiftData = ViewBindings.findChildViewById(rootView, id);
      if (currentShiftData == null) {
        break missingId;
      }

      id = R.id.currentShiftInfo;
      TextView currentShiftInfo = ViewBindings.findChildViewById(rootView, id);
      if (currentShiftInfo == null) {
        break missingId;
      }

      id = R.id.currentShiftSplitter;
      View currentShiftSplitter = ViewBindings.findChildViewById(rootView, id);
      if (currentShiftSplitter == null) {
        break missingId;
      }

      id = R.id.enter;
      // findChildViewById is generic, so assigning its result to Group casts it; a view of another
      // class under this id throws ClassCastException here, not the missing-view error.
      Group enter = ViewBindings.findChildViewById(rootView, id);
      if (enter == null) {
        break missingId;
      }

      id = R.id.exit;
      Group exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      id = R.id.guideline;
      // No break follows this lookup, so an absent guideline gives a null field; id is overwritten
      // by the next lookup, so it can never be the one reported.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);

      id = R.id.next_in;
      // The field nextIn is read from the id next_in, so renaming either side means updating this
      // lookup.
      TextView nextIn = ViewBindings.findChildViewById(rootView, id);
      if (nextIn == null) {
        break missingId;
      }

      id = R.id.openCount;
      TextView openCount = ViewBindings.findChildViewById(rootView, id);
      if (openCount == null) {
        break missingId;
      }

      id = R.id.scanBeamEnter;
      View scanBeamEnter = ViewBindings.findChildViewById(rootView, id);
      if (scanBeamEnter == null) {
        break missingId;
      }

      id = R.id.scanBeamExit;
      View scanBeamExit = ViewBindings.findChildViewById(rootView, id);
      if (scanBeamExit == null) {
        break missingId;
      }

      id = R.id.textEnter;
      TextView textEnter = ViewBindings.findChildViewById(rootView, id);
      if (textEnter == null) {
        break missingId;
      }

      id = R.id.textExit;
      TextView textExit = ViewBindings.findChildViewById(rootView, id);
      if (textExit == null) {
        break missingId;
      }

      // The root is cast only after every required lookup has passed; a root that is not a
      // ConstraintLayout throws ClassCastException.
      return new FragmentMainBinding((ConstraintLayout) rootView, InOutLayout, backgroundCurrentShift,
          btnEnter, btnExit, currentShiftData, currentShiftInfo, currentShiftSplitter, enter,
          exit, guideline, nextIn, openCount, scanBeamEnter, scanBeamExit, textEnter, textExit);
    }
    // getResourceName turns the int id into its full package:type/name form, so the message shows
    // the resource name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
