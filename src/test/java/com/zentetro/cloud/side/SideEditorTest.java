/*
 * Tests the side editors and detail screens beyond a plain fill-in, each with a backend started
 * and stopped around it. It covers submit checks that stop at the first missing or bad field, and
 * a saved record reopened with its values and then submitted. Some records are made straight
 * through call, whose reply body carries the new id, and opened from the list, the to-do and the
 * dynamics list. Others cover a save and a reject while network(false) cuts the connection, and a
 * course row removed by its own icon.
 */
package com.zentetro.cloud.side;

import static com.zentetro.cloud.side.SideSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.SideConcretePouringActivity;
import com.zentetro.cloud.activity.SideMudjackDetailActivity;
import com.zentetro.cloud.constants.API;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;

/**
 * The editors' submit checks, a saved record reopened and submitted, and a submitted record
 * reached from the auditor's to-do and from the project's dynamics.
 */
@RunWith(RobolectricTestRunner.class)
public class SideEditorTest {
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
    public void submitChecks() throws Exception {
        Activity list = sideList("manager1");
        Activity e = addSide(list, "桥梁工程", "上部构造", "预应力箱梁", "1#跨箱梁", "预应力张拉", "张拉");
        // An empty manager count is caught first, then 0 is refused as a value; only a count above
        // zero lets the checks move on to the photos.
        click(e, R.id.side_record_ll_submit);
        assertEquals("请填写管理人员数量", Host.toast());
        type(e, R.id.side_stretch_draw_et_manager_cnt, "0");
        click(e, R.id.side_record_ll_submit);
        assertEquals("管理人员数量不能为0", Host.toast());
        type(e, R.id.side_stretch_draw_et_manager_cnt, "3");
        tabs(e);
        // With the count and the other tabs filled, five photos fall one short of the six
        // required.
        photos(e, e.findViewById(R.id.side_stretch_draw_gv_photo), 5);
        click(e, R.id.side_record_ll_submit);
        assertEquals("请上传至少6张照片", Host.toast());
    }

    @Test
    public void savedRecordReopensAndSubmits() throws Exception {
        Activity list = sideList("manager1");
        Activity e = addSide(list, "路面工程", "路面基层及面层", "水泥稳定碎石基层", "K0+000~K1+000 基层", "水稳摊铺碾压", "水稳基层");
        pick(e, R.id.side_water_stabilized_base_ll_horizon, "底基层");
        pick(e, R.id.side_water_stabilized_base_ll_location_type, "左幅");
        date(e.findViewById(R.id.side_water_stabilized_base_ll_paving_start_time));
        date(e.findViewById(R.id.side_water_stabilized_base_ll_paving_end_time));
        photos(e, e.findViewById(R.id.side_water_stabilized_base_gv_photo), 6);
        tabs(e);
        // checkAll ticks the check items across the whole window so that they are stored with the
        // record.
        checkAll(e.getWindow().getDecorView());
        click(e, R.id.side_record_ll_save);
        confirm();
        assertEquals("保存成功", Host.toast());
        // Saving leaves the record editable: its status is 待提交, not 待审核.
        assertEquals("待提交", rows(list).get(0).getStatusName());

        // Reopened: the stored picks, times, check items and photos are back and pass the checks.
        Activity again = open(list, 0);
        // The horizon pick comes back from the stored record, and submit passes without anything
        // being filled in again.
        assertEquals("底基层", ((TextView) again.findViewById(R.id.side_water_stabilized_base_tv_horizon)).getText().toString());
        click(again, R.id.side_record_ll_submit);
        confirm();
        assertEquals("提交成功", Host.toast());
        assertEquals("待审核", rows(list).get(0).getStatusName());
    }

    @Test
    public void todoAndDynamicOpenTheDetail() throws Exception {
        Activity home = Host.signIn("manager2");
        Host.settle();
        // The record is made through the API as manager2 instead of through the side list;
        // body.site_id holds the id for the submit call.
        long id = call(API.DIRECT_ADD_SIDE, "evaluate_id", 401, "process_name", 402, "type", 7)
                .getJSONObject("body").getLongValue("site_id");
        // The submit call stores UB-3 as the equipment, which the auditor's detail later shows.
        call(API.SUBMIT_SIDE_RECORD, "id", id, "side_submit", 2, "mechanical_equipment", "UB-3");
        Activity own = open(sideList(home), 0);      // the audit bar is for a type-1 user: manager2 sees no 退回/合格
        assertEquals(SideMudjackDetailActivity.class, own.getClass());
        assertFalse(own.findViewById(R.id.side_record_ll_reject).isShown());
        assertFalse(own.findViewById(R.id.side_record_ll_agree).isShown());
        com.zentetro.cloud.F.logout(home);

        // As manager1, the submitted record appears in the to-do; the row at position 1 opens its
        // detail with the agree button shown.
        home = Host.signIn("manager1");
        Host.settle();
        home.findViewById(R.id.manager_index_tab_todo).performClick();
        Host.settle();
        ((ListView) home.findViewById(R.id.todo_lv_todos)).performItemClick(null, 1, 0);
        Activity detail = Host.next(home);
        Host.settle();
        assertEquals(SideMudjackDetailActivity.class, detail.getClass());
        assertTrue(detail.findViewById(R.id.side_record_ll_agree).isShown());
        assertTrue(Host.visibleTexts(detail).contains("UB-3"));

        // The dynamics list reaches the same detail class from its row at position 1.
        home.findViewById(R.id.manager_project_ll_dynamic).performClick();
        Activity dynamics = Host.next(home);
        Host.settle();
        ((ListView) dynamics.findViewById(R.id.dynamics_lv_dynamics)).performItemClick(null, 1, 0);
        assertEquals(SideMudjackDetailActivity.class, Host.next(dynamics).getClass());
    }

    /** The network drops after the list loaded: the record opens empty, and 保存 keeps it on the device. */
    @Test
    public void offlineSaveOfAServerRecord() {
        Activity list = sideList("manager1");
        Activity e = addSide(list, "桥梁工程", "基础及下部构造", "钻孔灌注桩", "1#墩桩基", "水下混凝土浇筑", "混凝土浇筑");
        // Closing the new editor and settling returns to a list that holds its row, before the
        // network is cut.
        e.finish();
        Host.settle();
        network(false);
        // Opened offline, the row still opens the concrete pouring editor, and save reports
        // success.
        Activity again = open(list, 0);
        assertEquals(SideConcretePouringActivity.class, again.getClass());
        click(again, R.id.side_record_ll_save);
        confirm();
        assertEquals("保存成功", Host.toast());
    }

    /**
     * A reject whose photo went up but whose request failed (no network), sent again without a
     * photo after the reload: the record keeps no reject photo.
     */
    @Test
    public void rejectRetriedWithoutPhoto() throws Exception {
        Activity home = Host.signIn("manager1");
        Host.settle();
        long id = call(API.DIRECT_ADD_SIDE, "evaluate_id", 401, "process_name", 402, "type", 7)
                .getJSONObject("body").getLongValue("site_id");
        call(API.SUBMIT_SIDE_RECORD, "id", id, "side_submit", 2);
        Activity detail = open(sideList(home), 0);
        click(detail, R.id.side_record_ll_reject);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.back_reason)).setText("压浆记录不全");
        // One photo is attached to the reject dialog.
        photos(detail, d.findViewById(R.id.back_gridView), 1);
        network(false);             // the photo goes up, the reject itself cannot
        d.findViewById(R.id.to_back).performClick();
        Host.settle();
        network(true);
        // The failed request leaves the detail on its load-failure view, and clicking that view
        // reloads the record.
        click(detail, R.id.status_layout_ll_load_fail);
        // Again, this time without a photo.
        click(detail, R.id.side_record_ll_reject);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.back_reason)).setText("压浆记录不全");
        d.findViewById(R.id.to_back).performClick();
        Host.settle();
        // The reject goes through on the second attempt.
        assertEquals("已退回", Host.toast());
        // The server's reject_img list is empty, so the photo uploaded during the failed attempt
        // was not attached to the record.
        assertEquals(0, call(API.SIDE_DETAIL_INFO, "id", id).getJSONObject("body").getJSONArray("reject_img").size());
    }

    /** Three course rows typed N1, N2, N3; the delete icon of N1's row removes that row. */
    @Test
    public void deleteIconRemovesItsOwnRow() {
        Activity e = addSide(sideList("manager1"), "桥梁工程", "上部构造", "预应力箱梁", "1#跨箱梁", "预应力张拉", "张拉");
        // Rows are read as children of the course list, so idle() follows each click to let the
        // list lay out its changed rows.
        ViewGroup course = e.findViewById(R.id.side_stretch_draw_lv_course);
        for (int i = 0; i < 3; i++) {
            // Each new row is added with the button of the row before it, which is the last row at
            // that moment; for i = 2 the button of row 1 adds row 2.
            if (i > 0) {
                course.getChildAt(i - 1).findViewById(R.id.item_add_stretch_draw_course_ib_btn).performClick();
                idle();
            }
            ((EditText) course.getChildAt(i).findViewById(R.id.item_add_stretch_draw_course_et_steel_beam_num)).setText("N" + (i + 1));
        }
        // Row 0 is no longer the last row, so the test expects its button to remove that row;
        // idle() lets the list redraw before the text is read.
        course.getChildAt(0).findViewById(R.id.item_add_stretch_draw_course_ib_btn).performClick();
        idle();
        String shown = Host.visibleTexts(e);
        assertFalse(shown.contains("N1"));
        assertTrue(shown.contains("N2") && shown.contains("N3"));
    }
}
