/*
 * Sets up process-wide services when the app process starts, before any screen is created: first
 * the stored-user setup, then the image loader, then debug-only logging. It then builds twenty
 * DAOs, each with the Application as its context, and publishes them as public static fields that
 * other code reads directly instead of creating its own.
 */
package com.zentetro.cloud;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.zentetro.cloud.db.dao.AddNoticeDao;
import com.zentetro.cloud.db.dao.AddPatrolDao;
import com.zentetro.cloud.db.dao.AddProcessDao;
import com.zentetro.cloud.db.dao.AddSideDao;
import com.zentetro.cloud.db.dao.CompanyDao;
import com.zentetro.cloud.db.dao.FNameListDao;
import com.zentetro.cloud.db.dao.FunctionDao;
import com.zentetro.cloud.db.dao.LNameListDao;
import com.zentetro.cloud.db.dao.PatrolDao;
import com.zentetro.cloud.db.dao.PatrolDetailDao;
import com.zentetro.cloud.db.dao.ProcessListDao;
import com.zentetro.cloud.db.dao.SNameListDao;
import com.zentetro.cloud.db.dao.SelectTypeDao;
import com.zentetro.cloud.db.dao.SideConcretePouringDetailDao;
import com.zentetro.cloud.db.dao.SidePileFoundationDao;
import com.zentetro.cloud.db.dao.SideTypeDao;
import com.zentetro.cloud.db.dao.SideWaterStabilizedDao;
import com.zentetro.cloud.db.dao.SideWetJetPileDetailDao;
import com.zentetro.cloud.db.dao.TNameListDao;
import com.zentetro.cloud.db.dao.UserProjectDao;

/**
 * The application: starts the app-wide settings (F), the image loader and the logger, and holds
 * the shared DAOs that the screens read.
 */
public class SCApplication extends Application {

    /**
     * Assigned only in onCreate below, so every one of these fields is null until the Application
     * has been created. Being built on the Application context rather than an activity, each DAO
     * can outlive any single screen.
     */
    public static AddNoticeDao addNoticeDao;
    public static AddPatrolDao addPatrolDao;
    public static AddProcessDao addProcessDao;
    public static AddSideDao addSideDao;
    public static CompanyDao companyDao;
    public static FNameListDao fNameListDao;
    public static FunctionDao functionDao;
    public static LNameListDao lNameListDao;
    public static PatrolDao patrolDao;
    public static PatrolDetailDao patrolDetailDao;
    public static ProcessListDao processListDao;
    /**
     * The name is projectDao, but the field holds a UserProjectDao; look it up by this field name.
     */
    public static UserProjectDao projectDao;
    public static SNameListDao sNameListDao;
    public static SelectTypeDao selectTypeDao;
    public static SideConcretePouringDetailDao sideConcretePouringDetailDao;
    public static SidePileFoundationDao sidePileFoundationDao;
    public static SideTypeDao sideTypeDao;
    public static SideWaterStabilizedDao sideWaterStabilizedDao;
    public static SideWetJetPileDetailDao sideWetJetPileDetailDao;
    public static TNameListDao tNameListDao;

    @Override
    public void onCreate() {
        // The framework requires super.onCreate before the app's own setup.
        super.onCreate();
        // Loads the stored user and binds push for a logged-in one.
        F.init(this);

        // Universal Image Loader refuses display calls until it is initialised, so this must run
        // before any screen shows an image; the default configuration is used unchanged.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Logs JSON replies only in a debug build, as F.isDebug decides for L.
        if (F.isDebug) {
            Logger.addLogAdapter(new AndroidLogAdapter());
        }

        // Built after the setup above; each DAO is created exactly once per process.
        addNoticeDao = new AddNoticeDao(this);
        addPatrolDao = new AddPatrolDao(this);
        addProcessDao = new AddProcessDao(this);
        addSideDao = new AddSideDao(this);
        companyDao = new CompanyDao(this);
        fNameListDao = new FNameListDao(this);
        functionDao = new FunctionDao(this);
        lNameListDao = new LNameListDao(this);
        patrolDao = new PatrolDao(this);
        patrolDetailDao = new PatrolDetailDao(this);
        processListDao = new ProcessListDao(this);
        projectDao = new UserProjectDao(this);
        sNameListDao = new SNameListDao(this);
        selectTypeDao = new SelectTypeDao(this);
        sideConcretePouringDetailDao = new SideConcretePouringDetailDao(this);
        sidePileFoundationDao = new SidePileFoundationDao(this);
        sideTypeDao = new SideTypeDao(this);
        sideWaterStabilizedDao = new SideWaterStabilizedDao(this);
        sideWetJetPileDetailDao = new SideWetJetPileDetailDao(this);
        tNameListDao = new TNameListDao(this);
    }
}
