package com.ellelor.csms.business.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ellelor.csms.ui.base.BaseApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The database of the offline work: one table per class that DatabaseConfigUtil lists. One helper
 * per application context, shared by the UI and the download threads.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "csms_offline.db";
    private static final int DATABASE_VERSION = 1;

    private static DBHelper sInstance;

    private final Context mAppContext;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mAppContext = context;
    }

    /**
     * The helper of the running application (BaseApplication.mContext); a new one when the
     * application context changed.
     */
    public static synchronized DBHelper getHelper() {
        Context context = BaseApplication.mContext;
        if (context == null) {
            throw new IllegalStateException("BaseApplication.mContext is not set");
        }
        if (sInstance == null || sInstance.mAppContext != context) {
            sInstance = new DBHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : DatabaseConfigUtil.classes) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : DatabaseConfigUtil.classes) {
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
