/*
 * Drives the process-inspection screens end to end under Robolectric, against a backend server
 * started before each test and stopped after it. Static helpers sign a role in, open its function
 * grid or to-do list, fill the application form level by level, answer pick and yes/no dialogs,
 * and read back what a screen shows. The steps build on each other. apply creates an application,
 * assign runs apply and then hands it out, and fill and submit work on the sheet that assign
 * produced. So within one test each later helper depends on the earlier ones having run, and on
 * the server state they left behind.
 */
package com.zentetro.cloud.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.account.TodoTest;
import com.zentetro.cloud.activity.AddProcessActivity;
import com.zentetro.cloud.activity.ProcessActivity;
import com.zentetro.cloud.activity.ProcessAssignActivity;
import com.zentetro.cloud.activity.ProcessSheetActivity;
import com.zentetro.cloud.model.FunctionItem;
import com.zentetro.cloud.model.SelectType;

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
 * Process inspections (工序报验): the list, the builder's application, the assignment and the
 * result sheet with its check items.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessTest {
    /**
     * Set by startServer before every test and stopped by stopServer after it, so each test begins
     * with a freshly started server.
     */
    private Server server;

    @Before
    public void startServer() {
        server = Host.startServer();
        // Granted before any screen opens, so screens that check location or camera permission
        // find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The role's index with its function grid loaded. */
    static AdapterView<?> grid(String user) {
        F.logout(RuntimeEnvironment.getApplication());
        Activity index = Host.signIn(user);
        Host.settle();
        // Only the user named builder has the builder grid; every other user, whatever the role,
        // is looked up in the manager-side grid.
        return index.findViewById(user.equals("builder") ? R.id.builder_index_gv_function : R.id.manager_project_gv_function);
    }

    /** The position of the function (5 工序报验, 15 报告库) in the grid. */
    static int item(AdapterView<?> grid, int id) {
        // The grid is searched by function id rather than by a fixed position, because the two
        // grids hold different entries. For example, item(grid, 5) returns the index of the first
        // entry whose id is 5, and fails the test if there is none.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((FunctionItem) grid.getItemAtPosition(i)).getId() == id) {
                return i;
            }
        }
        throw new AssertionError("no function " + id);
    }

    /** The count on the user's 工序报验 button: their pending process to-dos. */
    static int badge(String user) {
        AdapterView<?> grid = grid(user);
        // badge goes through grid, which signs the user in again, so calling it leaves that user
        // as the current session.
        return ((FunctionItem) grid.getItemAtPosition(item(grid, 5))).getNotice();
    }

    /** Signs in and opens 工序报验 (function 5) from the role's index. */
    static Activity processList(String user) {
        AdapterView<?> grid = grid(user);
        int at = item(grid, 5);
        // No view is passed and the position doubles as the id, which is enough for a click
        // handler that reads only the position.
        grid.performItemClick(null, at, at);
        // The list is whatever activity the index started, found from the grid's own context.
        Activity list = Host.next((Activity) grid.getContext());
        Host.settle();
        return list;
    }

    /** Signs in and opens the screen of the to-do row whose content holds the words. */
    static Activity todo(String user, String words) {
        F.logout(RuntimeEnvironment.getApplication());
        Activity index = Host.signIn(user);
        ListView list = TodoTest.todoTab(index);
        // Rows are scanned from the top and the first row whose content contains the words is
        // opened, so the words must pick out a single to-do for that user.
        for (int i = 0; i < TodoTest.rows(list); i++) {
            if (TodoTest.rowText(list, i, R.id.item_todo_tv_content).contains(words)) {
                Activity next = TodoTest.open(index, list, i);
                Host.settle();
                return next;
            }
        }
        throw new AssertionError("no to-do with " + words);
    }

    /**
     * Returns the same activity so that a tap which starts a screen can be passed straight to
     * Host.next.
     */
    static Activity tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.settle();
        return a;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks the entry of the open pick dialog by its name. */
    static void pick(String name) {
        // Assumes the pick dialog is the most recently shown one; if another dialog opened after
        // it, that dialog would be searched instead.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.select_type_lv_types);
        for (int i = 0; i < lv.getCount(); i++) {
            if (name.equals(((SelectType) lv.getItemAtPosition(i)).getName())) {
                lv.performItemClick(null, i, i);
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no " + name + " to pick");
    }

    /** Answers the latest yes/no dialog with its right button. */
    static void yes() {
        // Answers only the newest alert. Where saving raises two confirmations one after the
        // other, callers call yes twice.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    /** The row of the list whose text holds the words; taps it and returns the screen it opens. */
    static Activity openRow(Activity list, int listId, String words) {
        ListView lv = list.findViewById(listId);
        // Waits until the laid-out screen contains the words, because the rows arrive after a
        // server round trip and a ListView only builds children for rows that fit its window.
        Host.waitFor(() -> shown(list).contains(words));
        // Walks the child views rather than the adapter positions, so only rows that are laid out
        // can match. The child index is shifted by getFirstVisiblePosition to get the adapter
        // position; for example, child 2 with first visible position 3 taps position 5.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (Host.visibleTexts(list).contains(words) && texts(lv.getChildAt(i)).contains(words)) {
                lv.performItemClick(lv.getChildAt(i), lv.getFirstVisiblePosition() + i, 0);
                Activity next = Host.next(list);
                Host.settle();
                return next;
            }
        }
        throw new AssertionError("no row with " + words + " in " + Host.visibleTexts(list) + "");
    }

    /** What the screen shows once laid out on a large window (rows of lists included). */
    static String shown(Activity a) {
        android.view.View root = a.getWindow().getDecorView();
        // Measuring and laying out at 3000 by 3000 pixels makes lists build views for far more
        // rows than a default window would, so their text counts in the result.
        int spec = android.view.View.MeasureSpec.makeMeasureSpec(3000, android.view.View.MeasureSpec.EXACTLY);
        root.measure(spec, spec);
        root.layout(0, 0, 3000, 3000);
        return Host.visibleTexts(a);
    }

    /**
     * Gathers the text of the view and all its descendants depth-first, one line per TextView, so
     * a match can cover a row's nested labels.
     */
    private static String texts(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Picks 路基工程, 路基土石方工程, 土方路基, K0+000~K0+500 and the process on the application form. */
    static void pickLevels(Activity form, String process) {
        // The levels are filled top-down because each one is asked for only after its parent;
        // theFormAsksForEachLevelInTurn shows that tapping a level out of order only brings up a
        // prompt.
        tap(form, R.id.add_process_ll_unit_project);
        pick("路基工程");
        tap(form, R.id.add_process_ll_divisional_project);
        pick("路基土石方工程");
        tap(form, R.id.add_process_ll_sub_divisional_project);
        pick("土方路基");
        tap(form, R.id.add_process_ll_sub_project);
        pick("K0+000~K0+500");
        tap(form, R.id.add_process_ll_process);
        pick(process);
    }

    /** The builder applies for 分层填筑压实 on K0+000~K0+500 (with the same item K0+500~K1+000). */
    static Activity apply() {
        Activity list = processList("builder");
        Activity form = Host.next(tap(list, R.id.process_btn_apply));
        Host.settle();
        pickLevels(form, "分层填筑压实");
        // The same-item dialog is a multi-pick. Its first row is ticked and OK confirms it, which
        // adds that item to the application next to the main one.
        tap(form, R.id.add_process_ll_same);
        Dialog same = ShadowDialog.getLatestDialog();
        ListView lv = same.findViewById(R.id.select_multi_type_lv_types);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        same.findViewById(R.id.select_multi_type_btn_ok).performClick();
        tap(form, R.id.add_process_ll_category);
        pick("首件工程");
        // Zone 90, layer 2 and piles 0+100 to 0+300 are what the list later shows as the zone and
        // layer label with the range K0+100-K0+300.
        type(form, R.id.add_process_et_arrangement_zone, "90");
        type(form, R.id.add_process_et_arrangement_position, "2");
        type(form, R.id.add_process_et_start_pile_kilometre, "0");
        type(form, R.id.add_process_et_start_pile_meter, "100");
        type(form, R.id.add_process_et_end_pile_kilometre, "0");
        type(form, R.id.add_process_et_end_pile_meter, "300");
        // Applying does not send anything yet: it opens a confirm screen that repeats the chosen
        // category, and sending happens from there.
        Activity confirm = Host.next(tap(form, R.id.add_process_btn_apply));
        assertTrue(Host.visibleTexts(confirm).contains("首件工程"));
        tap(confirm, R.id.add_process_confirm_btn_confirm);
        // The confirm button asks yes or no before sending, and the success toast appears only
        // after the positive answer.
        yes();
        assertEquals("申请成功", Host.toast());
        // Returns the builder's list, not the form, so callers can check the list once the
        // application is in.
        return list;
    }

    @Test
    public void builderAppliesAndTheListShowsItToBeAssigned() {
        Activity list = apply();
        // The same item's range is the sign that the list has reloaded after the submission.
        Host.waitFor(() -> Host.visibleTexts(list).contains("K0+500~K1+000"));
        String shown = Host.visibleTexts(list);
        assertTrue(shown, shown.contains("路基工程\n待分配") && shown.contains("90区第2层 K0+100-K0+300"));
        // The assigner gets two pending to-dos: one for the applied item and one for its same
        // item.
        assertEquals(2, badge("manager2"));
    }

    @Test
    public void theFormAsksForEachLevelInTurn() {
        Activity form = Host.next(tap(processList("builder"), R.id.process_btn_apply));
        Host.settle();
        // An empty form names the first missing level. Tapping a lower level before its parent
        // gives a separate choose-the-parent-first prompt, and once one level is picked, the next
        // missing level is named instead.
        tap(form, R.id.add_process_btn_apply);
        assertEquals("请选择单位工程", Host.toast());
        tap(form, R.id.add_process_ll_divisional_project);
        assertEquals("请先选择单位工程", Host.toast());
        tap(form, R.id.add_process_ll_unit_project);
        pick("桥梁工程");
        tap(form, R.id.add_process_btn_apply);
        assertEquals("请选择分部工程", Host.toast());
    }

    /** Ticks the names in the open multi-pick dialog and confirms it. */
    static void tick(String... names) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.select_multi_type_lv_types);
        for (int i = 0; i < lv.getCount(); i++) {
            // Every row whose name is among the given names is clicked. Names that are not in the
            // list are skipped without failing, unlike pick.
            if (java.util.Arrays.asList(names).contains(((SelectType) lv.getItemAtPosition(i)).getName())) {
                lv.performItemClick(lv.getChildAt(i), i, i);
            }
        }
        // OK is clicked even when no name matched.
        d.findViewById(R.id.select_multi_type_btn_ok).performClick();
    }

    /** manager2 opens the newest application from its to-do and names 王芳 on site, 周涛 to measure. */
    static void assign(boolean measure) {
        // assign starts from an application of its own, so a test that calls it needs no apply
        // first.
        apply();
        Activity assign = todo("manager2", "K0+500~K1+000");
        assertTrue(assign instanceof ProcessAssignActivity);
        // With measure set, the test first checks that a missing measurer is reported. Without it,
        // the measurement notice box is tapped, and the later submit then succeeds without anyone
        // picked to measure.
        if (measure) {
            tap(assign, R.id.process_assign_btn_submit);
            assertEquals("请选择测量抽检人员", Host.toast());
        } else {
            tap(assign, R.id.process_assign_cb_notify_meas);
        }
        // Even after this box is tapped, submitting still reports missing on-site staff, and that
        // is asserted before anyone is added.
        tap(assign, R.id.process_assign_cb_notify_scene_staff);
        tap(assign, R.id.process_assign_btn_submit);
        assertEquals("请选择现场验收人员", Host.toast());
        tap(assign, R.id.process_assign_tv_add_scene_staff);
        tick("王芳");
        if (measure) {
            tap(assign, R.id.process_assign_tv_add_meas_staff);
            pick("周涛");
        }
        tap(assign, R.id.process_assign_btn_submit);
        yes();
        assertEquals("分配成功", Host.toast());
    }

    @Test
    public void sceneStaffUntickedBeforeSubmittingGetNoSheet() {
        apply();
        Activity assign = todo("manager2", "K0+500~K1+000");
        // The on-site notice box is tapped before anyone is picked, and both the on-site and the
        // measuring person are chosen before the first submit.
        tap(assign, R.id.process_assign_cb_notify_scene_staff);
        tap(assign, R.id.process_assign_tv_add_scene_staff);
        tick("王芳");
        tap(assign, R.id.process_assign_tv_add_meas_staff);
        pick("周涛");
        tap(assign, R.id.process_assign_btn_submit);
        // The negative answer closes the confirmation without assigning. The on-site staff are
        // then ticked again before the submit that counts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tap(assign, R.id.process_assign_tv_add_scene_staff);
        tick("王芳");
        tap(assign, R.id.process_assign_btn_submit);
        yes();
        assertEquals("分配成功", Host.toast());
        // The badges afterwards show where the sheet went: manager5 has no pending process to-do
        // and staff5 has one.
        assertEquals(0, badge("manager5"));
        assertEquals(1, badge("staff5"));
    }

    @Test
    public void assignerNamesThePeopleWhoThenHaveTheirSheets() {
        assign(true);
        assertEquals(1, badge("manager5"));
        Activity list = processList("manager5");
        String shown = Host.visibleTexts(list);
        assertTrue(shown, shown.contains("验收中") && !shown.contains("待分配"));
        // Filtering by the passed status empties the list. Switching to the in-progress status
        // brings the row back, and the row then opens the sheet screen.
        tap(list, R.id.process_rl_status);
        ProcessReviewTest.popup("已通过");
        assertTrue(shown(list).contains("暂无数据"));
        tap(list, R.id.process_rl_status);
        ProcessReviewTest.popup("验收中");
        assertTrue(openRow(list, R.id.process_lv_process, "K0+500~K1+000") instanceof ProcessSheetActivity);
    }

    /** Adds six photos (as the camera returns them) and submits the sheet. */
    static void submit(Activity sheet, String explain) throws Exception {
        type(sheet, R.id.process_sheet_et_explain, explain);
        // Each pass writes a small temp file, opens the photo chooser and takes its camera entry.
        // It then returns the started activity's intent as a successful result that carries the
        // file path under img, so the sheet ends up with six photos.
        for (int i = 0; i < 6; i++) {
            java.io.File photo = java.io.File.createTempFile("site" + i, ".jpg");
            java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
            ((ProcessSheetActivity) sheet).onAddPhoto();
            ShadowDialog.getLatestDialog().findViewById(R.id.upload_take_picture).performClick();
            Host.settle();
            shadowOf(sheet).receiveResult(shadowOf(sheet).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new android.content.Intent().putExtra("img", photo.getPath()));
        }
        tap(sheet, R.id.process_sheet_ll_submit);
        yes();
        // Submission ends asynchronously. If the wait runs out, the assertion that follows fails
        // and shows the toast that was actually there.
        Host.waitFor(() -> "提交成功".equals(Host.toast()));
        assertEquals("提交成功", Host.toast());
    }

    /** The check item screen has saved: the sheet gets its result. */
    static void saved(Activity sheet) {
        assertEquals("保存成功", Host.toast());
        // The check screen was started for a result, so its result is delivered to the sheet by
        // hand. Only after this does the sheet show the item as filled in.
        shadowOf(sheet).receiveResult(shadowOf(sheet).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new android.content.Intent());
    }

    /** The user opens the newest procedure's sheet from the list, records the item and submits. */
    static void fill(String user, String item, String value) throws Exception {
        // Records a single check item and submits with an explanation made from the item name and
        // a fixed suffix. The procedure is found by the same item's range K0+500~K1+000.
        Activity sheet = openRow(processList(user), R.id.process_lv_process, "K0+500~K1+000");
        Activity check = openRow(sheet, R.id.process_sheet_lv_check, item);
        type(check, R.id.fill_process_check_et_record, value);
        tap(check, R.id.fill_process_check_btn_save);
        yes();
        saved(sheet);
        submit(sheet, item + "合格");
    }

    @Test
    public void fillerEntersTheCheckItemAndSubmitsTheSheet() throws Exception {
        assign(true);
        Activity sheet = todo("manager5", "K0+500~K1+000");
        // Submitting before any check item is filled in is refused. Later, submitting without an
        // explanation is refused as well.
        tap(sheet, R.id.process_sheet_ll_submit);
        assertEquals("请完善检查项", Host.toast());
        Activity check = openRow(sheet, R.id.process_sheet_lv_check, "压实度");
        assertTrue(Host.visibleTexts(check).contains("每200m每压实层测4处"));
        tap(check, R.id.fill_process_check_btn_save);
        assertEquals("请输入记录值", Host.toast());
        // A record of 93 is entered, a lower deviation of -2 is picked, and the rule box is ticked
        // with an upper value of 96 before saving.
        type(check, R.id.fill_process_check_et_record, "93");
        tap(check, R.id.min_value);
        pick("-2");
        ((android.widget.CheckBox) check.findViewById(R.id.rule_select)).setChecked(true);
        type(check, R.id.max_value, "96");
        tap(check, R.id.fill_process_check_btn_save);
        // Saving these values raises two confirmations in turn, so both are answered.
        yes();
        yes();
        saved(sheet);
        assertTrue(shown(sheet).contains("已填写"));
        tap(sheet, R.id.process_sheet_ll_submit);
        assertEquals("请填写详细说明", Host.toast());
        submit(sheet, "压实度复测合格");
        // After submitting, the filler has no pending process to-do left, while the assigner's
        // list still shows the procedure in progress.
        assertEquals(0, badge("manager5"));
        Activity list = processList("manager2");
        assertTrue(Host.visibleTexts(list).contains("验收中"));
    }

    static void offline(boolean off) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Reuses the active network when there is one, and otherwise builds a connected Wi-Fi
        // network info. Going offline sets the active network to null, and going back online
        // restores that info.
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo()
                : org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(off ? null : wifi);
    }

    @Test
    public void offlineApplicationIsKeptAsADraftAndSubmittedLater() {
        Activity list = processList("builder");
        offline(true);
        Activity form = Host.next(tap(list, R.id.process_btn_apply));
        pickLevels(form, "基底处理");
        Activity confirm = Host.next(tap(form, R.id.add_process_btn_apply));
        tap(confirm, R.id.add_process_confirm_btn_confirm);
        // The lack of network is reported in the confirmation's message, not in a toast. Answering
        // yes keeps the application as a draft.
        String asked = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(asked, asked.contains("当前无网络"));
        yes();
        // A new list activity is built rather than reusing the old one, so the list loads again
        // and shows the draft with its pending-submit status.
        Activity again = org.robolectric.Robolectric.buildActivity(ProcessActivity.class).setup().get();
        assertTrue(shown(again).contains("待提交"));
        offline(false);
        // Opening the draft row brings back the application form with its saved choices, and it is
        // submitted again from there.
        Activity draft = openRow(again, R.id.process_lv_process, "待提交");
        assertTrue(draft instanceof AddProcessActivity);
        confirm = Host.next(tap(draft, R.id.add_process_btn_apply));
        tap(confirm, R.id.add_process_confirm_btn_confirm);
        yes();
        assertEquals("申请成功", Host.toast());
        // Waits for the status the server assigns, then checks that the draft row is gone.
        Host.waitFor(() -> shown(again).contains("待分配"));
        assertTrue(!shown(again).contains("待提交"));
    }

    @Test
    public void aDraftKeepsItsWidthAndSameItemsUntilItIsSubmitted() {
        Activity list = processList("builder");
        Activity form = Host.next(tap(list, R.id.process_btn_apply));
        Host.settle();
        pickLevels(form, "分层填筑压实");
        // The left-side choice and the ticked same item are set before the network drops; both
        // must survive in the draft.
        tap(form, R.id.left_fu);
        tap(form, R.id.add_process_ll_same);
        tick("K0+500~K1+000");
        Activity confirm = Host.next(tap(form, R.id.add_process_btn_apply));
        offline(true);   // the network drops at the last step: kept as a draft
        tap(confirm, R.id.add_process_confirm_btn_confirm);
        yes();
        offline(false);
        Activity again = org.robolectric.Robolectric.buildActivity(ProcessActivity.class).setup().get();
        confirm = Host.next(tap(openRow(again, R.id.process_lv_process, "待提交"), R.id.add_process_btn_apply));
        // The reopened draft's confirm screen still shows the left side and the same item's range.
        assertTrue(shown(confirm).contains("左幅") && shown(confirm).contains("K0+500~K1+000"));
        tap(confirm, R.id.add_process_confirm_btn_confirm);
        yes();
        assertEquals("申请成功", Host.toast());
        // Reads the stored process rows straight from the server and keeps those whose left_right
        // is 2.
        java.util.List<com.alibaba.fastjson.JSONObject> sent = com.zentetro.cloud.notice.NoticeTest.store(server)
                .where("processes", r -> r.getIntValue("left_right") == 2);
        assertEquals(2, sent.size());   // the item and its same item, both on the left
    }
}
