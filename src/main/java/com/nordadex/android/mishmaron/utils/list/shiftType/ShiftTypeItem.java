/*
 * Renders one shift type as a list row with its name, color and an actions popup. getView marks
 * the row checked when the type is the default from settings. For that default it hides the
 * actions button and forgets it, so showActionMenu does nothing. Menu choices reach
 * onMenuItemClick, which forwards the item id and shift type to the ShiftTypeAction callback.
 */
package com.nordadex.android.mishmaron.utils.list.shiftType;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.appcompat.widget.PopupMenu;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.ShiftType;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;

public class ShiftTypeItem implements ShiftTypeListItem, PopupMenu.OnMenuItemClickListener {
    public interface ShiftTypeAction {
        public boolean onShiftTypeAction(int actionId, ShiftType shiftType);
    }

    private Context context;
    private ShiftTypeAction shiftTypeAction;
    private ShiftType shiftType;

    /**
     * Actions button of the last bound view; null before getView runs and after binding the
     * default type.
     */
    private View btnShowActions;

    public ShiftTypeItem(Context context, ShiftTypeAction shiftTypeAction, ShiftType shiftType) {
        this.context = context;
        this.shiftTypeAction = shiftTypeAction;
        this.shiftType = shiftType;
    }

    public ShiftType getShiftType() {
        return shiftType;
    }

    @Override
    public int getType() {
        return ITEM_VIEW_TYPE_SHOW;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.shift_type_item, parent, false);
        }

        if (view != null) {
            CheckedTextView shiftTypeName = view.findViewById(R.id.shiftTypeName);
            View shiftTypeColor = view.findViewById(R.id.shiftTypeColor);
            btnShowActions = view.findViewById(R.id.btnShowActions);
            // A type is checked when its id equals the default id from settings; the id must be
            // non-null because equals is called on it.
            boolean checked = shiftType.getId().equals(SettingsHelper.getShiftTypeDefaultId());

            if (shiftTypeName != null) {
                // Kept non-clickable so touches on the name are not consumed by the text view and
                // the row click still fires.
                shiftTypeName.setClickable(false);
                shiftTypeName.setText(shiftType.getName());
                shiftTypeName.setChecked(checked);
            }

            if (shiftTypeColor != null) {
                // The background is set even when the drawable is null, which clears a color left
                // by a recycled row, and the view is then hidden.
                shiftTypeColor.setBackground(shiftType.getDrawable());

                boolean visible = (shiftType.getDrawable() != null);

                UiHelper.setVisibility(shiftTypeColor, visible, false);
            }

            // Set click listener for btnShowActions
            if (btnShowActions != null) {
                btnShowActions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popup = new PopupMenu(context, view);
                        popup.setOnMenuItemClickListener(ShiftTypeItem.this);
                        popup.inflate(R.menu.shift_type_list_item);

                        popup.show();
                    }
                });

                // Disable actions menu for default shift type
                UiHelper.setVisibility(btnShowActions, !checked, false);

                // Nulling the field after hiding the button means a later showActionMenu call
                // cannot open actions for the default type; for other types the field keeps this
                // row's button.
                if (checked) {
                    btnShowActions = null;
                }
            }
        }

        return view;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (shiftTypeAction != null) {
            return shiftTypeAction.onShiftTypeAction(menuItem.getItemId(), shiftType);
        }

        return false;
    }

    public void showActionMenu() {
        try {
            if (btnShowActions != null) {
                btnShowActions.performClick();
            }
        } catch (Exception ex) {
            Logger.error(ex, "Unexpected error: 100");
            Helper.showMessage("Unexpected error: 100");
        }
    }
}
