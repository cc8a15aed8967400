/*
 * Drives the staff screens end to end under Robolectric against a backend that each test starts
 * fresh and stops afterwards. Each test logs in through index(user) and reaches screens by tapping
 * grid tiles, list rows and buttons. It then checks visible texts, toasts and started intents. The
 * static helpers click views in freshly bound adapter rows, pick items in the latest dialog,
 * confirm date dialogs, and accept a call prompt before reading the dial intent. Two tests switch
 * users partway through to check that one user's submission reaches another user's to-do list or
 * home.
 */
package com.zentetro.cloud.project;

import static com.zentetro.cloud.project.ProjectTest.index;
import static com.zentetro.cloud.project.ProjectTest.open;
import static com.zentetro.cloud.project.ProjectTest.pick;
import static com.zentetro.cloud.project.ProjectTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.ApplyStaffActivity;
import com.zentetro.cloud.activity.StaffDetailActivity;
import com.zentetro.cloud.activity.StaffRemoveDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;

/**
 * Staff: lists, search, details, applications, removals and the admin's contacts, from the
 * program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {
    /**
     * The backend for the current test; it is assigned before each test and stopped after it, so
     * data a test changes is not seen by the next one.
     */
    private Server server;

    @Before
    public void startServer() {
        server = Host.startServer();
        // Adds project dynamics to the fresh server before any screen loads; the member-detail
        // test reads them on the member's dynamics page.
        ProjectTest.addDynamics(server);
    }

    @After
    public void stopServer() {
        // JUnit runs @After whatever the test's outcome, so the server is stopped even when an
        // assertion fails.
        server.stop();
    }

    /** The manager's staff screen (人员管理), first tab. */
    static Activity staff(String user) {
        // Taps function tile 0 of the manager's project grid and returns whatever activity that
        // tap started.
        return tap(index(user), R.id.manager_project_gv_function, 0);
    }

    /** Taps a view of the adapter's row (rows are bound afresh, as the list does). */
    static void tapInRow(Activity on, int list, int row, int view) {
        // getView(row, null, lv) makes the adapter bind a new view for the row instead of using an
        // on-screen child, so the click reaches the listener set during binding even if the row
        // was never laid out.
        AdapterView<?> lv = (AdapterView<?>) on.findViewById(list);
        ((ListAdapter) lv.getAdapter()).getView(row, null, lv).findViewById(view).performClick();
    }

    /**
     * Passes null as the clicked view and the same number as position and id, so the dialog's item
     * handler sees the index either way but gets no view.
     */
    static void pickInDialog(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AdapterView<?>) d.findViewById(R.id.select_type_lv_types)).performItemClick(null, position, position);
    }

    /**
     * Accepts whatever date the dialog starts on; no date is chosen, so the tests depend only on
     * some date being set.
     */
    static void confirmDate() {
        ShadowDialog.getLatestDialog().findViewById(R.id.date_select_btn_confirm).performClick();
    }

    /**
     * Reads the latest alert's message, accepts it, and returns that message and the dial URI
     * joined by a bar, for example "拨打\n13800000003？|tel:13800000003".
     */
    static String callAsked(Activity on) {
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(ask).getMessage().toString();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        Intent dial;
        // Intents started earlier, such as the login's permission requests, come first in the
        // queue and are skipped; if the queue runs out, the call returns null and the loop fails
        // the test with a NullPointerException.
        do {                                                                    // the login's permission requests pass
            dial = shadowOf(on).getNextStartedActivity();
        } while (!Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return message + "|" + dial.getData();
    }

    @Test
    public void adminFiltersAllStaffByStatusAndPosition() {
        // Opens the admin's full staff list from the home's staff entry; the unfiltered text is
        // the baseline for the filter checks.
        Activity list = open(index("admin"), R.id.admin_project_rl_staff);
        String all = ProjectTest.listTexts(list, R.id.staff_list_lv_staff);
        assertTrue(all, all.contains("王芳"));
        list.findViewById(R.id.staff_list_rl_status).performClick();
        // The fourth status option narrows the list so that a member with another status drops
        // out.
        pick(3);                                                             // 已撤岗
        String shown = ProjectTest.listTexts(list, R.id.staff_list_lv_staff);
        assertTrue(shown, shown.contains("周涛") && !shown.contains("王芳"));
        list.findViewById(R.id.staff_list_rl_status).performClick();
        // Resets the status to its first option, so the final check reflects only the position
        // filter.
        pick(0);                                                             // 全部
        list.findViewById(R.id.staff_list_rl_position).performClick();
        pick(2);                                                             // 总监代表
        shown = ProjectTest.listTexts(list, R.id.staff_list_lv_staff);
        assertTrue(shown, shown.contains("李明") && !shown.contains("张建国"));
    }

    @Test
    public void managerOpensAMembersDetailCallsThemAndSeesOnlyTheirDynamics() {
        // Row 3 of manager1's staff list opens that member's detail screen, where the code, status
        // and latest work entry are expected.
        Activity detail = tap(staff("manager1"), R.id.staff_list_lv_staff, 3);   // 王芳
        assertTrue(detail instanceof StaffDetailActivity);
        String shown = Host.visibleTexts(detail);
        assertTrue(shown, shown.contains("王芳") && shown.contains("HY0035") && shown.contains("在岗") && shown.contains("1#桥墩桩基成孔旁站"));
        detail.findViewById(R.id.staff_detail_ib_call).performClick();
        // The call button asks for confirmation before dialling; callAsked accepts the prompt and
        // returns the message together with the tel: URI.
        assertEquals("拨打\n13800000003？|tel:13800000003", callAsked(detail));
        String dynamics = Host.visibleTexts(open(detail, R.id.staff_detail_ll_dynamics));
        // The dynamics page must show this member's entry and must leave out an entry that belongs
        // to someone else.
        assertTrue(dynamics, dynamics.contains("1#桥墩桩基成孔旁站") && !dynamics.contains("召开第12次监理例会"));
    }

    @Test
    public void aMemberWhoseAccountIsGoneShowsTheFailurePageWithReload() {
        Activity staff = staff("manager1");
        // User 3's account is cleared after the list has loaded but before the row is tapped, so
        // only the detail request meets the missing account.
        com.zentetro.cloud.account.TodoTest.store(server).user(3).clear();    // 王芳's account is removed meanwhile
        Activity detail = tap(staff, R.id.staff_list_lv_staff, 3);
        // A visible failure layout and a hidden loading layout show that loading ended in the
        // failure state and offers the reload.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.status_layout_ll_load_fail).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.status_layout_ll_loading).getVisibility());
    }

    @Test
    public void searchFindsStaffByNameInTheProject() {
        Activity search = open(staff("manager1"), R.id.staff_list_btn_search);
        ((EditText) search.findViewById(R.id.staff_search_et_search_content)).setText("王");
        // The search runs only when the search button is tapped; settling lets the reply arrive
        // before the texts are read.
        search.findViewById(R.id.staff_search_ib_search).performClick();
        Host.settle();
        String shown = Host.visibleTexts(search);
        assertTrue(shown, shown.contains("王芳") && !shown.contains("李明"));
        Activity detail = tap(search, R.id.staff_search_lv_staff, 1);
        // The detail opened from the results carries staff_id 3; the default of 0 makes the check
        // fail if the extra is missing.
        assertEquals(3L, detail.getIntent().getLongExtra("staff_id", 0));
    }

    @Test
    public void anApplicationNeedsStaffAndDatesThenShowsAsPendingAndAsTheLeadersTodo() {
        Activity staff = staff("manager2");
        staff.findViewById(R.id.staff_list_btn_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.staff_option_menu_btn_apply).performClick();
        // The application screen is taken from the activities started by the staff screen after
        // the menu option is clicked.
        Activity apply = Host.next(staff);
        Host.settle();
        // An empty first row is refused with a toast before any request is sent.
        apply.findViewById(R.id.apply_staff_btn_submit).performClick();
        assertEquals("请完善申请人员信息", Host.toast());

        // Each field of row 0 (name, start date, end date) is set through its own view in a
        // freshly bound row.
        tapInRow(apply, R.id.apply_staff_lv_apply, 0, R.id.item_add_apply_staff_ll_name);
        pickInDialog(0);                                                     // 陈晓东
        tapInRow(apply, R.id.apply_staff_lv_apply, 0, R.id.item_add_apply_staff_ll_start_time);
        confirmDate();
        tapInRow(apply, R.id.apply_staff_lv_apply, 0, R.id.item_add_apply_staff_ll_end_time);
        confirmDate();
        apply.findViewById(R.id.apply_staff_btn_submit).performClick();
        // Submitting raises a confirmation, and the request is sent only after it is accepted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("申请已提交，等待审核", Host.toast());
        assertTrue(apply.isFinishing());

        staff.findViewById(R.id.staff_list_btn_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.staff_option_menu_btn_view_detail).performClick();
        // The staff menu's detail option lists the new application with its pending status.
        String applications = Host.visibleTexts(Host.next(staff));
        Host.settle();
        assertTrue(applications, applications.contains("陈晓东") && applications.contains("待审核"));

        // Logs out so that index("manager1") logs in as the leader who receives the application.
        F.logout(RuntimeEnvironment.getApplication());
        Activity leader = index("manager1");
        leader.findViewById(R.id.manager_index_tab_todo).performClick();
        Host.settle();
        String todos = ProjectTest.listTexts(leader, R.id.todo_lv_todos);
        // The to-do entry names both the applicant and the member who is applying to enter.
        assertTrue(todos, todos.contains("李明申请陈晓东进场，待审核"));
    }

    @Test
    public void aRemovalNeedsMemberDateAndIntentionThenShowsOnTheHomeAndCanBeReapplied() {
        // The home is kept because, after the removal, it is checked for the pending member and
        // its list is tapped.
        Activity index = index("manager1");
        Activity staff = tap(index, R.id.manager_project_gv_function, 0);
        staff.findViewById(R.id.staff_list_btn_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.staff_option_menu_btn_apply_leave).performClick();
        Activity remove = Host.next(staff);
        Host.settle();
        // Submitting the removal with nothing filled in is refused with a toast.
        remove.findViewById(R.id.remove_staff_btn_submit).performClick();
        assertEquals("请完善调离人员信息", Host.toast());

        tapInRow(remove, R.id.remove_staff_lv_remove, 0, R.id.item_add_remove_staff_ll_name);
        // Picks the second member offered, the one the later home and detail checks look for.
        pickInDialog(1);                                                     // 李明
        tapInRow(remove, R.id.remove_staff_lv_remove, 0, R.id.item_add_remove_staff_ll_remove_time);
        confirmDate();
        AdapterView<?> rows = (AdapterView<?>) remove.findViewById(R.id.remove_staff_lv_remove);
        // Row 0 is bound again here, as tapInRow does, and the intention is typed into that view's
        // field.
        View row = ((ListAdapter) rows.getAdapter()).getView(0, null, rows);
        ((EditText) row.findViewById(R.id.item_add_remove_staff_et_intention)).setText("调往城北项目");
        remove.findViewById(R.id.remove_staff_btn_submit).performClick();
        Host.settle();
        assertEquals("撤岗申请已提交", Host.toast());

        Host.settle();
        // The home that opened the staff screen now shows the member whose removal is pending.
        assertTrue(Host.visibleTexts(index).contains("李明"));
        // The first row of the home's demobilized list opens the removal detail.
        Activity pending = tap(index, R.id.manager_project_lv_demobilized, 0);
        assertTrue(pending instanceof StaffRemoveDetailActivity);
        String shown = Host.visibleTexts(pending);
        assertTrue(shown, shown.contains("调往城北项目") && shown.contains("申请撤岗"));
        // Reapplying from the removal detail opens the application screen, already showing the
        // member.
        Activity again = open(pending, R.id.staff_remove_detail_btn_apply);
        assertTrue(again instanceof ApplyStaffActivity);
        assertTrue(Host.visibleTexts(again).contains("李明"));
    }

    @Test
    public void adminContactsSearchAsYouTypeAndCall() {
        Activity admin = index("admin");
        admin.findViewById(R.id.admin_index_tab_contacts).performClick();
        // The contacts tab loads before the search text is typed.
        Host.settle();
        ((EditText) admin.findViewById(R.id.contacts_et_search)).setText("刘");
        // No search button is pressed; after a settle the typed text alone filters the list.
        Host.settle();
        String shown = Host.visibleTexts(admin);
        assertTrue(shown, shown.contains("刘洋") && !shown.contains("王芳"));
        ((AdapterView<?>) admin.findViewById(R.id.contacts_lv_contacts)).performItemClick(null, 1, 1);
        assertEquals("拨打\n13800000202？|tel:13800000202", callAsked(admin));
        // Checks the snapshot taken right after typing, before the call.
        assertFalse(shown.contains("张建国"));
    }
}
