package com.zentetro.cloud.side;

import static com.zentetro.cloud.side.SideSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Server;

/**
 * The side list of the project — pages of 15, the contract section, side type and status
 * filters, and who sees which records.
 */
@RunWith(RobolectricTestRunner.class)
public class SideListTest {
    private Server server;

    @Before
    public void startServer() {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pagesAndFilters() throws Exception {
        Activity home = Host.signIn("manager5");
        Host.settle();
        // 16 stretch-draw records and one mudjack record, the latter submitted for audit.
        for (int i = 0; i < 16; i++) {
            call(API.DIRECT_ADD_SIDE, "evaluate_id", 401, "process_name", 401, "type", 6);
        }
        long id = call(API.DIRECT_ADD_SIDE, "evaluate_id", 401, "process_name", 402, "type", 7)
                .getJSONObject("body").getLongValue("site_id");
        assertEquals(1, call(API.SUBMIT_SIDE_RECORD, "id", id, "side_submit", 2).getIntValue("resultCode"));

        Activity list = sideList(home);
        assertEquals(15, rows(list).size());
        assertEquals("孔道压浆", rows(list).get(0).getProcedure());
        ((AbOnListViewListener) list).onLoadMore();
        Host.settle();
        assertEquals(17, rows(list).size());

        filter(list, R.id.side_rl_type, "压浆");
        assertEquals(1, rows(list).size());
        filter(list, R.id.side_rl_type, "全部");
        filter(list, R.id.side_rl_status, "待提交");
        assertEquals(15, rows(list).size());
        assertEquals("待提交", rows(list).get(0).getStatusName());
        filter(list, R.id.side_rl_status, "待审核");
        filter(list, R.id.side_rl_stage, "中建路桥集团有限公司");
        assertEquals(1, rows(list).size());
        assertEquals(0, rows(list).get(0).getCanSubmit());

        // A supervisor of the same type sees no records he neither made nor was sent to.
        com.zentetro.cloud.F.logout(list);
        assertEquals(0, rows(sideList("staff5")).size());
    }

    /** A page that could not load (no network) comes with the next pull instead of being skipped. */
    @Test
    public void failedPageLoadsOnTheNextPull() throws Exception {
        Activity home = Host.signIn("manager5");
        Host.settle();
        for (int i = 0; i < 16; i++) {
            call(API.DIRECT_ADD_SIDE, "evaluate_id", 401, "process_name", 401, "type", 6);
        }
        Activity list = sideList(home);
        assertEquals(15, rows(list).size());
        network(false);
        ((AbOnListViewListener) list).onLoadMore();
        Host.settle();
        network(true);
        ((AbOnListViewListener) list).onLoadMore();
        Host.settle();
        assertEquals(16, rows(list).size());
    }
}
