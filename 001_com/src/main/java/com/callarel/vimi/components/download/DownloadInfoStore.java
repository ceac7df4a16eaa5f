/*
 * Keeps one download record (an id and a file path) in an ORMLite SQLite table reached through
 * DatabaseHelper. A lazily created process-wide singleton gets its helper and DAO once, using the
 * application object from VimiAppImpl as context. saveDownload overwrites the first row it finds,
 * or creates one, so the table is treated as a single-record store. getDownloadInfo reads that
 * same first row. All database errors are logged and swallowed, so reads return null on failure.
 */
package com.callarel.vimi.components.download;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.callarel.vimi.model.DownloadInfo;

import in.alvonix.international.VimiAppImpl;

import java.util.List;

public class DownloadInfoStore {
	private static final String TAG = DownloadInfoStore.class.getSimpleName();

	private Context context;
	private DatabaseHelper helper = null;
	private Dao<DownloadInfo, Integer> downloadDao;

	private static DownloadInfoStore instance = null;
	
	/**
	 * synchronized makes sure concurrent first calls build only one instance, and so only one
	 * helper.
	 */
	public static synchronized DownloadInfoStore getInstance() {
		if (instance == null) {
			instance = new DownloadInfoStore(VimiAppImpl.getInstance());
		}
		
		return instance;
	}

	private DownloadInfoStore(Context context) {
		this.context = context;
		initHelper();
		downloadDao = helper.getDownloadDao();
	}

	/**
	 * OpenHelperManager hands out a shared DatabaseHelper instance. The null check keeps this
	 * object from requesting a second one.
	 */
	private void initHelper() {
		if ( helper == null) {
			helper = OpenHelperManager.getHelper(this.context, DatabaseHelper.class);
		}
	}

	public void saveDownload(String downloadId, String downloadFile) {
		try {
			DownloadInfo download = null;
			// Every row is loaded, but only the first is reused, so earlier downloads are replaced
			// rather than added to.
			List<DownloadInfo> list = downloadDao.queryForAll();
			if (list != null && !list.isEmpty()) {
				download = list.get(0);
			} else {
				download = new DownloadInfo();
			}
			download.downloadId = downloadId;
			download.downloadFile = downloadFile;
			// createOrUpdate inserts the new object or updates the existing row, found by its id.
			downloadDao.createOrUpdate(download);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}

	public DownloadInfo getDownloadInfo() {
		DownloadInfo download = null;
		try {
			List<DownloadInfo> list = downloadDao.queryForAll();
			if (list != null && !list.isEmpty()) {
				download = list.get(0);
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		return download;
	}
	
	/**
	 * Deletes every row whose download_id column equals the given id. A non-matching id deletes
	 * nothing and raises no error.
	 */
	public void deleteDownload(String downloadId) {
		try {
			DeleteBuilder<DownloadInfo, Integer> db = downloadDao.deleteBuilder();
			db.where().eq("download_id", downloadId);
			PreparedDelete<DownloadInfo> prepare = db.prepare();
			downloadDao.delete(prepare);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}
}
