/*
 * Defines the license states, whose labels come from a string array indexed by declaration order.
 */
package com.nordadex.android.mishmaron.enums;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.utils.Helper;

public enum ProLicense {
    free,
    pro,
    suspended;

    @Override
    public String toString() {
        // Uses ordinal(), so reordering or inserting constants changes which label each one shows.
        return Helper.getContext().getResources().getStringArray(R.array.enum_license)[this.ordinal()];
    }
}
