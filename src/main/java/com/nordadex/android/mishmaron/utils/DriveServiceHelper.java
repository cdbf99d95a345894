/*
 * Drive operations built on BaseDriveServiceHelper for backups kept in one folder named
 * BASE_DIR_NAME. getBaseFolderId finds or creates that folder, and both the listing and the
 * cleanup limit their queries to its id and to the custom backup MIME type, so files of other
 * types in the folder are never seen.
 */
package com.nordadex.android.mishmaron.utils;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.ui.driveBrowser.data.DriveItem;
import com.nordadex.android.utils.BaseDriveServiceHelper;

import java.util.LinkedList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DriveServiceHelper extends BaseDriveServiceHelper {

    public static final String MIME_TYPE_SHIFT_LOGGER = "application/shift-logger-backup";
    public static final String BASE_DESCRIPTION = "Shift Logger backup file";

    private static final String BASE_DIR_NAME = "Shift Logger";

    public DriveServiceHelper(Context context, @Nullable GoogleSignInAccount account) {
        super(context,account);
    }

    public DriveServiceHelper(Context context) {
        super(context);
    }

    /**
     * The query matches a non-trashed folder with this name anywhere in Drive, not only at the
     * root, and takes the first hit when several exist; no order is requested, so the service
     * decides which one that is. A missing folder is created with a null parent, and a null result
     * throws, so callers never get a null id. The other two methods each call this first, so every
     * listing or cleanup starts with this lookup.
     */
    @Nonnull
    public String getBaseFolderId() throws Exception {
        //search for root folder!
        FileList fileList = queryFiles(new String[]{
                        "id"
                },
                String.format("%s=false and %s='%s' and %s='%s'",
                        "trashed",
                        "mimeType", "application/vnd.google-apps.folder",
                        "name", BASE_DIR_NAME), null);

        //create if not exists!
        if (fileList.getFiles().size() > 0) {
            return fileList.getFiles().get(0).getId();
        } else {
            File file = createFolder(BASE_DIR_NAME, null);
            if (file != null) {
                return file.getId();
            } else {
                throw new IllegalStateException("Failed to find or create base folder");
            }
        }
    }

    /**
     * Retrieves a list of backup files in the base folder on Google Drive
     */
    @Nonnull
    public LinkedList<DriveItem> listBackupFiles() throws Exception {
        // Results come newest first by modifiedTime; if the folder had to be created just now, the
        // list is empty.
        LinkedList<DriveItem> driveItems = new LinkedList<>();
        String baseFolderId = getBaseFolderId();
        FileList fileList = queryFiles(new String[]{
                        "id",
                        "name",
                        "modifiedTime"
                },
                String.format("%s=false and %s='%s' and %s in '%s'",
                        "trashed",
                        "mimeType", MIME_TYPE_SHIFT_LOGGER,
                        "parents", baseFolderId),
                "modifiedTime desc"
        );
        //add files ... no folders!
        if (fileList != null) {
            for (File file : fileList.getFiles()) {
                driveItems.add(new DriveItem(file));
            }
        }
        return driveItems;
    }

    /**
     * Keeps the ten newest automatic backups and deletes the rest: the counter skips ten files, so
     * with 13 matches the last three, the oldest, are deleted. Failures are logged, never thrown,
     * so the caller's upload result stands, and a failing delete ends the loop with later files
     * left in place.
     */
    public void deleteOldAutomaticBackups(String automaticBackupPrefix) {
        FileList fileList;
        try {
            String baseFolderId = getBaseFolderId();

            Logger.info("Listing old automatic backup files...");

            try {
                //do query
                fileList = queryFiles(new String[]{
                                "id"
                        },
                        String.format("%s=false and %s='%s' and %s in '%s' and %s contains '%s'",
                                "trashed",
                                "mimeType", MIME_TYPE_SHIFT_LOGGER,
                                "parents", baseFolderId,
                                "name", automaticBackupPrefix),
                        "modifiedTime desc"
                );
            } catch (Exception e) {
                Logger.error(e, "Failed to list old automatic backup files.");
                return;
            }

            //delete files, keeping the 10 newest
            if (fileList != null && fileList.getFiles() != null) {
                Logger.info("Old automatic backup files count: %d", fileList.getFiles().size());
                int i = 10;
                for (File file : fileList.getFiles()) {
                    if (i-- > 0) {
                        continue;
                    }
                    delete(file.getId());
                }
            }
        } catch (Exception e) {
            Logger.error(e,"Fail to delete old automatic backups.");
        }
    }
}
