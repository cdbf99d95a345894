/*
 * Converts between optional Double values and text; format gives two decimals with a dot via
 * Locale.ENGLISH (3.456 becomes 3.46) or empty for null, while getDouble yields null for blank or
 * unparsable text.
 */
package com.nordadex.android.mishmaron.utils;

import com.nordadex.android.common.logger.Logger;

import java.util.Locale;

public class FormatHelper {
    public static String format(Double value) {
        if (value == null) {
            return "";
        }
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    public static Double getDouble(String value) {
        try {
            if (value.trim().length() != 0) {
                Logger.info("Convert '%s' to double.", value);
                return Double.parseDouble(value);
            }
        } catch (NumberFormatException e) {
            Logger.error(e, "Failed to parse value '%s'", value);
        }
        return null;
    }
}
