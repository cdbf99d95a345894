/*
 * Copies a Drive API file's id, name and modified time into plain serializable fields, which the
 * browser dialog saves in its instance state.
 */
package com.nordadex.android.mishmaron.utils;

import com.google.api.services.drive.model.File;

import java.io.Serializable;
import java.util.Date;

public class GoogleDriveFileHolder implements Serializable {
	public String id;
	public String title;
	public Date modifiedDate;

	public GoogleDriveFileHolder(File file) {
		this.id = file.getId();
		this.title = file.getName();
		this.modifiedDate = new Date(file.getModifiedTime().getValue());
	}
}
