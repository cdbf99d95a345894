package com.nordadex.android.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

/**
 * Utility class that can be called from any where.
 */
public class Helper {

    private static Context context;

    /**
     * Init the helper class to be used from any where in the app.
     *
     * @param context The application context
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Helper's context cannot be null!");
        }
        Helper.context = context;
    }

    /**
     * Check if the app is running on an emulator.
     *
     * @return true if app is run on emulator, otherwise false.
     */
    public static boolean isEmulator() {
        try {
            return Build.MANUFACTURER.contains("Genymotion") ||
                    Build.MODEL.contains("google_sdk") ||
                    Build.MODEL.toLowerCase().contains("droid4x") ||
                    Build.MODEL.contains("Emulator") ||
                    Build.MODEL.contains("Android SDK built for x86") ||
                    Build.HARDWARE.equals("goldfish") ||
                    Build.HARDWARE.equals("vbox86") ||
                    Build.HARDWARE.toLowerCase().contains("nox") ||
                    Build.FINGERPRINT.contains("Emulator") ||
                    Build.FINGERPRINT.startsWith("generic") ||
                    Build.PRODUCT.equals("sdk") ||
                    Build.PRODUCT.equals("google_sdk") ||
                    Build.PRODUCT.equals("sdk_x86") ||
                    Build.PRODUCT.equals("vbox86p") ||
                    Build.PRODUCT.toLowerCase().contains("nox") ||
                    Build.BOARD.toLowerCase().contains("nox") ||
                    Build.DEVICE.equals("emu64xa") ||
                    Build.DEVICE.equals("emu64x") ||
                    Build.DEVICE.contains("emulator") ||
                    Build.BRAND.startsWith("generic") &&
                            Build.DEVICE.startsWith("generic");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Get app context initiated in {@link #init(Context)}.
     *
     * @return The application context.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Show long message toast in context provided in {@link #init(Context)}.
     *
     * @param msg  The message to be shown.
     * @param args Format args
     */
    public static void showMessage(String msg, Object... args) {
        if (msg == null) msg = "null";
        Toast.makeText(context, String.format(msg, args), Toast.LENGTH_LONG).show();
    }

    /**
     * Check if the device runs in RTL mode or not.
     * @return true in RTL mode, otherwise false.
     */
    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
