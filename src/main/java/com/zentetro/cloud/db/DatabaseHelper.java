package com.zentetro.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zentetro.cloud.model.AddNoticeModel;
import com.zentetro.cloud.model.AddPatrolModel;
import com.zentetro.cloud.model.CompanyModel;
import com.zentetro.cloud.model.FNameListModel;
import com.zentetro.cloud.model.FunctionItem;
import com.zentetro.cloud.model.LNameListModel;
import com.zentetro.cloud.model.LocalProcessModel;
import com.zentetro.cloud.model.Patrol;
import com.zentetro.cloud.model.PatrolDetail;
import com.zentetro.cloud.model.ProcessListModel;
import com.zentetro.cloud.model.SNameListModel;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.SideAddModel;
import com.zentetro.cloud.model.SideConcretePouringDetailInfo;
import com.zentetro.cloud.model.SidePileFoundationDetailInfo;
import com.zentetro.cloud.model.SideTypeModel;
import com.zentetro.cloud.model.SideWaterStabilizedBaseDetailInfo;
import com.zentetro.cloud.model.SideWetJetPileDetailInfo;
import com.zentetro.cloud.model.TNameListModel;
import com.zentetro.cloud.model.UserProject;

import java.sql.SQLException;

/**
 * The app's one SQLite database: offline drafts (patrol, notice, side, process), the lists kept
 * for working offline and the cached project, company and function rows. Every DAO under db/dao
 * takes its Dao from here through getHelper(context).getDao(X.class).
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DatabaseHelper";

    private static final String DATABASE_NAME = "cloud.db";

    /**
     * Raise this when a stored class changes; onUpgrade then drops and recreates every table, so
     * drafts not yet uploaded are lost.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Every class a DAO under db/dao stores.
     */
    private static final Class<?>[] TABLES = {
            AddPatrolModel.class,
            AddNoticeModel.class,
            SideAddModel.class,
            LocalProcessModel.class,
            Patrol.class,
            PatrolDetail.class,
            SelectType.class,
            UserProject.class,
            CompanyModel.class,
            FunctionItem.class,
            FNameListModel.class,
            SNameListModel.class,
            TNameListModel.class,
            LNameListModel.class,
            ProcessListModel.class,
            SideTypeModel.class,
            SidePileFoundationDetailInfo.class,
            SideWetJetPileDetailInfo.class,
            SideConcretePouringDetailInfo.class,
            SideWaterStabilizedBaseDetailInfo.class,
    };

    private static DatabaseHelper instance;

    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * One helper for the whole process, opened on the application context so that no activity is
     * held. A new one is made only when the application itself changes (as between Robolectric
     * tests).
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (instance == null || instance.appContext != appContext) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            Log.e(TAG, "建表失败", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            Log.e(TAG, "删表失败", e);
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
