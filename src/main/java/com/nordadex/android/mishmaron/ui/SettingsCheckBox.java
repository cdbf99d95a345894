/*
 * Extends the settings row with a check mark that is drawn by hand and toggled on every click. The
 * constructor loads the check drawable, reserves room for it on the trailing side with
 * updatePadding, and sets a minimum height so the mark fits. The checked flag feeds
 * onCreateDrawableState, which puts the checked state into the row's drawable state.
 * drawableStateChanged then passes that state to the drawable, and onDraw paints it. The flag also
 * survives recreation through SavedState.
 */
package com.nordadex.android.mishmaron.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.utils.Helper;

/**
 * Settings component for CheckBox widget
 *
 */
public class SettingsCheckBox extends SettingsBasic implements Checkable {
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;

    private Drawable checkMarkDrawable;
    private int checkMarkWidth;

    private int space;

    private int drawablePaddingLeft;

    private int drawablePaddingRight;

    public SettingsCheckBox(Context context) {
        this(context, null);
    }

    public SettingsCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);
        // ViewGroups skip onDraw by default, and the check mark is painted there.
        setWillNotDraw(false);
        space = (int) context.getResources().getDimension(R.dimen.settings_check_text_view_padding);

        checkMarkDrawable = context.getResources().getDrawable(R.drawable.apptheme_btn_check_holo_light);

        // Lets the drawable invalidate this view when its own state or animation changes.
        checkMarkDrawable.setCallback(this);

        checkMarkDrawable.setVisible(true, false);
        // The checked state is set before the width is read, so checkMarkWidth is the width of the
        // checked image; it is then reset to the row's real state.
        checkMarkDrawable.setState(CHECKED_STATE_SET);
        this.unscheduleDrawable(checkMarkDrawable);

        checkMarkWidth = checkMarkDrawable.getIntrinsicWidth();

        checkMarkDrawable.setState(getDrawableState());

        setMinimumHeight(checkMarkDrawable.getIntrinsicHeight());

        updatePadding();

        // checked is still false here, so this call does nothing unless the field's default
        // changes.
        setChecked(checked);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (checkMarkDrawable != null) {
            int[] myDrawableState = getDrawableState();

            checkMarkDrawable.setState(myDrawableState);
            // The mark is not a child view, so a redraw must be requested by hand.
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Drawable buttonDrawable = checkMarkDrawable;
        if (buttonDrawable != null) {
            final int height = buttonDrawable.getIntrinsicHeight();

            // Vertically centered between the paddings
            int y = getPaddingTop() + (getHeight() - height - getPaddingTop() - getPaddingBottom()) / 2;

            int left = 0; // left check box
            // A non-zero right reservation means left-to-right mode, so the mark sits at the right
            // edge; otherwise it sits at x 0.
            if (drawablePaddingRight != 0) {
                left = getWidth() - checkMarkWidth;
            }
            final int top = y;
            final int bottom = top + height;
            final int right = left + checkMarkWidth;

            checkMarkDrawable.setBounds(left, top, right, bottom);
            checkMarkDrawable.draw(canvas);
        }
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The checked value is applied after the superclass state, so the drawable state is
        // refreshed on top of the restored view.
        setChecked(savedState.checked);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ret = new SavedState(superState);
        ret.checked = checked;

        return ret;
    }

    @Override
    public boolean performClick() {
        // The toggle runs before super.performClick, so click listeners already see the new
        // checked value.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value skips the drawable refresh and redraw.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void updatePadding() {
        int restoredDrawablePaddingLeft;
        int restoredDrawablePaddingRight;

        if (checkMarkDrawable != null) {
            if (Helper.isRtl()) {
                // In right-to-left mode the mark's room goes on the left, matching the x 0
                // position used in onDraw.
                restoredDrawablePaddingLeft = checkMarkWidth + space;
                restoredDrawablePaddingRight = 0;
            } else {
                restoredDrawablePaddingLeft = 0;
                restoredDrawablePaddingRight = checkMarkWidth + space;
            }
        } else {
            restoredDrawablePaddingLeft = 0;
            restoredDrawablePaddingRight = 0;
        }

        // The fields start at 0, so in left-to-right mode the first call always counts as a change
        // whenever checkMarkWidth + space is positive.
        boolean changed = restoredDrawablePaddingLeft != drawablePaddingLeft
                || restoredDrawablePaddingRight != drawablePaddingRight;
        drawablePaddingLeft = restoredDrawablePaddingLeft;
        drawablePaddingRight = restoredDrawablePaddingRight;
        if (changed) {
            // setPadding2 adds space again, so with a 48 px mark and 8 px space the left-to-right
            // padding becomes 8 on the left and 64 on the right; top and bottom are set to 0.
            super.setPadding2(restoredDrawablePaddingLeft, 0, restoredDrawablePaddingRight, 0);
            requestLayout();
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

        private boolean checked;

        private SavedState(Parcel in) {
            super(in);

            // Reads back the 1 or 0 int written by writeToParcel, after the superclass state, in
            // the same order.
            checked = in.readInt() == 1;
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(checked ? 1 : 0);
        }
    }
}
