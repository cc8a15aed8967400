/*
 * Exercises the offline draft DAOs directly against the Robolectric application's database, one
 * test per draft kind, each round-tripping a model through insert and query. The patrol draft also
 * goes through update and delete; side and process drafts are listed by their user id to show the
 * per-user query keeps only that user's rows.
 */
package com.zentetro.cloud.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zentetro.cloud.db.dao.AddNoticeDao;
import com.zentetro.cloud.db.dao.AddPatrolDao;
import com.zentetro.cloud.db.dao.AddProcessDao;
import com.zentetro.cloud.db.dao.AddSideDao;
import com.zentetro.cloud.model.AddNoticeModel;
import com.zentetro.cloud.model.AddPatrolModel;
import com.zentetro.cloud.model.LocalProcessModel;
import com.zentetro.cloud.model.SideAddModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drafts saved while offline (patrol, notice, side, process) go into the database through
 * DatabaseHelper and come back as they were stored.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDraftDaoTest {

    /**
     * The Robolectric application context; every DAO here is built from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void patrolDraftIsStoredUpdatedAndDeleted() throws Exception {
        AddPatrolDao dao = new AddPatrolDao(context);
        AddPatrolModel patrol = new AddPatrolModel();
        patrol.setPatrol_range("K1+200至K1+500");
        patrol.setProblem("钢筋保护层不足");
        // The insert is expected to set the generated id on the model itself, which the following
        // queries use.
        dao.inserPatrol(patrol);
        assertTrue(patrol.getId() > 0);

        AddPatrolModel stored = dao.queryPatrol(patrol.getId());
        assertEquals("K1+200至K1+500", stored.getPatrol_range());
        assertEquals("钢筋保护层不足", stored.getProblem());

        stored.setProblem("已整改");
        dao.updatePatrol(stored);
        // The update is read back through a fresh query.
        assertEquals("已整改", dao.queryPatrol(patrol.getId()).getProblem());

        dao.deletePatrolById(patrol.getId());
        // After deletion the query returns null.
        assertNull(dao.queryPatrol(patrol.getId()));
    }

    @Test
    public void noticeDraftIsStoredAndReadBack() throws Exception {
        AddNoticeDao dao = new AddNoticeDao(context);
        AddNoticeModel notice = new AddNoticeModel();
        notice.setReason("混凝土养护不到位");
        notice.setContent("请于三日内整改");
        // The notice DAO returns the new row's id.
        long id = dao.inserPatrol(notice);

        AddNoticeModel stored = dao.queryPatrol(id);
        assertEquals("混凝土养护不到位", stored.getReason());
        assertEquals("请于三日内整改", stored.getContent());
    }

    @Test
    public void sideDraftIsStoredAndListedForItsUser() throws Exception {
        AddSideDao dao = new AddSideDao(context);
        SideAddModel side = new SideAddModel();
        side.setUserId(7);
        side.setSelectedProcessName("钻孔灌注桩");
        long id = dao.insertModel(side);
        assertTrue(id > 0);

        assertEquals("钻孔灌注桩", dao.queryDataById(id).getSelectedProcessName());
        // User 7 has its one draft and user 8 has none, so the listing filters by user id.
        assertEquals(1, dao.queryDataByUserId(7).size());
        assertEquals(0, dao.queryDataByUserId(8).size());
    }

    @Test
    public void processDraftIsStoredAndListedForItsUser() throws Exception {
        AddProcessDao dao = new AddProcessDao(context);
        LocalProcessModel process = new LocalProcessModel();
        process.setBelongUserId(7);
        process.setProcess_name("钢筋加工及安装");
        long id = dao.inserPatrol(process);

        assertEquals("钢筋加工及安装", dao.queryData(id).getProcess_name());
        // The process draft is listed by its owning user id 7.
        assertEquals(1, dao.queryById(7).size());
    }
}
