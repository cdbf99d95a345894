/*
 * Draws the app's own list divider between RecyclerView rows, but reserves no divider spacing for
 * rows that are plain TextViews. All other rows get the standard DividerItemDecoration offsets.
 */
package com.nordadex.android.mishmaron.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.nordadex.android.mishmaron.R;

public class ListDividerItemDecoration extends DividerItemDecoration {
    public ListDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        // Replaces the default divider with the app drawable. The null theme resolves it without
        // theme attributes.
        setDrawable(
                ResourcesCompat.getDrawable(
                        context.getResources(),
                        R.drawable.list_divider,
                        null));
    }

    @Override
    public void getItemOffsets(
            @NonNull Rect outRect,
            @NonNull View view,
            @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        // TextView rows get zero offsets, so no space is reserved around them for a divider. Every
        // other view keeps the orientation-based offset from the superclass.
        if (view instanceof TextView) {
            outRect.set(0, 0, 0, 0);
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
