/*
 * Covers project briefs on top of AreaTest's navigation helpers. addBrief has manager2 fill the
 * add form, checking each validation toast in turn, and returns the briefs list showing the new
 * brief as pending. The two tests then log in again as manager1: one approves the brief from the
 * to-do list, the other returns it from the briefs list and checks that a returned brief shows no
 * audit controls.
 */
package com.zentetro.cloud.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.ProjectBriefDetailActivity;
import com.zentetro.cloud.knowledge.AreaTest;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Project briefs, add one (its checks; a to-do for the chief supervisor), read one,
 * approve it from the to-do or return it from the list (a returned one offers no audit).
 */
public class BriefsTest extends AreaTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Accepts the latest alert and lets the resulting request finish.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    /** manager2 adds a brief of the second type from the briefs list; returns the list. */
    private static Activity addBrief() throws Exception {
        // Tile 14 of manager2's home opens the briefs list.
        Activity list = tile(home("manager2"), 14);
        Activity add = tap(list, R.id.project_brief_btn_add);
        // The form checks run in order (name, then type, then time), and the place is not checked
        // before the time.
        add.findViewById(R.id.add_project_brief_btn_submit).performClick();
        assertEquals("请输入简报名称", Host.toast());
        type(add, R.id.add_project_brief_et_name, "12月第3周监理工作简报");
        add.findViewById(R.id.add_project_brief_btn_submit).performClick();
        assertEquals("请选择简报类型", Host.toast());
        pick(add, R.id.add_project_brief_ll_type, 1);
        type(add, R.id.add_project_brief_et_place, "项目部会议室");
        add.findViewById(R.id.add_project_brief_btn_submit).performClick();
        assertEquals("请选择简报时间", Host.toast());
        add.findViewById(R.id.add_project_brief_ll_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.date_select_btn_confirm).performClick();
        type(add, R.id.add_project_brief_et_summary, "本周完成路基填筑2.1万方。");
        type(add, R.id.add_project_brief_et_brief, "<p>下周重点：桥梁桩基施工。</p>");
        File photo = new File(add.getCacheDir(), "meeting.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Delivers request code 2 straight to onActivityResult with select_photo_code 100 and a
        // one-path list, as the photo picker's reply would.
        shadowOf(add).callOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("select_photo_code", 100)
                .putStringArrayListExtra("select_photo_path", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        add.findViewById(R.id.add_project_brief_btn_submit).performClick();
        confirm();
        assertEquals("提交成功", Host.toast());
        assertTrue(add.isFinishing());
        Host.settle();
        String shown = texts(list);
        // The list row shows the name, the pending status and the label of the second brief type.
        assertTrue(shown, shown.contains("12月第3周监理工作简报\n待审核\n月简报"));
        return list;
    }

    @Test
    public void addedBriefIsApprovedFromTheChiefsTodo() throws Exception {
        addBrief();
        // Logs in as manager1, who receives the brief in the to-do list.
        Activity home = relogin("manager1");
        home.findViewById(R.id.manager_index_tab_todo).performClick();
        Host.settle();
        // Row 1 of the to-do list opens the new brief's detail.
        Activity detail = row(home, R.id.todo_lv_todos, 1);
        assertEquals(ProjectBriefDetailActivity.class, detail.getClass());
        assertTrue(texts(detail).contains("12月第3周监理工作简报"));
        assertTrue(texts(detail).contains("本周完成路基填筑2.1万方。"));
        // The single attached photo appears in the detail's grid.
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.project_brief_detail_gv_photo)).getAdapter().getCount());
        // A pending brief shows the audit panel with its opinion field and buttons.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.project_brief_detail_ll_audit).getVisibility());
        type(detail, R.id.opinion, "同意，注意冬季施工安全。");
        detail.findViewById(R.id.project_brief_detail_ll_agree).performClick();
        confirm();
        assertEquals("审核通过", Host.toast());
        assertTrue(detail.isFinishing());
        // Reopening tile 14 from the same home shows the brief as approved.
        assertTrue(texts(tile(home, 14)).contains("12月第3周监理工作简报\n已通过"));
    }

    @Test
    public void theChiefReturnsABriefFromTheList() throws Exception {
        addBrief();
        Activity list = tile(relogin("manager1"), 14);
        // Row 1 of the chief's briefs list opens the new brief.
        Activity detail = row(list, R.id.project_brief_lv_brief, 1);
        detail.findViewById(R.id.project_brief_detail_ll_reject).performClick();
        confirm();
        assertEquals("已退回", Host.toast());
        Host.settle();
        assertTrue(texts(list).contains("12月第3周监理工作简报\n已退回"));
        Activity again = row(list, R.id.project_brief_lv_brief, 1);
        // Once returned, the detail hides the audit panel and shows no approval text.
        assertEquals(View.GONE, again.findViewById(R.id.project_brief_detail_ll_audit).getVisibility());
        assertFalse(Host.visibleTexts(again), Host.visibleTexts(again).contains("通过"));
    }
}
