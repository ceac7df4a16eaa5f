/*
 * ORMLite row for the "download" table that pairs a download id string with a file string. The
 * FIELD_NAME constants give the column names for use in queries.
 */
package com.callarel.vimi.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "download")
public class DownloadInfo implements Serializable {
	
	private static final long serialVersionUID = -2080069984941939324L;
	
	public static final String FIELD_NAME_DOWNLOAD_ID = "download_id";
	public static final String FIELD_NAME_DOWNLOAD_FILE = "download_file";
	
	/**
	 * The database generates this id on insert, so leave it unset for new rows.
	 */
	@DatabaseField(generatedId = true)
	public int id;
	
	@DatabaseField(columnName = FIELD_NAME_DOWNLOAD_ID, dataType = DataType.STRING)
	public String downloadId;

	@DatabaseField(columnName = FIELD_NAME_DOWNLOAD_FILE, dataType = DataType.STRING)
	public String downloadFile;

}
