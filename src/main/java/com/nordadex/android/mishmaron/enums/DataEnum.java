/*
 * Contract for enums that expose a numeric id through getId, as ExtraHoursType and SummaryType do.
 */
package com.nordadex.android.mishmaron.enums;

public interface DataEnum {
    public long getId();
}
