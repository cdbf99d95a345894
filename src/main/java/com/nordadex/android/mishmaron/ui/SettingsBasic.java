/*
 * Builds a clickable settings row that stacks a title and a description vertically and centres
 * them. The constructor locks orientation and gravity, adds a horizontal inset of one spacing
 * unit, creates both text views, then styles them from XML attributes with resource fallbacks.
 * Later padding changes must go through setPadding2, because the plain setPadding override ignores
 * calls while disableSetPadding is true.
 */
package com.nordadex.android.mishmaron.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.ui.UiHelper;

/**
 * Settings component for TextView widget
 *
 */
public class SettingsBasic extends LinearLayout {
    private TextView title;
    private TextView description;
    /**
     * Never cleared in this class, so every outside setPadding call is ignored.
     */
    private boolean disableSetPadding = true;
    private int space;

    public SettingsBasic(Context context) {
        this(context, null);
    }

    public SettingsBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOrientation(VERTICAL);
        super.setGravity(Gravity.CENTER);

        setClickable(true);
        // Added to the left and right padding by setPadding2 and used as the gap above the
        // description.
        space = (int) context.getResources().getDimension(R.dimen.settings_check_text_view_padding);
        setPadding2(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());

        float factor;
        try {
            // Falls back to 1 on failure, so text sizes are then taken as already unscaled.
            factor = context.getApplicationContext().getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            factor = 1;

            // The layout editor preview has no real display metrics, so the failure is only logged
            // at runtime.
            if (!isInEditMode())
                Logger.error(e, "Failed to get density");
        }

        // Create title and description views
        title = new TextView(context);
        description = new TextView(context);
        title.setClickable(false);
        title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        description.setClickable(false);
        description.setPadding(0, space, 0, 0);
        description.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(title);
        addView(description);


        // The numeric indices below address entries of the SettingsBasic styleable array and must
        // match its order.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingsBasic);

        setTitle(ta.getString(3));
        // A value of -1 marks the attribute as absent, since a real dimension is never negative.
        float titleSize = ta.getDimension(5, -1);
        titleSize = titleSize < 0 ? context.getResources().getDimension(R.dimen.settings_title_text_size) : titleSize;
        // getDimension returns pixels but setTextSize expects scaled units, so dividing by density
        // undoes the scaling; for example, 32 px at density 2 gives 16.
        title.setTextSize(titleSize / factor);

        if (ta.hasValue(4)) {
            title.setTextColor(ta.getColorStateList(4));
        }

        setDescription(ta.getString(0));
        float descriptionSize = ta.getDimension(2, -1);
        descriptionSize = descriptionSize < 0 ? context.getResources().getDimension(R.dimen.settings_description_text_size) : descriptionSize;
        description.setTextSize(descriptionSize / factor);

        if (ta.hasValue(1)) {
            description.setTextColor(ta.getColorStateList(1));
        } else {

            // Without an XML colour, the description always gets the resource colour list, unlike
            // the title, which keeps the TextView default.
            description.setTextColor(context.getResources().getColorStateList(R.color.settings_description_color));
        }

        // Must come after the last read, because the array returns to a shared pool.
        ta.recycle();
    }

    public void setDescription(String description) {
        this.description.setText(description);
        // A null, empty or whitespace-only text makes the description's visibility false, so an
        // empty row shows only the title.
        UiHelper.setVisibility(this.description, description != null && description.trim().length() > 0, true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The children get the state too, so colour state lists on either text can show the
        // disabled look.
        title.setEnabled(enabled);
        description.setEnabled(enabled);
    }

    @Override
    public void setOrientation(int orientation) {
        // This is a no-op so the vertical layout set through super in the constructor cannot be
        // changed.
        return;
    }

    @Override
    public void setGravity(int gravity) {
        return;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (disableSetPadding) {
            return;
        }
        setPadding2(left, top, right, bottom);
    }

    public void setPadding2(int left, int top, int right, int bottom) {
        // The spacing is added on top of the given values, so setPadding2(0, 0, 0, 0) still leaves
        // a horizontal inset of space on each side.
        super.setPadding(left + space, top, right + space, bottom);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }
}
