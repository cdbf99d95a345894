package com.nordadex.android.utils;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A utility for performing read/write operations on Drive files via the REST API.
 */
public class BaseDriveServiceHelper {
    /**
     * MIME type of folder
     */
    protected static final String MIME_TYPE_FOLDER = "application/vnd.google-apps.folder";

    /**
     * MIME type of binary data
     */
    protected static final String MIME_TYPE_GENERIC_FILE = "application/octet-stream";

    /**
     * List of params that can be used with query files.
     *
     * @see #queryFiles(String[], String, String)
     */
    public static final class Params {
        /**
         * Primary key of the file
         */
        public static final String ID = "id";

        /**
         * The MIME type of the file.
         */
        public static final String MIME_TYPE = "mimeType";

        /**
         * The name of the file. This is not necessarily unique within a folder.
         */
        public static final String NAME = "name";

        /**
         * Whether the user has starred the file.
         */
        public static final String STARRED = "starred";

        /**
         * The last time the file was viewed by this user.
         */
        public static final String VIEWED_BY_ME_TIME = "viewedByMeTime";

        /**
         * Whether the file has been trashed.
         */
        public static final String TRASHED = "trashed";

        /**
         * The parent folders of the file.
         */
        public static final String PARENTS = "parents";

        /**
         * Whether the file has been shared with the user.
         */
        public static final String SHARED_WITH_ME = "sharedWithMe";

        /**
         * Owners of the file.
         */
        public static final String OWNERS = "owners";

        /**
         * Users who have permission to read this file.
         */
        public static final String READERS = "readers";

        /**
         * Users who have permission to edit this file.
         */
        public static final String WRITERS = "writers";

        /**
         * A collection of arbitrary application specific metadata.
         */
        public static final String PROPERTIES = "properties";

        /**
         * The text extracted from the file.
         */
        public static final String FULL_TEXT = "fullText";

        /**
         * The last modified time of this file
         */
        public static final String MODIFIED_TIME = "modifiedTime";
    }

    /**
     * Sort order for arguments
     */
    public static final class Sort {
        public static final String ASC = "asc";
        public static final String DESC = "desc";
    }

    private final Executor executor = Executors.newSingleThreadExecutor();

    private final Drive drive;

    public BaseDriveServiceHelper(Context context) {
        this(context, GoogleSignIn.getLastSignedInAccount(context));
    }

    public BaseDriveServiceHelper(Context context, @Nullable GoogleSignInAccount account) {
        if (account == null)
            throw new IllegalStateException("Null Sign In Account");

        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(
                        context, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccount(account.getAccount());
        drive =
                new Drive.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new GsonFactory(),
                        credential)
                        .setRootUrl(System.getProperty("mishmaron.drive.rootUrl", Drive.DEFAULT_ROOT_URL))
                        .setApplicationName("Shift Logger")
                        .build();
    }

    /**
     * Query files in the drive.
     *
     * @param selectParams Fields to return in the query. If <code>null</code> or empty, the default fields are returned
     * @param q            query conditions
     * @param orderBy      order of sorting
     * @return list of matching files
     * @throws Exception
     */
    public FileList queryFiles(@Nullable String[] selectParams, @Nullable String q, @Nullable String orderBy) throws Exception {
        StringBuilder fields = new StringBuilder();
        if (selectParams != null && selectParams.length > 0) {
            for (String param : selectParams) {
                fields.append(',');
                fields.append(param);
            }
        }

        Drive.Files.List request = drive.files().list().setSpaces("drive");

        if (fields.length() > 0) {
            request.setFields(String.format("files(%s)", fields.substring(1)));
        }

        if (q != null) {
            request.setQ(q);
        }

        if (orderBy != null) {
            request.setOrderBy(orderBy);
        }

        return request.execute();
    }

    /**
     * Creates a folder in Drive.
     *
     * @param name     Folder name
     * @param parentId Parent folder ID. If <code>null</code> is given then will be newly created in <code>root</code> folder
     * @return file object with basic information {@code id,name}
     * @throws IOException
     */
    public File createFolder(@Nonnull String name, @Nullable String parentId) throws IOException {
        File meta = new File();
        meta.setName(name);
        meta.setMimeType(MIME_TYPE_FOLDER);
        meta.setParents(Collections.singletonList(parentId == null || parentId.trim().length() == 0 ? "root" : parentId));
        return drive.files().create(meta).setFields(String.format("%s,%s", Params.ID, Params.NAME)).execute();
    }

    /**
     * Uploads a file to Drive, updating the existing file with the same name, type and parent if there is one.
     *
     * @param file     The local java file
     * @param desc     Description
     * @param mimeType The file mime type
     * @param parentId Parent folder ID. If <code>null</code> is given then will be newly created in <code>root</code> folder
     * @return File Id if file is successfully saved, otherwise {@link IOException} is thrown
     */
    @Nonnull
    public String uploadFile(@Nonnull java.io.File file, @Nullable String desc, @Nonnull String mimeType, @Nullable String parentId) throws Exception {
        parentId = parentId == null || parentId.trim().length() == 0 ? "root" : parentId;
        String fileId = null;

        FileList matches = queryFiles(new String[]{Params.ID},
                String.format("%s=false and %s='%s' and %s='%s' and %s in '%s'", Params.TRASHED,
                        Params.MIME_TYPE, mimeType, Params.NAME,
                        file.getName().replace("\\", "\\\\").replace("'", "\\'"), Params.PARENTS, parentId),
                String.format("%s %s", Params.MODIFIED_TIME, Sort.DESC)
        );

        if (matches != null && matches.getFiles() != null && !matches.getFiles().isEmpty()) {
            fileId = matches.getFiles().get(0).getId();
        }

        FileContent mediaContent = new FileContent(MIME_TYPE_GENERIC_FILE, file);

        if (fileId != null) {
            // Update existing file
            drive.files().update(fileId, new File(), mediaContent)
                    .execute();
        } else {
            // Create new file
            File metadata = new File()
                    .setParents(Collections.singletonList(parentId))
                    .setMimeType(mimeType)
                    .setDescription(desc)
                    .setName(file.getName());

            File googleFile = drive.files().create(metadata, mediaContent).execute();

            if (googleFile == null)
                throw new IOException("Fail to create file in Google Drive");

            if (googleFile.getId() == null || googleFile.getId().trim().length() == 0)
                throw new IOException("Fail to create file in Google Drive, ID=" + googleFile.getId());

            fileId = googleFile.getId();
        }

        return fileId;
    }

    /**
     * Download file content.
     *
     * @param fileId      id of drive file
     * @param destination The destination file
     * @throws Exception
     */
    public void downloadFile(@Nonnull String fileId, @Nonnull java.io.File destination) throws Exception {
        try (OutputStream outputStream = new FileOutputStream(destination)) {
            drive.files()
                    .get(fileId)
                    .executeMediaAndDownloadTo(outputStream);
        }
    }

    /**
     * Delete file in drive.
     *
     * @param fileId id of drive file
     * @throws Exception
     */
    public void delete(String fileId) throws Exception {
        drive.files()
                .delete(fileId)
                .execute();
    }

    /**
     * Execute the given callable task in separate thread.
     *
     * @param callable The task
     * @param <T>      Result type
     * @return Task object
     */
    public <T> Task<T> task(Callable<T> callable) {
        return Tasks.call(executor, callable);
    }

}
