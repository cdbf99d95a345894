/*
 * Combines three ColorPickerBar children (red, green, then blue) into a vertical picker. A shared
 * bar listener merges the bar that moved into the stored color with
 * ColorPickerBar.Type.updateColor and passes the new int to the OnColorChangeListener. setColor
 * works the other way: it splits a color into the three bar values without notifying anyone. Only
 * the color is saved across state restoration.
 */
package com.nordadex.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nordadex.android.mishmaron.R;

public class ColorPicker extends LinearLayout {

    /**
     * Packed ARGB int. The bars only change the red, green and blue bytes, so the alpha byte stays
     * as last passed to setColor.
     */
    private int color;
    private ColorPickerBar redBar;
    private ColorPickerBar greenBar;
    private ColorPickerBar blueBar;
    private OnColorChangeListener colorChangeListener;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the superclass because this class overrides setOrientation with an empty body, so
        // outside callers cannot change the layout from vertical.
        super.setOrientation(VERTICAL);

        int space = (int) context.getResources().getDimension(R.dimen.color_picker_bar_space);

        final ColorPickerBar.OnBarColorChangedListener barColorChangedListener = new ColorPickerBar.OnBarColorChangedListener() {
            @Override
            public void barColorChanged(ColorPickerBar colorPickerBar, int value) {
                // Example: color 0xff102030 with the green bar reporting 0x80 gives (0xff102030 &
                // ~0x0000ff00) | (0x80 << 8) = 0xff108030.
                color = colorPickerBar.getType().updateColor(color, value);
                OnColorChangeListener cl = colorChangeListener;
                if (cl != null) {
                    cl.colorChange(ColorPicker.this, color);
                }
            }
        };

        redBar = new ColorPickerBar(context);
        redBar.setType(ColorPickerBar.Type.red);
        redBar.setBarColorChangedListener(barColorChangedListener);

        greenBar = new ColorPickerBar(context);
        greenBar.setType(ColorPickerBar.Type.green);
        // Only the middle bar gets vertical padding, which puts the spacing from the dimension
        // resource above and below it. The bar's setPadding override then recomputes its size.
        greenBar.setPadding(0, space, 0, space);
        greenBar.setBarColorChangedListener(barColorChangedListener);

        blueBar = new ColorPickerBar(context);
        blueBar.setType(ColorPickerBar.Type.blue);
        blueBar.setBarColorChangedListener(barColorChangedListener);

        addView(redBar);
        addView(greenBar);
        addView(blueBar);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPicker);
        int color = a.getColor(0, 0);

        // Must run after the three bars exist, because setColor writes into each of them. The
        // color comes from the first styleable attribute, and is 0 when that attribute is absent.
        setColor(color);

        a.recycle();
    }

    public OnColorChangeListener getColorChangeListener() {
        return colorChangeListener;
    }

    public void setColorChangeListener(OnColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    public int getColor() {
        return this.color;
    }

    /**
     * Unlike a drag, this never calls the change listener. ColorPickerBar.setValue is silent too,
     * so setting a color raises no callback.
     */
    public void setColor(int color) {
        this.color = color;

        color |= 0xff000000;

        redBar.setValue(ColorPickerBar.Type.red.getBarColor(color));
        greenBar.setValue(ColorPickerBar.Type.green.getBarColor(color));
        blueBar.setValue(ColorPickerBar.Type.blue.getBarColor(color));
    }

    @Override
    public void setOrientation(int orientation) {
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.color = color;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        // The bars are added without view ids, so the framework keeps no state for them.
        // Re-applying the color here is what puts them back in place.
        setColor(ss.color);
        super.onRestoreInstanceState(ss.getSuperState());
    }

    public interface OnColorChangeListener {
        void colorChange(ColorPicker colorPicker, int color);
    }

    /**
     * Writes the color after the framework's own state; the Parcel constructor reads it back in
     * the same order.
     */
    static class SavedState extends View.BaseSavedState {
        int color;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.color = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.color);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

}
