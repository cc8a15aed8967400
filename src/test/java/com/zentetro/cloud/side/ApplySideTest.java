/*
 * Chains three users against a backend that is started and stopped around each test.
 * builderApplies signs in as builder, opens the function whose FunctionItem id is 5, picks a
 * bridge pile sub-project and its 成孔 process, confirms and logs out. manager2 then opens that
 * application from the to-do into ProcessAssignActivity, applies for side supervision on
 * ApplySideActivity and submits the assignment. Finally manager5 finds the record. The apply
 * screen's result is passed to the assignment by the test, and its side_id is what ties the later
 * checks to this record.
 */
package com.zentetro.cloud.side;

import static com.zentetro.cloud.side.SideSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.account.TodoTest;
import com.zentetro.cloud.activity.ApplySideActivity;
import com.zentetro.cloud.activity.ProcessAssignActivity;
import com.zentetro.cloud.activity.SidePileFoundationActivity;
import com.zentetro.cloud.model.FunctionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;

/**
 * Side supervision applied for while a process is assigned: the builder applies for a process,
 * the assigner opens it from the to-do and applies for side supervision from the assignment; the
 * staff picked find the record in their side list.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplySideTest {
    private Server server;

    @Before
    public void startServer() {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The builder applies for 成孔 on 1#墩桩基 (a process with side supervision) from 工序报验. */
    static void builderApplies() {
        Activity home = Host.signIn("builder");
        Host.settle();
        AdapterView<?> grid = home.findViewById(R.id.builder_index_gv_function);
        // The grid is searched by FunctionItem id rather than by position. performItemClick passes
        // the position as the row id as well.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((FunctionItem) grid.getItemAtPosition(i)).getId() == 5) {
                grid.performItemClick(null, i, i);
            }
        }
        // Host.next returns the activity that the click started; settle then lets its data load.
        Activity list = Host.next(home);
        Host.settle();
        click(list, R.id.process_btn_apply);
        Activity form = Host.next(list);
        Host.settle();
        pick(form, R.id.add_process_ll_unit_project, "桥梁工程");
        pick(form, R.id.add_process_ll_divisional_project, "基础及下部构造");
        pick(form, R.id.add_process_ll_sub_divisional_project, "钻孔灌注桩");
        pick(form, R.id.add_process_ll_sub_project, "1#墩桩基");
        pick(form, R.id.add_process_ll_process, "成孔");
        click(form, R.id.add_process_btn_apply);
        Activity check = Host.next(form);
        Host.settle();
        click(check, R.id.add_process_confirm_btn_confirm);
        confirm();
        assertEquals("申请成功", Host.toast());
        // Logging out leaves the app ready for the caller to sign in as another user.
        F.logout(check);
    }

    @Test
    public void applyWhileAssigningThenStaffFillIn() throws Exception {
        builderApplies();
        // manager2 opens the application from the to-do into the assignment and applies for side.
        Activity home = Host.signIn("manager2");
        Host.settle();
        // The first to-do row is expected to be this application and to open the assignment
        // screen.
        Activity assign = TodoTest.open(home, TodoTest.todoTab(home), 0);
        Host.settle();
        assertEquals(ProcessAssignActivity.class, assign.getClass());
        ((CheckBox) assign.findViewById(R.id.process_assign_cb_notify_side)).setChecked(true);
        click(assign, R.id.process_assign_ll_add_side);
        Activity apply = Host.next(assign);
        Host.settle();
        assertEquals(ApplySideActivity.class, apply.getClass());

        // Submit checks the fields one by one, content then staff then time, and reports each
        // empty one before looking at the next.
        click(apply, R.id.apply_side_btn_submit);
        assertEquals("请选择旁站内容", Host.toast());
        pick(apply, R.id.apply_side_ll_content, "桩基成孔");
        click(apply, R.id.apply_side_btn_submit);
        assertEquals("请选择旁站人员", Host.toast());
        click(apply, R.id.apply_side_ll_staff);
        // The staff picker is a multi-select dialog. Position 2 selects the third entry, and OK
        // closes the dialog with that choice.
        Dialog staff = ShadowDialog.getLatestDialog();
        ((ListView) staff.findViewById(R.id.select_multi_type_lv_types)).performItemClick(null, 2, 0);
        staff.findViewById(R.id.select_multi_type_btn_ok).performClick();
        click(apply, R.id.apply_side_btn_submit);
        assertEquals("请选择旁站时间", Host.toast());
        date(apply.findViewById(R.id.apply_side_ll_time));
        click(apply, R.id.apply_side_btn_submit);
        confirm();
        assertEquals("申请旁站成功", Host.toast());
        // The test delivers the apply screen's result to the assignment itself, after which the
        // assignment shows 已申请旁站.
        shadowOf(assign).receiveResult(apply.getIntent(), shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        assertTrue(Host.visibleTexts(assign).contains("已申请旁站"));
        // A measuring staff member is picked before the assignment is submitted.
        pick(assign, R.id.process_assign_tv_add_meas_staff, "周涛");
        click(assign, R.id.process_assign_btn_submit);
        confirm();
        assertEquals("分配成功", Host.toast());

        // The third of the side staff (王芳, manager5) finds it in the side list and in her to-dos.
        F.logout(apply);
        home = Host.signIn("manager5");
        Host.settle();
        Activity list = sideList(home);
        assertEquals("成孔", rows(list).get(0).getProcedure());
        assertEquals(1, rows(list).get(0).getCanSubmit());
        // The side_id in the result intent equals the first row's id, so the list shows the record
        // this application created; 0 is only getLongExtra's default.
        assertEquals(shadowOf(apply).getResultIntent().getLongExtra("side_id", 0), rows(list).get(0).getId());
        // From the to-do, the same record opens the pile foundation editor with its submit bar
        // showing.
        Activity editor = TodoTest.open(home, TodoTest.todoTab(home), 0);
        Host.settle();
        assertEquals(SidePileFoundationActivity.class, editor.getClass());
        assertTrue(editor.findViewById(R.id.side_record_ll_submit).isShown());
    }
}
