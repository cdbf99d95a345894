/*
 * Builds a collapsible section whose first child is a bold, checkable title bar. The title's
 * checked flag is the single open/closed state: clicking it or calling setOpen flips the flag and
 * calls updateViews. updateViews then shows or hides every child after the title and changes the
 * bottom padding. Each addView overload gives a new child the current open state, and SavedState
 * keeps that state across recreation.
 */
package com.nordadex.android.mishmaron.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;

/**
 * Settings component for CheckedTextView widget
 *
 */
public class SettingsGroup extends LinearLayout {
    private CheckedTextView title;
    private int space;

    public SettingsGroup(Context context) {
        this(context, null);
    }

    public SettingsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOrientation(VERTICAL);

        setClickable(true);

        // Used as the title's side padding and as the bottom gap while the group is closed.
        space = (int) context.getResources().getDimension(R.dimen.settings_check_text_view_padding);
        float factor;
        try {
            // Falls back to 1 if the density lookup fails, so text sizes are then taken as already
            // unscaled.
            factor = context.getApplicationContext().getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            factor = 1;

            if (!isInEditMode())
                Logger.error(e, "Failed to get density");
        }

        title = new CheckedTextView(context);
        title.setBackgroundColor(0xfff0f0f0);
        title.setPadding(space, 0, space, 0);
        title.setTypeface(null, Typeface.BOLD);

        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title itself holds the open state, so toggling it opens or closes the group
                // before the children are updated.
                title.toggle();
                updateViews();
            }
        });

        if (Helper.isRtl()) {
            // The indicator drawable goes on the left in right-to-left mode and on the right
            // otherwise.
            title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.settings_group_drawable, 0, 0, 0);
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.settings_group_drawable, 0);
        }

        // super is used so the title is added directly to the LinearLayout and always sits at
        // index 0.
        super.addView(title);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingsGroup);

        // With no XML value, the group opens in the layout editor preview and starts closed at
        // runtime.
        title.setChecked(ta.getBoolean(0, isInEditMode()));
        title.setText(ta.getString(1));

        if (ta.hasValue(4)) {
            // getDimension returns pixels, so dividing by density gives the scaled value that
            // setTextSize expects.
            title.setTextSize(ta.getDimension(4, 0) / factor);
        } else {
            title.setTextSize(context.getResources().getDimension(R.dimen.settings_group_title_text_size) / factor);
        }

        if (ta.hasValue(3)) {
            title.setTextColor(ta.getColorStateList(3));
        }

        Drawable routePlannerBackground = ta.getDrawable(2);
        if (routePlannerBackground == null) {
            routePlannerBackground = context.getResources().getDrawable(R.drawable.settings_title_background);
        }

        title.setBackground(routePlannerBackground);

        ta.recycle();

        // Runs after the title's checked state is set, and keeps the title visible because index 0
        // is exempt from hiding.
        updateViews();
    }

    private void updateViews() {
        final boolean open = isOpen();

        for (int i = 0; i < getChildCount(); i++) {
            // Index 0 is the title, so it stays visible while every other child follows the open
            // state.
            UiHelper.setVisibility(getChildAt(i), open || i == 0, true);
        }

        if (open) {
            // super is used because this class's setPadding override is a no-op; the bottom gap is
            // added only when the group is closed.
            super.setPadding(0, 0, 0, 0);
        } else {
            super.setPadding(0, 0, 0, space);
        }
    }

    @Override
    public void addView(View child) {
        // A child added later matches the current state, so it is hidden while the group is
        // closed.
        UiHelper.setVisibility(child, isOpen(), true);
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        UiHelper.setVisibility(child, isOpen(), true);
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int width, int height) {
        UiHelper.setVisibility(child, isOpen(), true);
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        UiHelper.setVisibility(child, isOpen(), true);
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        UiHelper.setVisibility(child, isOpen(), true);
        super.addView(child, params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        // Applies the same visibility rule to children added during layout, which do not pass
        // through addView.
        UiHelper.setVisibility(child, isOpen(), true);
        return super.addViewInLayout(child, index, params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        UiHelper.setVisibility(child, isOpen(), true);
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    public boolean isOpen() {
        // The group is open exactly when the title's check state is set.
        return title.isChecked();
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        title.setChecked(savedState.open);
        // Setting the check state does not update the children, so their visibility is recomputed
        // here.
        updateViews();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ret = new SavedState(superState);
        ret.open = isOpen();

        return ret;
    }

    @Override
    public void setOrientation(int orientation) {
        return;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Ignored so that only updateViews, which calls super.setPadding, decides the padding.
        return;
    }

    public void setOpen(boolean open) {
        // An unchanged value skips the update, so a repeated call does not walk the children
        // again.
        if (open != isOpen()) {
            title.setChecked(open);
            updateViews();
        }
    }

    public static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private boolean open;

        private SavedState(Parcel in) {
            super(in);

            // Reads back the 1 or 0 int written by writeToParcel, after the superclass state, in
            // the same order.
            open = in.readInt() == 1;
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(open ? 1 : 0);
        }
    }
}
