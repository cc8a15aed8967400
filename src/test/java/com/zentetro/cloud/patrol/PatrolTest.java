/*
 * Robolectric tests that drive the patrol screens end to end against a backend Server, which is
 * started before each test and stopped after it. Static helpers do the common steps: sign a user
 * in, open a home-grid function by its id, tap rows in the latest dialog, answer alerts, type into
 * fields, switch connectivity and fill the add form. Other test classes reuse them, and
 * ProcessReviewTest calls offline. Each test goes through the screens in the order a user would,
 * then checks the toast, the visible text and the rows the server stored. The stored rows are read
 * through reflection on the running server.
 */
package com.zentetro.cloud.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.AddPatrolActivity;
import com.zentetro.cloud.activity.EditPatrolActivity;
import com.zentetro.cloud.activity.PatrolActivity;
import com.zentetro.cloud.activity.PatrolDetailActivity;
import com.zentetro.cloud.adapter.SelectMultiTypeAdapter;
import com.zentetro.cloud.model.FunctionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import backend.Server;

/**
 * Patrol records from the manager home's function 7: list, add, draft, edit, detail, audit, help.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {
    /**
     * Set in startServer for each test. store() reads its private field, so store and stored work
     * only between startServer and stopServer.
     */
    private Server server;

    @Before
    public void startServer() {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in and taps the home's function of that id; returns the screen it opens. */
    public static Activity function(String user, int fn) {
        // Signs in first and then taps the grid, so the caller gets the function's screen rather
        // than the home screen.
        return function(index(user), fn);
    }

    public static Activity index(String user) {
        // Logging out before signing in lets one test switch users, for example manager2 adding a
        // patrol and manager1 auditing it.
        F.logout(RuntimeEnvironment.getApplication());
        Activity index = Host.signIn(user);
        Host.settle();
        return index;
    }

    public static Activity function(Activity index, int fn) {
        // Grid positions depend on the signed-in user's functions, so the loop finds the item by
        // its FunctionItem id instead of a fixed position. If no item has that id, nothing is
        // clicked. If several have it, each one is clicked.
        AdapterView<?> grid = index.findViewById(R.id.manager_project_gv_function);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((FunctionItem) grid.getItemAtPosition(i)).getId() == fn) {
                grid.performItemClick(null, i, i);
            }
        }
        // Host.next(index) takes the screen that the grid click started from the home activity.
        Activity next = Host.next(index);
        Host.settle();
        return next;
    }

    /** Taps the row of the latest dialog's list (list view id). */
    public static void pick(int listId, int position) {
        // Only the most recent dialog is used, so call this right after the tap that opens the
        // picker.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(listId);
        // The row view is built through the adapter so the click carries a real view, unlike the
        // null views passed by function and row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps the positive (or negative) button of the latest alert. */
    public static void answer(boolean yes) {
        // The latest AlertDialog is taken, so an older alert still on screen is never the one
        // answered.
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        a.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Static state shared by every caller. It keeps the network info that was active before going
     * offline, so offline(false) can restore it. Before any offline(true), it is null.
     */
    private static android.net.NetworkInfo online;

    /** Goes off (or back on) line, as the screens' network receivers hear it (sticky, as Android sends it). */
    public static void offline(boolean off) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (off) {
            // Saved only when going off. A second offline(true) in a row would save the null
            // network that the first call set, and offline(false) would then restore null and stay
            // offline.
            online = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(off ? null : online);
        // A sticky broadcast is also delivered to receivers registered after it is sent, so
        // screens opened while offline still see the current state.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle();
    }

    /** Taps the row (after the list's header) and returns the screen it opens. */
    public static Activity row(Activity a, int listId, int position) {
        ((AdapterView<?>) a.findViewById(listId)).performItemClick(null, position, position);
        // Tests pass position 1 for the first data row because position 0 is the header. The
        // screen opened by the click is returned after settling.
        Activity next = Host.next(a);
        Host.settle();
        return next;
    }

    /** Fills the add screen: company 2 (second row), the first two types, range and texts. */
    static void fill(Activity add) {
        // Opens the company picker. Row 1 is the second company, which gives the stored company_id
        // of 2 that the first test checks.
        add.findViewById(R.id.add_patrol_ll_company).performClick();
        Host.settle();
        pick(R.id.select_type_lv_types, 1);
        add.findViewById(R.id.add_patrol_ll_type).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.select_multi_type_lv_types);
        // The adapter's checked flags are read before any tap. The loop then toggles only the rows
        // whose state differs from "first two checked". For example, with four types and
        // {true,true,false,false} restored from the last patrol, nothing is tapped. With all four
        // false, rows 0 and 1 are tapped.
        boolean[] checked = ((SelectMultiTypeAdapter) types.getAdapter()).getCheckedStatus();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i] != i < 2) { // the last patrol's types come back checked
                pick(R.id.select_multi_type_lv_types, i);
            }
        }
        // The OK button applies the selection. Without it the chosen types would not reach the add
        // screen's type field.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_multi_type_btn_ok).performClick();
        type(add, R.id.add_patrol_et_range, "K0+000~K0+500");
        type(add, R.id.add_patrol_et_construction, "路基填筑");
        type(add, R.id.add_patrol_et_situation, "压实正常");
    }

    /** manager2 adds a patrol, with its unit, divisional and sub project, from the list's add button; returns the list screen. */
    static Activity addPatrol() throws java.io.IOException {
        // Function id 7 on the home grid opens the patrol list.
        Activity list = function("manager2", 7);
        list.findViewById(R.id.patrol_btn_add).performClick();
        Activity add = Host.next(list);
        Host.settle();
        fill(add);
        // Each picker opens a single-choice list, and row 0 is chosen. The pickers are clicked in
        // the order unit, divisional, sub project.
        for (int id : new int[]{R.id.add_patrol_ll_unit_project, R.id.add_patrol_ll_divisional_project, R.id.add_patrol_ll_sub_project}) {
            add.findViewById(id).performClick();   // 路基工程, 路基土石方工程, 土方路基
            Host.settle();
            pick(R.id.select_type_lv_types, 0);
        }
        // The photo grid gets one picture, which later shows up as the stored image and as the
        // detail's single attachment.
        com.zentetro.cloud.ssp.SspTest.addPhoto(add, R.id.add_patrol_gv_photo);
        add.findViewById(R.id.add_patrol_btn_submit).performClick();
        answer(true);
        // Submitting is slower than one settle, so the wait polls the toast until the success text
        // appears. The assertion after it then reads a settled value.
        Host.waitFor(() -> "提交成功".equals(Host.toast()));   // the photo's upload, then the patrol
        assertEquals("提交成功", Host.toast());
        // The add screen finishing shows that it closed after the submit. The list activity it
        // came from is returned.
        assertTrue(add.isFinishing());
        return list;
    }

    /**
     * A negative index counts from the end, so -1 turns into rows.size() - 1, the latest row.
     */
    JSONObject stored(String table, int i) {
        List<JSONObject> rows = store().all(table);
        return rows.get(i < 0 ? rows.size() + i : i);
    }

    /**
     * Server exposes no getter for its store, so the private field is read by reflection.
     * Reflection failures are wrapped as IllegalStateException so callers need no checked
     * exception.
     */
    backend.Store store() {
        try {
            Field f = Server.class.getDeclaredField("store");
            f.setAccessible(true);
            return (backend.Store) f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void addedPatrolShowsInListAndAsTheAuditorsTodoAndDetail() throws Exception {
        // A second company is linked to project 1 so the company picker has a second row. The
        // asserts below expect it to get id 2.
        long second = store().insert("companies", backend.Call.obj("name", "第二合同段施工单位", "kind", "施工")).getLongValue("id");
        store().insert("project_companies", backend.Call.obj("project_id", 1L, "company_id", second));
        Activity list = addPatrol();
        assertTrue(list instanceof PatrolActivity);
        JSONObject p = stored("patrols", -1);
        // [1,2] are the ids of the first two types that fill leaves checked.
        assertEquals("[1,2]", p.getJSONArray("patrol_type").toJSONString());
        assertEquals(2, p.getLongValue("company_id"));
        assertTrue(p.getJSONArray("images").getJSONObject(0).getString("img").endsWith(".jpg"));
        Host.settle();
        // The visible text is passed as the assertion message so a failure shows what the list
        // held.
        assertTrue(Host.visibleTexts(list), Host.visibleTexts(list).contains("中建路桥集团有限公司\n"));
        assertTrue(Host.visibleTexts(list).contains("待审核"));
        JSONObject todo = stored("todos", -1);
        assertEquals(1, todo.getLongValue("user_id"));
        assertEquals(13, todo.getIntValue("type"));
        assertEquals(4, stored("dynamics", -1).getIntValue("type"));
        list.findViewById(R.id.patrol_rl_stage).performClick();   // section 2 (the second company) holds no patrol
        ListView sections = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.select_type_lv_types);
        sections.performItemClick(null, 2, 2);
        Host.settle();
        assertTrue(!Host.visibleTexts(list).contains("中建路桥集团有限公司"));

        // A different user opens the same list. Row 1 is the patrol just added.
        Activity auditorsList = function("manager1", 7);
        Activity detail = row(auditorsList, R.id.patrol_lv_patrol, 1);
        assertTrue(detail instanceof PatrolDetailActivity);
        assertTrue(Host.visibleTexts(detail), Host.visibleTexts(detail).contains("安全巡视、质量巡视"));
        assertTrue(Host.visibleTexts(detail), Host.visibleTexts(detail).contains("单位工程：\n路基工程\n分部工程：\n路基土石方工程\n分项工程：\n土方路基"));
        // One attachment, the photo that addPatrol added.
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.patrol_detail_gv_attachment)).getCount());
        // While offline, the already open detail and list, and a detail opened from the list, must
        // still show the patrol.
        offline(true);   // offline, the detail and the list come from the cache
        assertTrue(Host.visibleTexts(detail), Host.visibleTexts(detail).contains("安全巡视、质量巡视"));
        assertTrue(Host.visibleTexts(auditorsList).contains("中建路桥集团有限公司"));
        Activity cached = row(auditorsList, R.id.patrol_lv_patrol, 1);   // opened offline: its cached copy
        assertTrue(Host.visibleTexts(cached), Host.visibleTexts(cached).contains("安全巡视、质量巡视"));
        // Connectivity comes back before the audit so the approval request can reach the server.
        offline(false);
        detail.findViewById(R.id.process_sheet_ll_submit).performClick();
        answer(true);
        assertEquals("审核通过", Host.toast());
        assertEquals(2, stored("patrols", -1).getIntValue("status"));
        assertEquals(2, stored("todos", -1).getIntValue("status"));
    }

    @Test
    public void aRejectedPatrolIsResubmittedFromTheTodoWithItsOwnTime() throws Exception {
        addPatrol();
        // The time is kept so the check after resubmitting can prove that editing did not replace
        // it.
        String time = stored("patrols", -1).getString("patrol_time");
        Activity detail = row(function("manager1", 7), R.id.patrol_lv_patrol, 1);
        // Rejecting opens a dialog. Its reason field is filled before to_back sends the rejection.
        detail.findViewById(R.id.process_sheet_ll_back).performClick();
        Dialog back = ShadowDialog.getLatestDialog();
        ((EditText) back.findViewById(R.id.back_reason)).setText("压实度记录不全");
        back.findViewById(R.id.to_back).performClick();
        Host.settle();
        assertEquals("已驳回", Host.toast());
        assertEquals("压实度记录不全", stored("patrols", -1).getString("reject_reasons"));

        Activity index = index("manager2");
        ((android.widget.RadioButton) index.findViewById(R.id.manager_index_tab_todo)).setChecked(true);
        Host.settle();
        Activity edit = row(index, R.id.todo_lv_todos, 1);
        assertTrue(edit instanceof EditPatrolActivity);
        assertTrue(Host.visibleTexts(edit).contains("压实度记录不全"));
        type(edit, R.id.edit_patrol_et_situation, "已补全压实度记录");
        // Each pair is a picker view id and the row to choose in it. Divisional row 1 moves the
        // patrol to another branch, and sub row 0 picks within that branch. The stored s_name and
        // l_name below check this.
        int[][] levels = {{R.id.edit_patrol_ll_unit_project, 0}, {R.id.edit_patrol_ll_divisional_project, 1}, {R.id.edit_patrol_ll_sub_project, 0}};
        for (int[] level : levels) {
            edit.findViewById(level[0]).performClick();   // 路基工程, 排水工程, 管节预制及安装
            Host.settle();
            pick(R.id.select_type_lv_types, level[1]);
        }
        edit.findViewById(R.id.edit_patrol_btn_submit).performClick();
        answer(true);
        assertEquals("修改成功", Host.toast());
        JSONObject p = stored("patrols", -1);
        assertEquals(1, p.getIntValue("status"));
        assertEquals("已补全压实度记录", p.getString("result"));
        assertEquals(time, p.getString("patrol_time"));
        assertEquals("排水工程/管节预制及安装", p.getString("s_name") + "/" + p.getString("l_name"));
        assertEquals(1, stored("todos", -1).getLongValue("user_id"));
    }

    @Test
    public void aDraftIsKeptOfflineReopenedAndSubmittedLater() {
        Activity list = function("manager2", 7);
        list.findViewById(R.id.patrol_btn_add).performClick();
        // The intent is read before Host.next takes the started activity, so it can be handed to
        // receiveResult later.
        Intent toAdd = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity add = Host.next(list);
        Host.settle();
        fill(add);
        // Save keeps the form as a draft instead of submitting it.
        add.findViewById(R.id.add_patrol_btn_save).performClick();
        answer(true);
        assertTrue(add.isFinishing());
        // Robolectric does not return the add screen's result to the list by itself, so RESULT_OK
        // is delivered by hand. This lets the list refresh and show the draft.
        shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, null);
        offline(true);
        // The draft's label must appear even with the network off.
        assertTrue(Host.visibleTexts(list), Host.visibleTexts(list).contains("待提交"));
        offline(false);

        // A draft row opens the add screen again, not the detail screen, with the saved range
        // filled in.
        Activity reopened = row(list, R.id.patrol_lv_patrol, 1);
        assertTrue(reopened instanceof AddPatrolActivity);
        assertEquals("K0+000~K0+500", ((EditText) reopened.findViewById(R.id.add_patrol_et_range)).getText().toString());
        reopened.findViewById(R.id.add_patrol_btn_submit).performClick();
        answer(true);
        assertEquals("提交成功", Host.toast());
        assertEquals("K0+000~K0+500", stored("patrols", -1).getString("patrol_range"));
        Host.settle();
        // Once submitted, no row carries the draft label.
        assertTrue(Host.visibleTexts(list), !Host.visibleTexts(list).contains("待提交"));
    }

    @Test
    public void helpIsShownAndAnEmptyRangeIsRefused() {
        Activity list = function("manager2", 7);
        list.findViewById(R.id.patrol_btn_add).performClick();
        Activity add = Host.next(list);
        Host.settle();
        add.findViewById(R.id.add_patrol_btn_help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        // The help dialog must show the string resource, and confirming it closes the dialog
        // before the form is filled.
        assertEquals(add.getString(R.string.add_patrol_situation_help),
                ((android.widget.TextView) help.findViewById(R.id.patrol_help_message)).getText().toString());
        help.findViewById(R.id.patrol_help_btn_confirm).performClick();
        fill(add);
        // Clearing the range after fill leaves every other field valid, so the toast can only come
        // from the empty range.
        type(add, R.id.add_patrol_et_range, "");
        add.findViewById(R.id.add_patrol_btn_submit).performClick();
        assertEquals("请输入巡视范围", Host.toast());
    }

    @Test
    public void aPatrolTypeAddedMeanwhileCanBePickedBesideTheLastPatrolsTypes() throws Exception {
        Activity list = addPatrol();   // the list has cached four types; the add screen restores the last two
        // A fifth type is added straight into the server's list after the first add.
        store().list("patrolType").add(backend.Call.obj("id", 5, "name", "临时用电巡视", "kind", "safety"));
        list.findViewById(R.id.patrol_btn_add).performClick();
        Activity add = Host.next(list);
        Host.settle();
        add.findViewById(R.id.add_patrol_ll_type).performClick();
        // Position 4 is the fifth row, the new type. It sits beside the two types restored from
        // the last patrol.
        pick(R.id.select_multi_type_lv_types, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_multi_type_btn_ok).performClick();
        // The field joins the checked names in list order with "、".
        assertEquals("安全巡视、质量巡视、临时用电巡视",
                ((android.widget.TextView) add.findViewById(R.id.add_patrol_tv_type)).getText().toString());
    }

    @Test
    public void aPatrolGoneFromTheServerOpensOnAFailureThatOffersReload() {
        // A patrol is inserted directly so the list has a row to open.
        long id = store().insert("patrols", backend.Call.obj("project_id", 1L, "company_id", 2L, "user_id", 2L, "status", 1,
                "patrol_time", "2026-05-06 09:00", "patrol_type", new com.alibaba.fastjson.JSONArray(java.util.Arrays.asList(1)))).getLongValue("id");
        Activity list = function("manager1", 7);
        // Negating the id after the list has loaded means the row's id no longer matches any
        // stored patrol. The detail's request then fails and the load-failure layout must show.
        store().get("patrols", id).put("id", -id);   // gone since the list loaded
        Activity detail = row(list, R.id.patrol_lv_patrol, 1);
        assertTrue(detail instanceof PatrolDetailActivity);
        assertTrue(detail.findViewById(R.id.status_layout_ll_load_fail).isShown());
    }

    @Test
    public void aLoadMoreThatFailedOnTheNetworkLoadsTheSamePageAgain() {
        // 20 rows are inserted so that the first page, 15 rows, leaves 5 for a second page.
        for (int i = 0; i < 20; i++) {
            store().insert("patrols", backend.Call.obj("project_id", 1L, "company_id", 2L, "user_id", 2L, "status", 1,
                    "patrol_time", String.format("2026-05-06 09:%02d", i), "patrol_type", new com.alibaba.fastjson.JSONArray(java.util.Arrays.asList(1))));
        }
        Activity list = function("manager2", 7);
        AdapterView<?> rows = list.findViewById(R.id.patrol_lv_patrol);
        // The list's adapter is wrapped to add header and footer, so the wrapped adapter's count
        // gives the data rows only.
        assertEquals(15, ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
        String domain = F.domain;
        // Nothing listens on port 9 of the loopback address, so the load-more request fails to
        // connect. The domain is restored before the second try.
        F.domain = "http://127.0.0.1:9";   // the connection drops
        ((com.zentetro.cloud.view.pullview.listener.AbOnListViewListener) list).onLoadMore();
        Host.settle();
        F.domain = domain;
        ((com.zentetro.cloud.view.pullview.listener.AbOnListViewListener) list).onLoadMore();
        Host.settle();
        // 20 = 15 + 5 shows that the second call fetched the page whose load had failed.
        assertEquals(20, ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
    }
}
