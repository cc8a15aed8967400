/*
 * Exercises the project detail, project list, overview and dynamics screens under Robolectric,
 * against a fresh backend server for each test. Before each test, four dynamics rows are written
 * straight into the server's store: three for project 1 and one for project 2, each with its own
 * type and author. Static helpers sign in, open a screen from a button or a list row, and pick
 * popup entries. The tests then check which of the known rows each role's feed or filter includes
 * or leaves out.
 */
package com.zentetro.cloud.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.DynamicsActivity;
import com.zentetro.cloud.activity.LeaderDynamicActivity;
import com.zentetro.cloud.activity.MeetingDetailActivity;
import com.zentetro.cloud.activity.PatrolDetailActivity;
import com.zentetro.cloud.activity.ProjectDetailActivity;
import com.zentetro.cloud.activity.SidePileFoundationDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Call;
import backend.Server;

/**
 * Projects (detail, the admin's list and overview) and the dynamics feeds, from the program's
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {
    private Server server;

    @Before
    public void startServer() {
        server = Host.startServer();
        addDynamics(server);
    }

    /** The feeds' rows as the jobs leave them: a patrol, a side record and a meeting of project 1, a process of project 2. */
    static void addDynamics(Server server) {
        // Each row holds a project id, user id, dynamic type, content and creation time. The user
        // ids are 2 for the patrol, 3 for the side record and 1 for the meeting.
        Object[][] rows = {{1L, 2L, 4, "完成K0+200路基段安全巡视", "2026-11-20 10:12:00"}, {1L, 3L, 7, "1#桥墩桩基成孔旁站", "2026-11-21 14:30:00"},
                {1L, 1L, 3, "召开第12次监理例会", "2026-11-24 09:00:00"}, {2L, 2L, 5, "高架墩柱钢筋工序报验", "2026-11-25 15:20:00"}};
        backend.Store store = com.zentetro.cloud.account.TodoTest.store(server);
        for (Object[] r : rows) {
            // Type 7 gets side_type "1" and every other type an empty side_type. All rows share
            // link_id 1, which eachDynamicOpensItsRecordsScreen relies on.
            store.insert("dynamics", Call.obj("project_id", r[0], "user_id", r[1], "type", r[2],
                    "link_id", 1L, "side_type", (int) r[2] == 7 ? "1" : "", "content", r[3], "create_time", r[4]));
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Signs in without logging out first, which is why
     * ownersFeedAndTheStaffTabsFeedFilteredByMember logs out before switching to a second user.
     */
    static Activity index(String user) {
        Activity index = Host.signIn(user);
        Host.settle();
        return index;
    }

    /**
     * Settles after the click and again after finding the next activity, so the opened screen's
     * data has loaded before the caller reads it.
     */
    static Activity open(Activity from, int button) {
        from.findViewById(button).performClick();
        Host.settle();
        Activity next = Host.next(from);
        Host.settle();
        return next;
    }

    /** Taps the row at the position (list positions, header row included) and opens what it started. */
    static Activity tap(Activity on, int list, int position) {
        ((AdapterView<?>) on.findViewById(list)).performItemClick(null, position, position);
        Host.settle();
        Activity next = Host.next(on);
        Host.settle();
        return next;
    }

    /** The texts of all the list's rows, laid out or not. */
    static String listTexts(Activity on, int list) {
        AdapterView<?> lv = (AdapterView<?>) on.findViewById(list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.append(texts(((ListAdapter) lv.getAdapter()).getView(i, null, lv)));
        }
        return out.toString();
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** Picks the entry at the position of the filter popup that is showing. */
    static void pick(int position) {
        // Uses the most recently shown popup, so it must be called right after the tap that opened
        // the filter.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((AdapterView<?>) popup.getContentView().findViewById(R.id.select_type_lv_types)).performItemClick(null, position, position);
        Host.settle();
    }

    @Test
    public void managerSeesTheProjectsBasicsConstructorAndCompanies() {
        Activity detail = open(index("manager1"), R.id.manager_project_ll_detail_1);
        assertTrue(detail instanceof ProjectDetailActivity);
        String basic = Host.visibleTexts(detail);
        assertTrue(basic, basic.contains("滨江大道改造工程") && basic.contains("杭发改审批〔2024〕118号") && basic.contains("850天"));
        // Each radio tab is clicked in turn and the visible text is read right after the click.
        detail.findViewById(R.id.project_detail_rb_constructor).performClick();
        assertTrue(Host.visibleTexts(detail).contains("滨江城市建设投资有限公司"));
        detail.findViewById(R.id.project_detail_rb_builder).performClick();
        String builders = Host.visibleTexts(detail);
        assertTrue(builders, builders.contains("浙江交工集团股份有限公司") && builders.contains("K1+600"));
    }

    @Test
    public void adminFiltersTheProjectListByTypeAndOpensOne() {
        Activity list = open(index("admin"), R.id.admin_project_rl_project);
        assertTrue(Host.visibleTexts(list).contains("滨江大道改造工程"));
        list.findViewById(R.id.project_list_rl_type).performClick();
        pick(2);                                                             // 城市快速路工程
        String shown = Host.visibleTexts(list);
        assertTrue(shown, shown.contains("城北快速路二期工程") && !shown.contains("滨江大道改造工程"));
        // Position 1 is the first project left after filtering, since positions count the list's
        // header row.
        Activity detail = tap(list, R.id.project_list_lv_projects, 1);
        assertTrue(Host.visibleTexts(detail).contains("城北快速路二期工程"));

        list.findViewById(R.id.project_list_rl_region).performClick();      // regions come without a token
        // Picking a province and then a city filters the list by city. Afterwards the chosen city
        // is shown and the project from the type filter is not.
        android.view.View regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((AdapterView<?>) regions.findViewById(R.id.select_region_lv_province)).performItemClick(null, 1, 1);   // 浙江省
        ((AdapterView<?>) regions.findViewById(R.id.select_region_lv_city)).performItemClick(null, 1, 1);       // 宁波市
        Host.settle();
        shown = Host.visibleTexts(list);
        assertTrue(shown, shown.contains("宁波市") && !shown.contains("城北快速路二期工程"));
    }

    @Test
    public void adminOverviewLeadsToTheProjectsDynamics() {
        Activity overview = open(index("admin"), R.id.admin_project_tv_more_dynamic);
        assertTrue(Host.visibleTexts(overview).contains("城北快速路二期工程"));
        // Row 0 of the overview list opens a dynamics feed that includes project 1's meeting row
        // and leaves out project 2's process row.
        Activity dynamics = tap(overview, R.id.lv_over, 0);
        assertTrue(dynamics instanceof LeaderDynamicActivity);
        String shown = Host.visibleTexts(dynamics);
        assertTrue(shown, shown.contains("召开第12次监理例会") && !shown.contains("高架墩柱钢筋工序报验"));
    }

    @Test
    public void eachDynamicOpensItsRecordsScreen() {
        Activity dynamics = open(index("manager1"), R.id.manager_project_ll_dynamic);
        assertTrue(dynamics instanceof DynamicsActivity);
        // Each case gives a list position, the screen it must start and the key of the id extra
        // that screen receives. Because the feed is newest first, positions 1 to 3 follow the
        // inserted rows from latest to earliest.
        Object[][] rows = {{1, MeetingDetailActivity.class, "meeting_id"}, {2, SidePileFoundationDetailActivity.class, "side_id"},
                {3, PatrolDetailActivity.class, "patrol_id"}};                // newest first
        for (Object[] row : rows) {
            ((AdapterView<?>) dynamics.findViewById(R.id.dynamics_lv_dynamics)).performItemClick(null, (int) row[0], 0);
            Intent opened = shadowOf(dynamics).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), opened.getComponent().getClassName());
            // Every inserted row has link_id 1, so each screen that opens must receive 1 under its
            // own key.
            assertEquals(1L, opened.getLongExtra((String) row[2], 0));
        }
    }

    @Test
    public void ownersFeedAndTheStaffTabsFeedFilteredByMember() {
        Activity home = index("owner");
        String tiles = Host.visibleTexts(home);
        assertTrue(tiles, tiles.contains("最新日报: 2026-12-16") && tiles.contains("最新月报: 监理月报（2026年11月）"));
        String owner = Host.visibleTexts(open(home, R.id.proprietor_index_tv_more_dynamic));
        // The owner's feed includes a project 1 row and leaves out project 2's row.
        assertTrue(owner, owner.contains("完成K0+200路基段安全巡视") && !owner.contains("高架墩柱钢筋工序报验"));

        F.logout(RuntimeEnvironment.getApplication());
        Activity manager = index("manager1");
        Activity staff = tap(manager, R.id.manager_project_gv_function, 0);      // 人员管理
        staff.findViewById(R.id.staff_rb_work_dynamics).performClick();
        Host.settle();
        assertTrue(Host.visibleTexts(staff).contains("召开第12次监理例会"));
        staff.findViewById(R.id.work_dynamics_rl_staff).performClick();
        pick(3);                                                             // 王芳
        String shown = Host.visibleTexts(staff);
        // Filtering by member keeps only that member's rows. The side record, written by user 3,
        // stays, while the meeting (user 1) and the patrol (user 2) drop out.
        assertTrue(shown, shown.contains("1#桥墩桩基成孔旁站") && !shown.contains("召开第12次监理例会"));
        assertFalse(shown.contains("完成K0+200路基段安全巡视"));
    }
}
