/*
 * Gathers app-wide helpers that reach resources and storage through Helper.getContext: a rounded
 * color swatch for shift types, locale-aware money formatting that blanks non-positive amounts,
 * and backup and shared folders under the app's external files area. shareFile writes text as
 * UTF-8 into the shared folder, optionally after a byte order mark, then passes the file to
 * generateShareUri for a content Uri. getEmailSubject builds a subject from the app name, a fixed
 * version string and, on request, the license tier.
 */
package com.nordadex.android.mishmaron.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.enums.ProLicense;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.utils.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * General helper functions
 */
public class MishmaronHelper {
    /**
     * The three-byte UTF-8 byte order mark that shareFile writes first when asked, so readers that
     * look for it detect the encoding.
     */
    private static final byte[] UTF_8_BOM = new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf};

    public static Drawable getShiftTypeDrawable(int color) {
        float cornerRadius = Helper.getContext().getResources().getDimension(R.dimen.shift_type_drawable_rect);

        // RoundRectShape takes an x and y radius for each of the four corners, so eight equal
        // values round every corner alike; the null inset and inner radii leave the shape filled.
        float[] outerRadius = new float[]{
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius};

        ShapeDrawable shapeDrawable = new ShapeDrawable(
                new RoundRectShape(outerRadius, null, null));
        shapeDrawable.getPaint().setColor(color);
        // Forces full opacity, overriding any alpha carried in color.
        shapeDrawable.getPaint().setAlpha(255);

        return shapeDrawable;

    }

    /**
     * format salary (double)
     */
    public static String formatSalary(double salary) {
        // Zero and negative salaries show as blank; others get two decimals in the device locale,
        // so 1234.5 gives 1234.50 or 1234,50.
        if(salary <= 0) {
            return "";
        }
        return String.format(Locale.getDefault(), "%.2f", salary);
    }

    /**
     * format expenses (Double)
     */
    public static String formatExpenses(Double expenses) {
        // Null is treated like a non-positive amount and shown as blank.
        if(expenses == null || expenses <= 0) {
            return "";
        }
        return String.format(Locale.getDefault(), "%.2f", expenses);
    }

    // block: backup support

    public static File getBackupDirectory() {
        File dir = new File(Helper.getContext().getExternalFilesDir(null), "backup");
        if(!dir.isDirectory()) {
            // The folder is created on first use; if mkdirs fails the method returns null, so
            // callers must check for null.
            if(!dir.mkdirs()) {
                Logger.error("Failed to create directory: %s", dir.getAbsolutePath());
                return null;
            }
        }
        return dir;
    }

    // end-block: backup support

    // block: sharing support

    public static File getSharedDirectory() {
        File dir = new File(Helper.getContext().getExternalFilesDir(null), "shared");
        // Same create-on-demand rule as the backup folder, under a separate shared folder.
        if(!dir.isDirectory()) {
            if(!dir.mkdirs()) {
                Logger.error("Failed to create directory: %s", dir.getAbsolutePath());
                return null;
            }
        }
        return dir;
    }

    /** writes content to a file in the shared directory and returns its share Uri
     *
     * @param name share file name
     * @return shared file Uri
     */
    static public Uri shareFile(String name, String content, boolean useUTF8BOM) {
        File dir = getSharedDirectory();
        if(dir == null) {
            return null;
        }
        File shareFile = new File(dir, name);
        // FileOutputStream truncates any existing file with this name, so an earlier share file is
        // overwritten.
        try (FileOutputStream os = new FileOutputStream(shareFile)) {
            if(useUTF8BOM) {
                os.write(UTF_8_BOM);
            }
            os.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error(e, "Failed to create shared file: %s", shareFile.getAbsolutePath());
            // A write failure returns null just like a missing folder, so callers cannot tell the
            // two apart.
            return null;
        }
        return generateShareUri(shareFile);
    }

    public static Uri generateShareUri(File shareFile) {
        // The authority must match a FileProvider declared by the app, and the file must lie
        // inside its configured paths, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(Helper.getContext(),
                "com.nordadex.android.mishmaron.provider", shareFile);
    }

    // end-block: sharing support


    // subject of emails issued by the application
    public static String getEmailSubject(boolean withLicense) {
        
        if(withLicense) {
            ProLicense proLicense = LicenseHelper.getProLicense();
            // A suspended license is reported as pro in the subject.
            if(ProLicense.suspended.equals(proLicense)) {
                proLicense = ProLicense.pro;
            }
            // Free users get the plain subject of app name and version.
            if(!proLicense.equals(ProLicense.free)) {
                return String.format("%s %s %s", Helper.getContext().getString(R.string.app_name), proLicense, "6.1.3");
            }
        }
        return String.format("%s %s", Helper.getContext().getString(R.string.app_name), "6.1.3");
    }
}
