/*
 * Keeps a record of finished offline downloads in its own SQLite file, download.db. All instances
 * share one static DownloadDBHelper, which is rebuilt only when a different application context is
 * passed, so they all use the same database. savePeriod deletes the matching row and then inserts
 * a new one, and getPeriods reads the rows for a url and phone back in the order they were saved.
 */
package com.ellelor.csms.business.storage.downloaddb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellelor.csms.model.entity.offline.OfflinePeriodInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the finished offline downloads in a small database of its own: one row per period,
 * keyed by the download url, the user's phone and the period id.
 */
public class ThreadDaoImpl {

    private static final String TABLE = "thread_info";

    private static DownloadDBHelper sHelper;

    private final DownloadDBHelper mHelper;

    public ThreadDaoImpl(Context context) {
        // Passing the application context keeps an activity out of the shared helper, and lets
        // getHelper reuse that helper, because it compares contexts by identity.
        mHelper = getHelper(context.getApplicationContext());
    }

    private static synchronized DownloadDBHelper getHelper(Context appContext) {
        if (sHelper == null || sHelper.mAppContext != appContext) {
            sHelper = new DownloadDBHelper(appContext);
        }
        return sHelper;
    }

    /**
     * Stores a downloaded period under its url and phone, replacing an earlier row of the same
     * period.
     */
    public synchronized void savePeriod(OfflinePeriodInfo period) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String[] key = new String[] {period.getUrl(), period.getPhone(), period.getId()};
        db.delete(TABLE, "url = ? and phone = ? and period_id = ?", key);
        ContentValues values = new ContentValues();
        values.put("url", period.getUrl());
        values.put("phone", period.getPhone());
        values.put("period_id", period.getId());
        values.put("period_name", period.getPeriodName());
        values.put("length", period.getLength());
        values.put("finished", period.getFinished());
        db.insert(TABLE, null, values);
    }

    /**
     * The periods downloaded from url by the user with this phone; an empty list when none.
     */
    public synchronized List<OfflinePeriodInfo> getPeriods(String url, String phone) {
        List<OfflinePeriodInfo> periods = new ArrayList<>();
        // A null url or phone returns the empty list early, so the query is never reached with a
        // null selection argument.
        if (url == null || phone == null) {
            return periods;
        }
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Ordering by the autoincrement _id follows save order; a period saved again moves to the
        // end, because savePeriod gives it a new row.
        Cursor cursor = db.query(TABLE, new String[] {"period_id", "period_name", "length", "finished"},
                "url = ? and phone = ?", new String[] {url, phone}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                OfflinePeriodInfo period = new OfflinePeriodInfo();
                // Indexes 0 to 3 follow the projection above; url and phone are not read back but
                // set from the arguments, which the query matched exactly.
                period.setId(cursor.getString(0));
                period.setPeriodName(cursor.getString(1));
                period.setLength(cursor.getInt(2));
                period.setFinished(cursor.getInt(3));
                period.setUrl(url);
                period.setPhone(phone);
                periods.add(period);
            }
        } finally {
            cursor.close();
        }
        return periods;
    }

    private static class DownloadDBHelper extends SQLiteOpenHelper {

        private final Context mAppContext;

        DownloadDBHelper(Context appContext) {
            // Version 1. Raising it runs onUpgrade, which drops the table and every saved period
            // before creating it again.
            super(appContext, "download.db", null, 1);
            mAppContext = appContext;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, url text, phone text, "
                    + "period_id text, period_name text, length integer, finished integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table if exists " + TABLE);
            onCreate(db);
        }
    }
}
