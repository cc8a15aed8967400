/*
 * Robolectric tests of the search bars on the owner's home and the admin's project tab. Each test
 * picks a category in a dialog, types a keyword and taps search. It then checks the result rows
 * and the extras of the screen a row opens. A bar is passed as three view ids, so one search
 * helper drives both homes. Paging is checked by seeding more matching dynamics than the first
 * page holds.
 */
package com.zentetro.cloud.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.FileReaderActivity;
import com.zentetro.cloud.activity.PatrolDetailActivity;
import com.zentetro.cloud.activity.StaffDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Call;
import backend.Server;
import backend.Store;

/**
 * The owner's and the admin's search bars — staff, dynamics and files, and the screens their
 * rows open.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Server server;
    private Store store;

    @Before
    public void startServer() {
        server = Host.startServer();
        store = TodoTest.store(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Order matters: category view, keyword field, search button, read by search as bar[0], bar[1]
     * and bar[2].
     */
    static final int[] OWNER = {R.id.proprietor_index_tv_search_category, R.id.proprietor_index_et_search_content,
            R.id.proprietor_index_ib_search};
    static final int[] ADMIN = {R.id.admin_project_tv_search_category, R.id.admin_project_et_search_content,
            R.id.admin_project_ib_search};

    /** Picks the category in its dialog, types the keyword, taps search; returns the list. */
    static ListView search(Activity home, int[] bar, int category, String keyword, int list) {
        // Categories are 1-based while dialog positions are 0-based: category 1 clicks position 0,
        // dynamics (2) clicks 1, files (3) clicks 2.
        home.findViewById(bar[0]).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_type_lv_types)).performItemClick(null, category - 1, 0);
        // type only sets the text. The search button click below submits it.
        AccountTest.type(home, bar[1], keyword);
        home.findViewById(bar[2]).performClick();
        Host.settle();
        return (ListView) home.findViewById(list);
    }

    @Test
    public void theOwnerFindsStaffOfTheProjectAndOpensOne() {
        Activity home = Host.signIn("owner");
        Host.settle();
        // The keyword 李 must match one staff member of the owner's project. That row opens
        // StaffDetailActivity with staff_id 2 and project_id 1.
        ListView staff = search(home, OWNER, 1, "李", R.id.proprietor_index_lv_staff);
        assertEquals(1, TodoTest.rows(staff));
        assertEquals("李明", TodoTest.rowText(staff, 0, R.id.item_staff_tv_name));
        Activity detail = TodoTest.open(home, staff, 0);
        assertEquals(StaffDetailActivity.class, detail.getClass());
        assertEquals(2, detail.getIntent().getLongExtra("staff_id", 0));
        assertEquals(1, detail.getIntent().getLongExtra("project_id", 0));
    }

    @Test
    public void theAdminFindsDynamicsAndFilesOfAllProjects() {
        // Both rows are seeded in project 2, so the admin finds rows beyond project 1. A dynamic
        // of type 4 with link_id 9 must open PatrolDetailActivity with patrol_id 9.
        store.insert("dynamics", Call.obj("project_id", 2L, "user_id", 3L, "type", 4, "link_id", 9L, "content", "K3+200 夜间巡视"));
        store.insert("files", Call.obj("project_id", 2L, "name", "城东互通监理规划.pdf", "url", "/uploads/plan.pdf"));
        Activity index = Host.signIn("admin");
        Host.settle();
        ListView dynamics = search(index, ADMIN, 2, "夜间巡视", R.id.admin_project_lv_dynamic);
        assertEquals(1, TodoTest.rows(dynamics));
        Activity patrol = TodoTest.open(index, dynamics, 0);
        assertEquals(PatrolDetailActivity.class, patrol.getClass());
        assertEquals(9, patrol.getIntent().getLongExtra("patrol_id", 0));

        ListView files = search(index, ADMIN, 3, "城东互通", R.id.admin_project_lv_document);
        assertEquals(1, TodoTest.rows(files));
        Activity reader = TodoTest.open(index, files, 0);
        assertEquals(FileReaderActivity.class, reader.getClass());
        assertEquals("城东互通监理规划.pdf", reader.getIntent().getStringExtra("doc_file_title"));
        // The file's url is stored relative. The reader must receive it prefixed with the server's
        // domain.
        assertEquals(server.domain() + "/uploads/plan.pdf", reader.getIntent().getStringExtra("doc_file_url"));
    }

    @Test
    public void aDynamicsSearchOfMoreThanAPageLoadsTheRestOnTheOwnersAndTheAdminsHome() {
        for (int i = 0; i < 16; i++) {                                       // 16 dynamics over two days
            store.insert("dynamics", Call.obj("project_id", 1L, "user_id", 3L, "type", 4, "link_id", 9L,
                    "content", "夜间巡视" + i, "create_time", "2026-11-1" + i % 2 + " 20:00:00"));
        }
        // Each entry is a login, its bar ids and its dynamics list id. Both homes search the same
        // 16 rows.
        Object[][] homes = {{"owner", OWNER, R.id.proprietor_index_lv_dynamic}, {"admin", ADMIN, R.id.admin_project_lv_dynamic}};
        for (Object[] home : homes) {
            Activity index = Host.signIn((String) home[0]);
            Host.settle();
            ListView dynamics = search(index, (int[]) home[1], 2, "夜间巡视", (int) home[2]);
            // The first page holds 15 of the 16 matches, and one loadMore brings the 16th.
            assertEquals(15, TodoTest.rows(dynamics));
            TodoTest.loadMore(dynamics);
            assertEquals(home[0].toString(), 16, TodoTest.rows(dynamics));
            F.logout(index);
        }
    }
}
