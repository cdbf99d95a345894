/*
 * Sort direction with two constants, ascending and descending, with no id or label.
 */
package com.nordadex.android.mishmaron.enums;

public enum ShiftSortOrder {
    asc,
    desc
}
