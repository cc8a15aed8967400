/*
 * Robolectric tests of a process sheet's later stages: coordinate and elevation checks, the
 * special and final reviews with quantity confirmation, other inspections, the report library, and
 * reloading after reconnecting. Most steps go through ProcessTest's static helpers (assign,
 * openRow, processList, tap, pick, type, yes, saved, shown), and connectivity is switched with
 * PatrolTest.offline or ProcessTest.offline. Local helpers tap a view by its visible text, search
 * the view tree, press the keyboard's done key and pick popup entries by name. A Server runs for
 * each test, and location and camera permissions are granted before each one. Assertions read
 * toasts, visible text and list counts.
 */
package com.zentetro.cloud.process;

import static com.zentetro.cloud.process.ProcessTest.assign;
import static com.zentetro.cloud.process.ProcessTest.openRow;
import static com.zentetro.cloud.process.ProcessTest.pick;
import static com.zentetro.cloud.process.ProcessTest.processList;
import static com.zentetro.cloud.process.ProcessTest.saved;
import static com.zentetro.cloud.process.ProcessTest.shown;
import static com.zentetro.cloud.process.ProcessTest.tap;
import static com.zentetro.cloud.process.ProcessTest.type;
import static com.zentetro.cloud.process.ProcessTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.AddCoordinateActivity;
import com.zentetro.cloud.activity.ProcessCheckActivity;
import com.zentetro.cloud.activity.ProcessInfoActivity;
import com.zentetro.cloud.activity.ProcessReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Server;

/**
 * After the sheets: coordinate checks, the special and final reviews, the quantities, other
 * inspections and the process reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessReviewTest {
    /**
     * Started in startServer and stopped in stopServer around each test.
     */
    private Server server;

    @Before
    public void startServer() {
        server = Host.startServer();
        // Granting these to the application before each test makes the app's location and camera
        // permission checks pass without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the visible text (its nearest clickable row). */
    static void click(Activity a, String text) {
        // The main looper is advanced 200 ms per round until the text appears, so text that
        // arrives after a delay can still be found.
        Host.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return shown(a).contains(text);
        });
        // find returns the text view. Walking up its parents reaches the nearest view with click
        // listeners, such as a row container around a plain label.
        View v = find(a.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        // v is null when no shown text view matches. The error lists the visible text to help find
        // the mismatch.
        if (v == null) {
            throw new AssertionError("nothing to tap: " + text + " in " + shown(a));
        }
        v.performClick();
        Host.settle();
    }

    /**
     * Depth-first in child order. A view matches only if its whole text equals the given text and
     * it is shown, and the first match wins.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Types into the field and presses the keyboard's done key. */
    static void done(EditText et, String text) {
        et.setText(text);
        // Calling onEditorAction with IME_ACTION_DONE runs the field's editor-action handling,
        // which is what fills the looked-up fields in the coordinate and elevation tests.
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.settle();
    }

    @Test
    public void coordinateCheckLooksUpThePointsAndShowsTheDeviation() {
        assign(true);
        Activity sheet = openRow(processList("staff5"), R.id.process_lv_process, "K0+500~K1+000");
        Activity coord = openRow(sheet, R.id.process_sheet_lv_check, "中线偏位");
        assertTrue(coord instanceof AddCoordinateActivity);
        // An empty save is refused with a toast that asks for the rear point's number first.
        tap(coord, R.id.add_coordinate_btn_save);
        assertEquals("请输入后视点编号", Host.toast());
        // Pressing done on D1 fills the rear point's x coordinate from a lookup.
        done(coord.findViewById(R.id.add_coordinate_et_rear_num), "D1");
        assertEquals("3345120.456", ((EditText) coord.findViewById(R.id.add_coordinate_et_rear_x)).getText().toString());
        // An unknown point number leaves the site x field enabled for entry by hand.
        done(coord.findViewById(R.id.add_coordinate_et_site_num), "X9");
        assertTrue(coord.findViewById(R.id.add_coordinate_et_site_x).isEnabled());
        done(coord.findViewById(R.id.add_coordinate_et_site_num), "D2");
        tap(coord, R.id.add_coordinate_btn_save);
        assertEquals("坐标信息不完整", Host.toast());
        // The row is fetched again after each shown call because the list may have replaced its
        // row views.
        shown(coord);
        ListView piles = coord.findViewById(R.id.add_coordinate_lv_pile_coordinate);
        View row = piles.getChildAt(1);
        done(row.findViewById(R.id.item_add_pile_coordinate_et_pile_num), "K0+520");
        shown(coord);
        row = piles.getChildAt(1);
        assertEquals("3345200.150", ((EditText) row.findViewById(R.id.item_add_pile_coordinate_et_pile_x)).getText().toString());
        ((EditText) row.findViewById(R.id.item_add_pile_coordinate_et_pile_true_x)).setText("3345200.170");
        ((EditText) row.findViewById(R.id.item_add_pile_coordinate_et_pile_true_y)).setText("512350.410");
        // The expected 0.02 equals the x difference 3345200.170 - 3345200.150.
        assertEquals("0.02", ((TextView) row.findViewById(R.id.item_add_pile_coordinate_tv_deviation)).getText().toString());
        tap(coord, R.id.add_coordinate_btn_save);
        yes();
        // After saving, the sheet must mark the check as filled.
        saved(sheet);
        assertTrue(shown(sheet).contains("已填写"));
    }

    @Test
    public void reviewsPassTheQuantitiesAreConfirmedAndTheReportsListed() throws Exception {
        assign(false);
        Activity sheet = openRow(processList("manager5"), R.id.process_lv_process, "K0+500~K1+000");
        Activity check = openRow(sheet, R.id.process_sheet_lv_check, "压实度");
        // The compaction record is filled and saved before the procedure quantity is set on the
        // sheet.
        type(check, R.id.fill_process_check_et_record, "97");
        tap(check, R.id.fill_process_check_btn_save);
        yes();
        saved(sheet);
        shown(sheet);
        ListView nums = sheet.findViewById(R.id.process_sheet_lv_procedure_num);
        // Tapping the project field of the first procedure-number row opens a picker, where the
        // item is chosen by name. The row is fetched again after the list redraws.
        nums.getChildAt(0).findViewById(R.id.item_add_procedure_num_tv_project).performClick();
        Host.settle();
        pick("路基填筑");
        shown(sheet);
        ((EditText) nums.getChildAt(0).findViewById(R.id.item_add_procedure_num_et_num)).setText("350");
        ProcessTest.submit(sheet, "压实度合格");
        ProcessTest.fill("manager2", "含水率", "12");

        Activity info = openRow(processList("manager2"), R.id.process_lv_process, "K0+500~K1+000");
        assertTrue(info instanceof ProcessInfoActivity);
        tap(info, R.id.process_info_rb_report);
        assertTrue(shown(info).contains("王芳"));
        assertTrue(info.findViewById(R.id.process_info_ll_agree).isShown());
        tap(info, R.id.process_info_ll_agree);
        yes();
        assertEquals("审核通过", Host.toast());
        // Approving the report opens the quantity confirmation screen.
        Activity qty = Host.next(info);
        assertTrue(qty instanceof ProcessCheckActivity);
        Host.settle();
        assertTrue(shown(qty).contains("路基填筑"));
        // Going back without agreeing is refused with a toast.
        qty.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals("请确认同意", Host.toast());
        EditText num = ((ListView) qty.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.item_process_check_2_et_num);
        num.setText("");
        tap(qty, R.id.agree);
        // The message counts rows from 1, so the empty field in row 0 is reported as the first
        // quantity.
        assertEquals("请填写第1个申请数量", Host.toast());
        num.setText("340");
        tap(qty, R.id.agree);
        yes();
        assertEquals("成功", Host.toast());

        Activity last = openRow(processList("manager1"), R.id.process_lv_process, "K0+500~K1+000");
        tap(last, R.id.process_info_rb_report);
        // The final reviewer sees 340, the confirmed quantity, not the 350 first entered.
        assertTrue(shown(last).contains("340"));
        tap(last, R.id.process_info_ll_agree);
        yes();
        assertEquals("审核通过", Host.toast());

        android.widget.AdapterView<?> home = ProcessTest.grid("manager1");
        // ProcessTest.item finds the grid position of function 15. That position is clicked with
        // item id 0.
        home.performItemClick(null, ProcessTest.item(home, 15), 0);
        Activity lib = Host.next((Activity) home.getContext());
        Host.settle();
        // The report library must count two process reports.
        assertTrue(shown(lib).contains("工序报告\n2篇"));
        android.widget.GridView types = lib.findViewById(R.id.report_lib_gv_report);
        types.performItemClick(null, 2, 0);
        Activity reports = Host.next(lib);
        assertTrue(reports instanceof ProcessReportActivity);
        Host.settle();
        // Each tap on a trail entry opens the next level, down to the chainage range.
        click(reports, "路基工程");
        click(reports, "路基土石方工程");
        click(reports, "K0+500~K1+000");
        Host.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return shown(reports).contains("试验检测记录");
        });
        assertTrue(shown(reports).contains("K0+500~K1+000分层填筑压实现场验收记录"));

        // Robolectric keeps the controller behind the reports activity in a private field of its
        // shadow. It is read by reflection so configurationChange can rotate that activity.
        java.lang.reflect.Field controller = org.robolectric.shadows.ShadowActivity.class.getDeclaredField("controller");
        controller.setAccessible(true);
        org.robolectric.android.controller.ActivityController<?> turning =
                (org.robolectric.android.controller.ActivityController<?>) controller.get(shadowOf(reports));
        android.content.res.Configuration turned = new android.content.res.Configuration(reports.getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange may recreate the activity, so the current instance is fetched again
        // with turning.get().
        turning.configurationChange(turned);   // the screen turns: the trail and the one report stay
        Host.settle();
        Activity turnedReports = turning.get();
        assertTrue(shown(turnedReports).contains("路基工程\n›\n路基土石方工程\n›\nK0+500~K1+000"));
        // Exactly one visible child in the content frame means only the opened report is on screen
        // after rotating.
        assertEquals(1, shownChildren(turnedReports.findViewById(R.id.process_report_fl_content)));
    }

    /**
     * Only children whose own visibility is VISIBLE are counted. INVISIBLE and GONE children are
     * skipped, so three children with one visible give 1.
     */
    static int shownChildren(android.view.ViewGroup group) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            n += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void reconnectingReloadsTheProcessWithoutDoublingItsTrack() {
        Activity info = openRow(ProcessTest.apply(), R.id.process_lv_process, "K0+500~K1+000");
        ListView track = info.findViewById(R.id.process_info_lv_track);
        // The track's row count is taken before a drop and reconnect. Equal counts afterwards show
        // that the reload replaced the rows and did not append to them.
        int rows = track.getAdapter().getCount();
        com.zentetro.cloud.patrol.PatrolTest.offline(true);
        com.zentetro.cloud.patrol.PatrolTest.offline(false);
        assertEquals(rows, track.getAdapter().getCount());
    }

    @Test
    public void reconnectingKeepsOneEntryOnTheElevationCheck() {
        assign(true);
        Activity sheet = openRow(processList("staff5"), R.id.process_lv_process, "K0+500~K1+000");
        Activity level = openRow(sheet, R.id.process_sheet_lv_check, "纵断高程");
        com.zentetro.cloud.patrol.PatrolTest.offline(true);
        com.zentetro.cloud.patrol.PatrolTest.offline(false);
        // After reconnecting, the elevation list must still hold its single starting entry.
        assertEquals(1, ((ListView) level.findViewById(R.id.add_elevation_lv_elevation)).getAdapter().getCount());
    }

    @Test
    public void theBuilderSeesTheReportWithoutTheAuditBar() {
        Activity info = openRow(ProcessTest.apply(), R.id.process_lv_process, "K0+500~K1+000");
        assertTrue(info instanceof ProcessInfoActivity);
        tap(info, R.id.process_info_rb_report);
        shown(info);
        // For the builder, the report tab shows neither the reject bar nor the agree bar.
        assertFalse(info.findViewById(R.id.process_info_ll_reject).isShown());
        assertFalse(info.findViewById(R.id.process_info_ll_agree).isShown());
    }

    /** Picks the entry of the open popup (the list's title and filter tabs) by its name. */
    static void popup(String name) {
        // Entries are matched by their SelectType name, and the first exact match is clicked. A
        // missing name fails the test instead of silently doing nothing.
        ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_type_lv_types);
        for (int i = 0; i < lv.getCount(); i++) {
            if (name.equals(((com.zentetro.cloud.model.SelectType) lv.getItemAtPosition(i)).getName())) {
                lv.performItemClick(null, i, i);
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no " + name + " in the popup");
    }

    static Activity otherList(String user) {
        Activity list = processList(user);
        // Tapping the title opens the category popup. Picking the other-inspection entry switches
        // the list to that category.
        tap(list, R.id.title);
        popup("其他报验");
        return list;
    }

    @Test
    public void otherInspectionIsAppliedReviewedAndAudited() {
        Activity list = otherList("builder");
        Activity form = Host.next(tap(list, R.id.process_btn_apply));
        Host.settle();
        tap(form, R.id.process_btn_apply);
        // The form checks its inputs in a fixed order: first the reviewer, then a quantity above
        // 0, then the description. Each step below fixes one check and meets the next toast.
        assertEquals("请选择审查人", Host.toast());
        tap(form, R.id.check_person);
        pick("李明");
        tap(form, R.id.check_num);
        pick("204-1-a 路基填筑");
        type(form, R.id.by_num, "0");
        tap(form, R.id.process_btn_apply);
        assertEquals("报验数量必须大于0", Host.toast());
        type(form, R.id.by_num, "20");
        tap(form, R.id.process_btn_apply);
        assertEquals("请输入报验说明", Host.toast());
        type(form, R.id.by_describe, "K0+500~K1+000路基填筑");
        tap(form, R.id.process_btn_apply);
        yes();
        assertEquals("申请成功", Host.toast());
        // The list's status text updates only after the request returns, so the test waits for it.
        Host.waitFor(() -> shown(list).contains("待审查"));
        assertTrue(shown(list).contains("204-1-a 路基填筑"));

        assertEquals(1, ProcessTest.badge("manager2"));
        Activity check = ProcessTest.todo("manager2", "K0+500~K1+000路基填筑");
        assertTrue(shown(check).contains("570.00"));
        type(check, R.id.scyj1, "数量核实无误");
        tap(check, R.id.process_info_ll_agree);
        yes();
        assertEquals("审核通过", Host.toast());

        // The auditor's row is found by its status text. Rejecting sets it back, and the builder's
        // copy then shows no agree bar.
        Activity audit = openRow(otherList("manager1"), R.id.process_lv_other_process, "审查通过");
        assertTrue(shown(audit).contains("数量核实无误"));
        tap(audit, R.id.process_info_ll_reject);
        yes();
        assertEquals("已退回", Host.toast());
        Activity back = openRow(otherList("builder"), R.id.process_lv_other_process, "已退回");
        assertFalse(back.findViewById(R.id.process_info_ll_agree).isShown());
    }

    /** Types the bench mark's number on the elevation check and looks up its altitude; returns its row. */
    private static View benchMark(Activity level) {
        // The list is shown first so the first entry row exists before its fields are read.
        shown(level);
        View entry = ((ListView) level.findViewById(R.id.add_elevation_lv_elevation)).getChildAt(0);
        ((EditText) entry.findViewById(R.id.item_add_elevation_et_number)).setText("BM1");
        // getNum looks up the altitude for the typed number.
        entry.findViewById(R.id.getNum).performClick();
        Host.settle();
        shown(level);
        // The list redraws after the lookup, so the row is fetched again.
        return ((ListView) level.findViewById(R.id.add_elevation_lv_elevation)).getChildAt(0);
    }

    @Test
    public void elevationCheckTakesTheBenchMarkAndComputesTheAltitude() {
        assign(true);
        Activity sheet = openRow(processList("staff5"), R.id.process_lv_process, "K0+500~K1+000");
        Activity level = openRow(sheet, R.id.process_sheet_lv_check, "纵断高程");
        tap(level, R.id.add_elevation_btn_save);
        assertEquals("请完善高程信息", Host.toast());
        // A turning point cannot be added before the bench mark's entry is filled in.
        tap(level, R.id.add_elevation_ll_turn_point);
        assertEquals("请填写上已水准点测点信息", Host.toast());
        View entry = benchMark(level);
        assertEquals("15.235", ((TextView) entry.findViewById(R.id.item_add_elevation_tv_altitude)).getText().toString());
        done(entry.findViewById(R.id.item_add_elevation_et_rear_point), "1.250");
        entry.findViewById(R.id.item_add_elevation_pile_et_pile).performClick();
        ((EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.pile)).setText("K0+540");
        // The confirm button is a group whose first child carries the label.
        assertEquals("确定", ((TextView) ((ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sure)).getChildAt(0)).getText().toString());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        shown(level);
        entry = ((ListView) level.findViewById(R.id.add_elevation_lv_elevation)).getChildAt(0);
        ((EditText) entry.findViewById(R.id.item_add_elevation_et_design_altitude)).setText("12.390");
        ((EditText) entry.findViewById(R.id.item_add_elevation_et_distance)).setText("3.5");
        done(entry.findViewById(R.id.item_add_elevation_et_forward_point), "4.100");
        shown(level);
        entry = ((ListView) level.findViewById(R.id.add_elevation_lv_elevation)).getChildAt(0);
        // 12.385 = 15.235 + 1.250 - 4.100, the bench mark's altitude plus the rear reading minus
        // the forward reading. The design altitude and distance do not enter this sum.
        assertEquals("12.385", ((TextView) entry.findViewById(R.id.item_add_elevation_tv_actual_altitude)).getText().toString());
        tap(level, R.id.add_elevation_btn_save);
        yes();
        saved(sheet);
        assertTrue(shown(sheet).contains("已填写"));
    }

    @Test
    public void aRightPointAtTheMiddlesDistanceIsRefused() {
        assign(true);
        Activity sheet = openRow(processList("staff5"), R.id.process_lv_process, "K0+500~K1+000");
        Activity level = openRow(sheet, R.id.process_sheet_lv_check, "纵断高程");
        View entry = benchMark(level);
        done(entry.findViewById(R.id.item_add_elevation_et_rear_point), "1.250");
        ((ListView) entry.findViewById(R.id.item_add_elevation_lv_pile)).getChildAt(0).findViewById(R.id.item_add_elevation_pile_ll_add_point).performClick();
        shown(level);
        ListView points = ((ListView) level.findViewById(R.id.add_elevation_lv_elevation)).getChildAt(0).findViewById(R.id.item_add_elevation_pile_lv_point);
        points.getChildAt(0).findViewById(R.id.middle_fu).performClick();
        done(points.getChildAt(0).findViewById(R.id.item_add_elevation_et_forward_point), "1.300");
        shown(level);
        points = ((ListView) level.findViewById(R.id.add_elevation_lv_elevation)).getChildAt(0).findViewById(R.id.item_add_elevation_pile_lv_point);
        points.getChildAt(1).findViewById(R.id.right_fu).performClick();
        done(points.getChildAt(1).findViewById(R.id.item_add_elevation_et_forward_point), "1.400");
        // The right point is refused with the distance-difference toast, and the 1.400 just typed
        // stays visible.
        assertEquals("右距离差值不能为0", Host.toast());
        assertTrue(shown(level).contains("1.400"));
    }

    @Test
    public void quantitiesConfirmedOfflineCanBeConfirmedAgainOnline() throws Exception {
        assign(false);
        ProcessTest.fill("manager5", "压实度", "97");
        ProcessTest.fill("manager2", "含水率", "12");
        Activity info = openRow(processList("manager2"), R.id.process_lv_process, "K0+500~K1+000");
        tap(info, R.id.process_info_rb_report);
        tap(info, R.id.process_info_ll_agree);
        yes();
        Activity qty = Host.next(info);
        assertTrue(qty instanceof ProcessCheckActivity);
        Host.settle();
        // ProcessTest.offline is used here. Confirming while offline must not cover the screen
        // with the status layout.
        ProcessTest.offline(true);
        tap(qty, R.id.agree);
        yes();
        assertFalse(qty.findViewById(R.id.status_layout).isShown());
        ProcessTest.offline(false);
        // Back online, the same confirmation can be sent again and succeeds.
        tap(qty, R.id.agree);
        yes();
        assertEquals("成功", Host.toast());
    }

    @Test
    public void specialReviewRejectsWithAReason() throws Exception {
        assign(false);
        ProcessTest.fill("manager5", "压实度", "97");
        ProcessTest.fill("manager2", "含水率", "12");
        Activity info = openRow(processList("manager2"), R.id.process_lv_process, "K0+500~K1+000");
        tap(info, R.id.process_info_rb_report);
        tap(info, R.id.process_info_ll_reject);
        android.app.Dialog back = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) back.findViewById(R.id.back_reason)).setText("压实度检测点位不足");
        back.findViewById(R.id.to_back).performClick();
        Host.settle();
        assertEquals("已驳回", Host.toast());
        Activity list = processList("manager5");
        assertTrue(shown(list).contains("已驳回"));
        assertTrue(shown(openRow(list, R.id.process_lv_process, "K0+500~K1+000")).contains("压实度检测点位不足"));
    }
}
