/*
 * Drives approvals end to end through the app's own screens against a fresh server per test,
 * reading the server's store to check what each screen sent. apply is the shared first step; each
 * test then continues as the chief, a specialist or the owner, switching users either by opening a
 * function as another user or by logging out and signing in. The store's approvals record 1 and
 * the users' pending type-14 to-dos carry the state between steps, so each step must finish before
 * the next reads them.
 */
package com.zentetro.cloud.approval;

import static com.zentetro.cloud.notice.NoticeTest.attachPhoto;
import static com.zentetro.cloud.notice.NoticeTest.confirm;
import static com.zentetro.cloud.notice.NoticeTest.openFunction;
import static com.zentetro.cloud.notice.NoticeTest.openRow;
import static com.zentetro.cloud.notice.NoticeTest.opened;
import static com.zentetro.cloud.notice.NoticeTest.pick;
import static com.zentetro.cloud.notice.NoticeTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.ApprovalAssignActivity;
import com.zentetro.cloud.activity.ApprovalAuditActivity;
import com.zentetro.cloud.activity.ApprovalDetailActivity;
import com.zentetro.cloud.activity.ApprovalProprietorAuditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;

/**
 * Approvals from the function grid and the owner's home: the builder applies, the chief assigns
 * specialists or decides, the specialist audits, the chief's final audit, the owner's audit and
 * the read-only detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {
    /**
     * Replaced in startServer before every test and stopped afterwards, so records and to-dos from
     * one test never reach the next.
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

    /**
     * Casts the found view to EditText, so an id naming any other kind of view throws
     * ClassCastException rather than being ignored.
     */
    static void text(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    JSONObject approval() {
        // Assumes the approval created by apply is the one stored with id 1.
        return store(server).get("approvals", 1);
    }

    /** The user's pending approval to-do, or null. */
    JSONObject todo(long user) {
        // Takes the first to-do of that user with type 14 and status 1; tests assert null after a
        // decision to show the pending to-do was cleared.
        return store(server).first("todos", r -> r.getLongValue("user_id") == user && r.getIntValue("type") == 14
                && r.getIntValue("status") == 1);
    }

    /** The builder applies from the list; returns the list. */
    Activity apply() {
        // Function 8 opens the approval list for the builder; clicking add opens the apply form.
        Activity list = openFunction("builder", 8);
        list.findViewById(R.id.approval_btn_add).performClick();
        Activity add = opened(list);
        // Submitting before any field is filled must be refused with the name prompt, proving
        // validation runs before the request is built.
        add.findViewById(R.id.add_approval_btn_apply).performClick();
        assertEquals("请输入名称", Host.toast());
        text(add, R.id.add_approval_et_name, "2号桥桩基施工方案");
        add.findViewById(R.id.add_approval_ll_type).performClick();
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.select_type_lv_types, "施工方案报审");
        text(add, R.id.add_approval_et_content, "旋挖钻成孔，水下混凝土灌注");
        attachPhoto(add, R.id.add_approval_gv_photo);
        add.findViewById(R.id.add_approval_btn_apply).performClick();
        // Submitting only raises a confirmation; the form finishes once it is accepted, and settle
        // lets the list reload before it is returned.
        confirm();
        assertTrue(add.isFinishing());
        Host.settle();
        return list;
    }

    @Test
    public void appliedApprovalShowsInTheListAndWaitsForTheChief() {
        String shown = Host.visibleTexts(apply());
        // The list row shows the approval name and, on the next line, the applicant's company.
        assertTrue(shown, shown.contains("2号桥桩基施工方案\n中建路桥集团有限公司"));
        assertTrue(shown.contains("待分配"));
        // The stored company is 2 and the first file ends in .jpg, so the attached photo was
        // uploaded with the application; the chief's to-do starts at approval status 1.
        assertEquals(2, approval().getLongValue("company_id"));
        assertTrue(approval().getJSONArray("files").getString(0).endsWith(".jpg"));
        assertEquals(1, todo(1).getIntValue("approval_status"));
    }

    @Test
    public void theChiefsTabsSwitchBetweenTheApprovalsToApproveAndThoseHisCompanyLaunched() {
        apply();
        Activity list = openFunction("manager1", 8);
        // The approve tab is checked on open; switching to launch hides the builder's approval and
        // switching back shows it again, with settle after each click because every switch reloads
        // the list.
        assertTrue(((RadioButton) list.findViewById(R.id.approval_rb_approve)).isChecked());
        assertTrue(Host.visibleTexts(list).contains("2号桥桩基施工方案"));
        list.findViewById(R.id.approval_rb_launch).performClick();
        Host.settle();
        assertTrue(!Host.visibleTexts(list).contains("2号桥桩基施工方案"));
        list.findViewById(R.id.approval_rb_approve).performClick();
        Host.settle();
        assertTrue(Host.visibleTexts(list).contains("2号桥桩基施工方案"));
    }

    @Test
    public void chiefDecidesANewApprovalFromTheTodoDirectly() {
        apply();
        // Logs out and signs in again so the to-do tab is reached from the home screen instead of
        // from a function list.
        F.logout(RuntimeEnvironment.getApplication());
        Activity index = Host.signIn("manager1");
        Host.settle();   // the tab takes the project the home has selected by then
        index.findViewById(R.id.manager_index_tab_todo).performClick();
        Host.settle();
        long mine = todo(1).getLongValue("id");   // the list is newest first; other areas may have put newer ones
        // The to-do list is newest first, so the approval's row is the number of user 1's
        // project-1 to-dos with a larger id; with two newer to-dos, row is 2.
        int row = store(server).count("todos", r -> r.getLongValue("user_id") == 1 && r.getLongValue("project_id") == 1
                && r.getLongValue("id") > mine);
        ListView todos = index.findViewById(R.id.todo_lv_todos);
        // Waits until the adapter holds more data rows than that index, counting neither headers
        // nor footers, so openRow never lands past the end.
        Host.waitFor(() -> todos.getAdapter().getCount() - todos.getHeaderViewsCount() - todos.getFooterViewsCount() > row);
        Activity assign = openRow(index, R.id.todo_lv_todos, row);
        assertTrue(assign instanceof ApprovalAssignActivity);
        assign.findViewById(R.id.approval_assign_btn_submit).performClick();
        // An empty opinion is refused first; a reject with opinion and photo then stores status 6,
        // the opinion and one examine file, and the list shows the returned label.
        assertEquals("请输入审核意见", Host.toast());
        text(assign, R.id.approval_assign_et_audit_opinion, "方案不完整");
        assign.findViewById(R.id.approval_assign_rb_reject).performClick();
        attachPhoto(assign, R.id.approval_assign_gv_photo);
        assign.findViewById(R.id.approval_assign_btn_submit).performClick();
        confirm();
        assertTrue(assign.isFinishing());
        assertEquals(6, approval().getIntValue("status"));
        assertEquals("方案不完整", approval().getString("opinion"));
        assertEquals(1, approval().getJSONArray("examine_file").size());
        assertTrue(Host.visibleTexts(openFunction("manager1", 8)).contains("已退回"));
        // Deciding from the to-do removes the chief's pending to-do.
        assertEquals(null, todo(1));
    }

    @Test
    public void photoRemovedAfterARefusedDecisionIsNotSent() {
        apply();
        Activity assign = openRow(openFunction("manager1", 8), R.id.approval_lv_approval, 0);
        text(assign, R.id.approval_assign_et_audit_opinion, "方案不完整");
        attachPhoto(assign, R.id.approval_assign_gv_photo);
        assign.findViewById(R.id.approval_assign_btn_submit).performClick();
        confirm();
        // Without a chosen result the submit is refused with the result prompt, and the form stays
        // open for another try.
        assertEquals("请选择审核结果", Host.toast());
        GridView photos = assign.findViewById(R.id.approval_assign_gv_photo);
        // Clicks the delete button on a row view built from the adapter for position 0; the empty
        // examine_file afterwards shows the deleted photo is left out of the request.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.item_select_photo_btn_delete).performClick();
        assign.findViewById(R.id.approval_assign_rb_reject).performClick();
        assign.findViewById(R.id.approval_assign_btn_submit).performClick();
        confirm();
        assertTrue(assign.isFinishing());
        assertEquals(6, approval().getIntValue("status"));
        assertEquals(0, approval().getJSONArray("examine_file").size());
    }

    @Test
    public void specialistsAuditThenTheChiefSendsItToTheOwnerWhoAgrees() {
        apply();
        Activity assign = openRow(openFunction("manager1", 8), R.id.approval_lv_approval, 0);
        assign.findViewById(R.id.approval_assign_cb_special_supervision).performClick();
        // Choosing specialist supervision hides the audit-opinion section, and submitting without
        // a specialist is refused.
        assertEquals(View.GONE, assign.findViewById(R.id.approval_assign_ll_audit).getVisibility());
        assign.findViewById(R.id.approval_assign_btn_submit).performClick();
        assertEquals("请分配专监审核", Host.toast());
        assign.findViewById(R.id.approval_assign_tv_special_supervision).performClick();
        Host.settle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((ListView) picker.findViewById(R.id.select_multi_type_lv_types)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.select_multi_type_btn_ok).performClick();
        assign.findViewById(R.id.approval_assign_btn_submit).performClick();
        confirm();
        assertEquals(2, approval().getIntValue("status"));
        // After assignment the approval is at status 2 and user 2's to-do carries approval status
        // 2.
        assertEquals(2, todo(2).getIntValue("approval_status"));

        Activity check = openRow(openFunction("manager2", 8), R.id.approval_lv_approval, 0);
        // The static badge counter from NoticeTest must read 1 once the specialist opens the list.
        assertEquals(1, com.zentetro.cloud.notice.NoticeTest.badge);
        assertTrue(check instanceof ApprovalDetailActivity);
        text(check, R.id.opinion, "桩径满足设计");
        check.findViewById(R.id.approval_detail_btn_agree).performClick();
        confirm();
        // The specialist's agreement moves the approval to status 3 and the chief's to-do to
        // approval status 3.
        assertEquals(3, approval().getIntValue("status"));
        assertEquals(3, todo(1).getIntValue("approval_status"));

        Activity audit = openRow(openFunction("manager1", 8), R.id.approval_lv_approval, 0);
        assertTrue(audit instanceof ApprovalAuditActivity);
        // The chief's final audit screen shows the specialist's name, and again needs a result
        // before it submits.
        assertTrue(Host.visibleTexts(audit).contains("李明"));
        text(audit, R.id.approval_audit_et_audit_opinion, "同意，报业主");
        audit.findViewById(R.id.approval_audit_btn_submit).performClick();
        assertEquals("请选择审核结果", Host.toast());
        audit.findViewById(R.id.approval_audit_rb_report).performClick();
        audit.findViewById(R.id.approval_audit_btn_submit).performClick();
        confirm();
        // Reporting to the owner stores status 5.
        assertEquals(5, approval().getIntValue("status"));

        F.logout(RuntimeEnvironment.getApplication());
        Activity home = Host.signIn("owner");
        Host.settle();
        // The owner's home shows a count of 1 on its approval badge.
        assertEquals("1", ((android.widget.TextView) home.findViewById(R.id.sp_num)).getText().toString());
        home.findViewById(R.id.proprietor_index_ll_approval).performClick();
        Activity owner = openRow(opened(home), R.id.approval_lv_approval, 0);
        assertTrue(owner instanceof ApprovalProprietorAuditActivity);
        assertTrue(Host.visibleTexts(owner).contains("同意，报业主"));
        text(owner, R.id.approval_audit_et_audit_opinion, "业主同意");
        owner.findViewById(R.id.approval_audit_rb_agree).performClick();
        owner.findViewById(R.id.approval_audit_btn_submit).performClick();
        confirm();
        // The owner's agreement ends at status 7 and clears user 6's pending to-do.
        assertEquals(7, approval().getIntValue("status"));
        assertEquals(null, todo(6));

        Activity detail = openRow(openFunction("builder", 8), R.id.approval_lv_approval, 0);
        assertTrue(detail instanceof ApprovalDetailActivity);
        String shown = Host.visibleTexts(detail);
        // The builder's detail shows both audit opinions and the specialist's pass, and lacks the
        // opinion-input hint, so it opens read-only.
        assertTrue(shown, shown.contains("审核意见：\n同意，报业主") && shown.contains("业主意见：\n业主同意")
                && shown.contains("专监审核通过") && !shown.contains("请输入意见"));
        // One attachment remains, the photo attached when applying.
        assertEquals(1, ((GridView) detail.findViewById(R.id.approval_detail_gv_attachment)).getCount());
    }
}
