/*
 * Drives the check workflow through the screens against a fresh server per test, reusing
 * MeetingTest's helpers for signing in, tapping, typing and picking. addCheck creates a check as
 * manager1 with manager2 as checker; fill then has manager2 complete it, and firstCheck opens
 * whatever screen the first row leads to for a user. Which screen opens depends on the user and
 * the check's state, so tests must run addCheck, fill and the audit in that order.
 */
package com.zentetro.cloud.check;

import static com.zentetro.cloud.meeting.MeetingTest.confirm;
import static com.zentetro.cloud.meeting.MeetingTest.gallery;
import static com.zentetro.cloud.meeting.MeetingTest.hub;
import static com.zentetro.cloud.meeting.MeetingTest.login;
import static com.zentetro.cloud.meeting.MeetingTest.open;
import static com.zentetro.cloud.meeting.MeetingTest.pick;
import static com.zentetro.cloud.meeting.MeetingTest.tap;
import static com.zentetro.cloud.meeting.MeetingTest.todo;
import static com.zentetro.cloud.meeting.MeetingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.AuditCheckActivity;
import com.zentetro.cloud.activity.CheckDetailActivity;
import com.zentetro.cloud.activity.ChecksActivity;
import com.zentetro.cloud.activity.FillCheckActivity;
import com.zentetro.cloud.activity.MeetingDetailActivity;
import com.zentetro.cloud.activity.TrainingDetailActivity;
import com.zentetro.cloud.meeting.MeetingTest;
import com.zentetro.cloud.meeting.TrainingTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import backend.Server;

/**
 * Checks: the list from the manager's function 10, adding a check, the checker filling
 * it, the creator examining it, and its detail from the to-do.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckTest {
    /**
     * Started before and stopped after every test, so checks from one test never appear in
     * another.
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

    /** manager1 adds a check of the type (list row: 0 quality, 1 safety) for 李明. */
    static Activity addCheck(String name, int type) {
        // Function 10 opens the check list for manager1; the list is returned so callers can read
        // it after it reloads.
        Activity list = hub("manager1", 10);
        tap(list, R.id.checks_btn_add);
        Activity add = open(list);
        type(add, R.id.add_check_et_name, name);
        tap(add, R.id.add_check_ll_type);
        // The type dialog's row picks the category: row 0 gives a quality check, row 1 a safety
        // check.
        pick(R.id.select_type_lv_types, type);
        tap(add, R.id.add_check_ll_time);
        // Confirms the date dialog without changing it, keeping its preset time.
        ShadowDialog.getLatestDialog().findViewById(R.id.date_select_btn_confirm).performClick();
        tap(add, R.id.add_check_ll_staff);
        // Picks row 1 of the staff dialog as the checker; fill and firstCheck then act as manager2
        // to reach that check.
        pick(R.id.select_multi_type_lv_types, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_multi_type_btn_ok).performClick();
        type(add, R.id.add_check_et_content, "检查脚手架连墙件");
        tap(add, R.id.add_check_btn_submit);
        // A successful submit shows the success toast and finishes the form.
        confirm();
        assertEquals("提交成功", Host.toast());
        assertTrue(add.isFinishing());
        return list;
    }

    /** Opens the first row of the check list of the user. */
    static Activity firstCheck(String user) {
        Activity list = hub(user, 10);
        ((ListView) list.findViewById(R.id.checks_lv_check)).performItemClick(null, 1, 1);
        return open(list);
    }

    /** 李明 fills in one finding with a photo. */
    static void fill() throws IOException {
        Activity fill = firstCheck("manager2");
        // Before filling, the checker's first row opens the fill form showing the check content.
        assertTrue(fill instanceof FillCheckActivity);
        assertTrue(Host.visibleTexts(fill).contains("检查脚手架连墙件"));
        // An empty submit is refused with the prompt to complete the information.
        tap(fill, R.id.fill_check_btn_submit);
        assertEquals("请完善提交信息", Host.toast());
        ListView rows = fill.findViewById(R.id.fill_check_lv_info);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        ((TextView) row.findViewById(R.id.item_add_check_info_et_desc)).setText("3号楼连墙件缺失两处");
        gallery(fill, row.findViewById(R.id.item_add_check_info_img_btn_add), 1);
        tap(fill, R.id.fill_check_btn_submit);
        confirm();
        assertEquals("提交成功", Host.toast());
        assertTrue(fill.isFinishing());
    }

    @Test
    public void addedCheckIsListedAndTheCheckerFillsIt() throws IOException {
        Activity list = addCheck("脚手架专项检查", 1);
        Host.settle();
        String shown = Host.visibleTexts(list);
        // The list row shows the name, the safety label chosen through type row 1, and the
        // creator's name.
        assertTrue(shown, shown.contains("脚手架专项检查") && shown.contains("安全检查") && shown.contains("张建国"));
        fill();
        // Once filled, the checker's row opens the detail instead of the form.
        assertTrue(firstCheck("manager2") instanceof CheckDetailActivity);
    }

    @Test
    public void creatorExaminesAndTheFeedbackPersonReadsItFromTheTodo() throws IOException {
        addCheck("临边防护检查", 1);
        fill();
        Activity audit = firstCheck("manager1");
        // For the creator, the filled check opens the audit screen with the finding; the audit
        // needs an explanation before it submits.
        assertTrue(audit instanceof AuditCheckActivity);
        assertTrue(Host.visibleTexts(audit).contains("3号楼连墙件缺失两处"));
        tap(audit, R.id.audit_check_btn_submit);
        assertEquals("请输入审核说明", Host.toast());
        type(audit, R.id.audit_check_et_examine_desc, "限期三日内整改");
        tap(audit, R.id.audit_check_ll_feedback_staff);
        // Row 2 of the staff dialog is chosen as feedback person, whose to-do of type 6 as
        // manager5 then opens the detail.
        pick(R.id.select_multi_type_lv_types, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_multi_type_btn_ok).performClick();
        tap(audit, R.id.audit_check_btn_submit);
        confirm();
        assertEquals("审核成功", Host.toast());
        assertTrue(audit.isFinishing());

        Activity detail = todo("manager5", 6);
        assertTrue(detail instanceof CheckDetailActivity);
        String shown = Host.visibleTexts(detail);
        assertTrue(shown, shown.contains("临边防护检查") && shown.contains("3号楼连墙件缺失两处")
                && shown.contains("限期三日内整改") && shown.contains("王芳"));
    }

    @Test
    public void fromSafetyTheListShowsOnlySafetyChecks() {
        addCheck("安全专项检查", 1);
        addCheck("钢筋质量检查", 0);
        // Built directly with from_security set, so the list is fixed to safety checks.
        Activity list = Robolectric.buildActivity(ChecksActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChecksActivity.class).putExtra("from_security", true)).setup().get();
        Host.settle();
        assertEquals("安全检查", ((TextView) list.findViewById(R.id.checks_tv_type)).getText().toString());
        String shown = Host.visibleTexts(list);
        assertTrue(shown, shown.contains("安全专项检查"));
        // The quality check from the same test is filtered out.
        assertFalse(shown, shown.contains("钢筋质量检查"));
    }

    @Test
    public void projectDynamicsOpenTheMeetingTrainingAndCheck() {
        MeetingTest.addMeeting("例会");
        TrainingTest.addTraining("培训");
        addCheck("检查", 0);
        Activity index = login("manager2");
        tap(index, R.id.manager_project_ll_dynamic);
        Activity dynamics = open(index);
        ListView rows = dynamics.findViewById(R.id.dynamics_lv_dynamics);
        // Three items are created in the order meeting, training, check, and the dynamics rows
        // come in reverse order of creation; position i + 1 therefore opens check, training, then
        // meeting.
        Class<?>[] opens = {CheckDetailActivity.class, TrainingDetailActivity.class, MeetingDetailActivity.class};
        for (int i = 0; i < opens.length; i++) {
            rows.performItemClick(null, i + 1, i + 1);
            assertEquals(opens[i], open(dynamics).getClass());
        }
    }
}
