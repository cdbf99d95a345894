/*
 * Draws a slider for one color channel: a gradient bar exactly 256 pixels wide, with an indicator
 * drawable below it at the current value. Horizontal touches become values from 0 to 255, which
 * are reported to an OnBarColorChangedListener. updateMinSize derives the measured size, the bar
 * rectangle and the gradient paint from the padding, the indicator size and the Type. It reruns
 * whenever any of these change, and onDraw and onTouchEvent use the rectangle it leaves. Type
 * holds each channel's gradient ends, mask and shift, which ColorPicker also uses to pack and
 * unpack colors.
 */
package com.nordadex.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.nordadex.android.mishmaron.R;

public class ColorPickerBar extends View {

    private Paint barPaint;
    private Rect barRect;
    /**
     * This initializer runs after the View constructor returns, so getResources is usable here. A
     * null drawable leaves the indicator size at 0 and skips drawing it.
     */
    private Drawable indicator = ResourcesCompat.getDrawable(getResources(), R.drawable.color_picker_bar_indicator, null);
    private int indicatorWidth;
    private int indicatorHeight;
    private int minWidth;
    private int minHeight;
    private int value;
    private boolean track;
    private Type type;
    private OnBarColorChangedListener barColorChangedListener;

    public ColorPickerBar(Context context) {
        this(context, null);
    }

    public ColorPickerBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (indicator != null) {
            indicatorWidth = indicator.getIntrinsicWidth();
            indicatorHeight = indicator.getIntrinsicHeight();
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPickerBar, defStyle, 0);

        value = a.getInt(1, 0);
        // The type attribute is used as an ordinal into Type: 0, the default, is alfa and 3 is
        // blue. Any value outside 0 to 3 throws.
        type = Type.values()[a.getInt(0, 0)];

        a.recycle();

        updateMinSize();
    }

    public OnBarColorChangedListener getBarColorChangedListener() {
        return barColorChangedListener;
    }

    public void setBarColorChangedListener(OnBarColorChangedListener barColorChangedListener) {
        this.barColorChangedListener = barColorChangedListener;
    }

    public Type getType() {
        return this.type;
    }

    public void setType(Type type) {
        this.type = type;
        updateMinSize();
        invalidate();
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Stores the value as given, without clamping or calling the listener. Only touch input clamps
     * the value and reports it.
     */
    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.value = this.value;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        this.value = ss.value;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        updateMinSize();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and always reports the minimum size. For example, a 20 by 10
        // indicator with no padding gives 276 by 30 pixels.
        updateMinSize();
        setMeasuredDimension(minWidth, minHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press starts tracking only between the top and bottom padding. It then falls
                // through, so the press itself already sets a value.
                if (y >= getPaddingTop() && y <= (getHeight() - getPaddingBottom())) {
                    track = true;
                }
                // falls through
            case MotionEvent.ACTION_MOVE:
                if (track) {
                    // One step per pixel from the bar's left edge. With barRect.left at 10, a
                    // touch at x=150 gives 140, and x below 10 or above 265 clamps to 0 or 255.
                    value = (int) (x - barRect.left);
                    if (value < 0) {
                        value = 0;
                    } else if (value > 255) {
                        value = 255;
                    }
                    invalidate();

                    OnBarColorChangedListener cl = barColorChangedListener;
                    if (cl != null) {
                        cl.barColorChanged(this, value);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                track = false;
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = barPaint;
        if (p != null) {
            canvas.drawRect(barRect, p);
        }
        Drawable i = indicator;
        if (i != null) {
            // Centers the indicator on the value's pixel. The half-indicator inset of barRect.left
            // and the indicatorWidth added to minWidth leave room for it at 0 and 255.
            int left = barRect.left + value - indicatorWidth / 2;
            i.setBounds(left, barRect.bottom, left + indicatorWidth, barRect.bottom + indicatorHeight);
            i.draw(canvas);
        }
    }

    private void updateMinSize() {
        // The bar is twice the indicator height, and at least 5 pixels. The indicator hangs below
        // it, which is why minHeight adds indicatorHeight.
        int barSize = indicatorHeight * 2;
        if (barSize < 5) barSize = 5;
        minWidth = getPaddingLeft() + getPaddingRight() + indicatorWidth + 256;
        minHeight = getPaddingTop() + getPaddingBottom() + barSize + indicatorHeight;

        int left = indicatorWidth / 2 + getPaddingLeft();

        // A type set to null through setType ends up as blue here.
        if (type == null) {
            type = Type.blue;
        }
        Type t = type;
        if (t == null) {
            barPaint = null;
        } else {
            Shader shader = new LinearGradient(left, getPaddingTop(),
                    left + 256, getPaddingTop(),
                    t.colors, null, Shader.TileMode.CLAMP);
            barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            barPaint.setShader(shader);
            barPaint.setStyle(Paint.Style.FILL);
        }
        barRect = new Rect(left, getPaddingTop(), left + 256, getPaddingTop() + barSize);
    }

    /**
     * Each constant gives a gradient from black to the channel's full color, the mask for that
     * channel's byte in an ARGB int, and the shift to that byte.
     */
    public enum Type {
        alfa(new int[]{0xff000000, 0xffffffff}, 0xff000000, 24),
        red(new int[]{0xff000000, 0xffff0000}, 0x00ff0000, 16),
        green(new int[]{0xff000000, 0xff00ff00}, 0x0000ff00, 8),
        blue(new int[]{0xff000000, 0xff0000ff}, 0x000000ff, 0);

        private int shift;
        private int filter;
        private int[] colors;

        Type(int[] colors, int filter, int shift) {
            this.colors = colors;
            this.filter = filter;
            this.shift = shift;
        }

        public int updateColor(int source, int value) {
            // Clears the channel's byte and ORs in the value, which is expected to be 0 to 255.
            // Example: blue with 0xff102030 and 0x7f gives 0xff10207f.
            return (source & (~filter)) | (value << shift);
        }

        public int getBarColor(int source) {
            // The final & 0xff matters for alfa: 0xff000000 >> 24 sign-extends to -1, and the mask
            // turns that back into 255.
            return ((source & filter) >> shift) & 0xff;
        }

    }

    public interface OnBarColorChangedListener {
        void barColorChanged(ColorPickerBar colorPickerBar, int value);
    }

    /**
     * Writes the value after the framework's state and reads it back in the same order.
     */
    static class SavedState extends BaseSavedState {
        int value;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.value = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.value);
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
