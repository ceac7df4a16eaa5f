/*
 * SQLite open helper for the "vimi.db" database, schema version 1, which holds only the
 * DownloadInfo table. onCreate builds the table from the DownloadInfo annotations. onUpgrade drops
 * it and calls onCreate, so a version bump throws away all stored download rows. getDownloadDao
 * creates the DAO once and caches it; close clears the cache, so the next call after close builds
 * a new DAO.
 */
package com.callarel.vimi.components.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.callarel.vimi.model.DownloadInfo;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getSimpleName();

    private Dao<DownloadInfo, Integer> dao = null;

    public DatabaseHelper(Context context) {
        super(context, "vimi.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DownloadInfo.class);
        } catch (SQLException e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
            ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument ignores errors, so dropping a table that does not exist does not
            // stop the rebuild.
            TableUtils.dropTable(connectionSource, DownloadInfo.class, true);
            this.onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        super.close();
        dao = null;
    }
    
    /**
     * Returns the cached DAO, or null if ORMLite fails to create it. Callers such as
     * DownloadInfoStore will then hold a null DAO.
     */
    public Dao<DownloadInfo, Integer> getDownloadDao() {
        try {
            if (dao == null) {
                dao = getDao(DownloadInfo.class);
            }
        } catch (SQLException e) {
            Log.e(TAG, e.toString(), e);
            dao = null;
        }
        return dao;
    }
}
