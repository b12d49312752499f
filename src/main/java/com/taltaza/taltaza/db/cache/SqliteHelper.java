package com.taltaza.taltaza.db.cache;

import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.Utils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's OrmLite database ("user_cache.db") holding the chat users' cache table
 * ({@link UserCacheInfo}). One helper for the whole app.
 */
public class SqliteHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "user_cache.db";
    private static final int DATABASE_VERSION = 1;

    private static SqliteHelper instance;

    private Dao<UserCacheInfo, Integer> userDao;

    private SqliteHelper() {
        super(Utils.getApp(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized SqliteHelper getInstance() {
        if (instance == null) {
            instance = new SqliteHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, UserCacheInfo.class);
        } catch (SQLException e) {
            throw new IllegalStateException("cannot create the user cache table", e);
        }
    }

    /** The cache is only a cache: a new version starts it empty. */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, UserCacheInfo.class, true);
        } catch (SQLException e) {
            throw new IllegalStateException("cannot drop the user cache table", e);
        }
        onCreate(database, connectionSource);
    }

    /** The DAO of the user cache table. */
    public synchronized Dao<UserCacheInfo, Integer> getUserDao() throws SQLException {
        if (userDao == null) {
            userDao = getDao(UserCacheInfo.class);
        }
        return userDao;
    }
}
