/*
 * Immutable holder pairing a shift type with the Context and callback its list row needs. The
 * adapter uses the Context to build the popup menu and sends menu picks and row clicks to the
 * callback.
 */
package com.nordadex.android.mishmaron.ui.shiftTypeList.data;

import android.content.Context;

import com.nordadex.android.mishmaron.database.ShiftType;

public class ShiftTypeItem {
    private final Context context;
    private final ShiftTypeItemAction shiftTypeItemAction;
    private final ShiftType shiftType;

    public ShiftTypeItem(Context context, ShiftTypeItemAction shiftTypeItemAction, ShiftType shiftType) {
        this.context = context;
        this.shiftTypeItemAction = shiftTypeItemAction;
        this.shiftType = shiftType;
    }

    public Context getContext() {
        return context;
    }

    public ShiftType getShiftType() {
        return shiftType;
    }

    public ShiftTypeItemAction getShiftTypeItemAction() {
        return shiftTypeItemAction;
    }

    /**
     * The boolean from onShiftTypeItemAction is returned to the PopupMenu as its menu-click
     * result. shiftTypePosition is the item's adapter index at the moment of the pick, or -1 if
     * its id is no longer in the list.
     */
    public interface ShiftTypeItemAction {
        boolean onShiftTypeItemAction(int menuItemId, ShiftType shiftType, int shiftTypePosition);

        void onShiftTypeClicked(ShiftType shiftType);
    }
}
