/*
 * Wraps a Google Drive API File as a serializable item holding its id, name and modified time,
 * with equality based on id and name only.
 */
package com.nordadex.android.mishmaron.ui.driveBrowser.data;

import com.google.api.services.drive.model.File;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class DriveItem implements Serializable {
    public String id;
    public String title;
    public Date modifiedDate;

    public DriveItem(File file) {
        this.id = file.getId();
        this.title = file.getName();
        // The Drive file must carry a modified time; if getModifiedTime() returns null, this
        // constructor throws NullPointerException.
        this.modifiedDate = new Date(file.getModifiedTime().getValue());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DriveItem driveItem = (DriveItem) o;

        return this.id.equals(driveItem.id) && this.title.equals(driveItem.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.title);
    }
}
