/*
 * Gives typed access to the about screen's four text views. inflate builds the layout and hands
 * its root to bind, which looks up each required child by id in turn and either builds the binding
 * or throws, naming the first id it could not find. Only bind calls the private constructor, and
 * only after every lookup succeeded, so the public fields are never null.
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

/**
 * Binds activity_about: a LinearLayout root with the name, the version and the two store links.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutName;

  @NonNull
  public final TextView moreApps;

  @NonNull
  public final TextView rate;

  @NonNull
  public final TextView version;

  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView aboutName,
      @NonNull TextView moreApps, @NonNull TextView rate, @NonNull TextView version) {
    this.rootView = rootView;
    this.aboutName = aboutName;
    this.moreApps = moreApps;
    this.rate = rate;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is not attached; the
    // caller adds getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens as a separate step; with
    // attachToParent true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookup order decides which id is reported: if more_apps and rate are both absent, more_apps
    // is named because it is checked first.
    missingId: {
      // The field is aboutName but the layout id is about_name.
      id = R.id.about_name;
      TextView aboutName = ViewBindings.findChildViewById(rootView, id);
      if (aboutName == null) {
        break missingId;
      }

      id = R.id.more_apps;
      TextView moreApps = ViewBindings.findChildViewById(rootView, id);
      if (moreApps == null) {
        break missingId;
      }

      id = R.id.rate;
      TextView rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityAboutBinding((LinearLayout) rootView, aboutName, moreApps, rate, version);
    }
    // getResourceName gives the package:type/name form, so a missing about_name shows as a name
    // ending in id/about_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
