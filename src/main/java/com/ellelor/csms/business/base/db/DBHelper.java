package com.ellelor.csms.business.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceListInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceSaveInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.CompanyInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.SafetyAcceptInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.SignUser;
import com.ellelor.csms.model.entity.offline.safetyaccept.TeamInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.AssignLocalInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.CheckContent;
import com.ellelor.csms.model.entity.offline.safetycheck.CheckTeamInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.ProjectRegion;
import com.ellelor.csms.model.entity.offline.safetycheck.ProjectTree;
import com.ellelor.csms.model.entity.offline.safetycheck.RepairLocalInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.RepairTeamInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.SafetyCheckLocalInfo;
import com.ellelor.csms.model.entity.offline.safetyscore.OrderUser;
import com.ellelor.csms.model.entity.offline.safetyscore.SafetyScoreLocalInfo;
import com.ellelor.csms.ui.base.BaseApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The database of the offline work: one table per class in TABLES (the classes DatabaseConfigUtil
 * lists). One helper per application context, shared by the UI and the download threads.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "csms_offline.db";
    private static final int DATABASE_VERSION = 1;

    private static final Class<?>[] TABLES = new Class<?>[] {
            SafetyAcceptInfo.class,
            SignUser.class,
            CompanyInfo.class,
            TeamInfo.class,
            AcceptanceSaveInfo.class,
            AcceptanceListInfo.class,
            SafetyCheckLocalInfo.class,
            CheckContent.class,
            CheckTeamInfo.class,
            RepairTeamInfo.class,
            RepairLocalInfo.class,
            AssignLocalInfo.class,
            ProjectTree.class,
            SafetyScoreLocalInfo.class,
            OrderUser.class,
            ProjectRegion.class
    };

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
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
