/*
 * Robolectric tests for the training screens, run against a Server that is started before each
 * test and stopped after it. They reuse MeetingTest's helpers through static imports, so taps,
 * picks and confirmations settle the same way. form fills the shared part of the add screen, and
 * addTraining finishes and submits it from function 12, returning the list. Tests then check that
 * list or continue as another user from their type 5 to-do.
 */
package com.zentetro.cloud.meeting;

import static com.zentetro.cloud.meeting.MeetingTest.addPhotos;
import static com.zentetro.cloud.meeting.MeetingTest.confirm;
import static com.zentetro.cloud.meeting.MeetingTest.hub;
import static com.zentetro.cloud.meeting.MeetingTest.open;
import static com.zentetro.cloud.meeting.MeetingTest.pick;
import static com.zentetro.cloud.meeting.MeetingTest.shown;
import static com.zentetro.cloud.meeting.MeetingTest.tap;
import static com.zentetro.cloud.meeting.MeetingTest.todo;
import static com.zentetro.cloud.meeting.MeetingTest.type;
import static com.zentetro.cloud.patrol.PatrolTest.offline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.TrainingDetailActivity;
import com.zentetro.cloud.activity.TrainingRecordDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import backend.Server;

/**
 * Trainings: the list from the manager's function 12, adding one, its detail with
 * confirm and sign-in, the training record and its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    /**
     * Held so that stopServer stops the instance that startServer made for this test.
     */
    private Server server;

    @Before
    public void startServer() {
        // Each test starts on new server data, so trainings added in one test stay out of the
        // others.
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Fills the add form of manager1's project 1 up to the explanation; the rest as given. */
    static Activity form(Activity list, String name, String explain) {
        // Host, participants and clerk are left unset, so each caller decides which of them to
        // fill.
        tap(list, R.id.training_btn_add);
        Activity add = open(list);
        type(add, R.id.add_training_et_name, name);
        tap(add, R.id.add_training_ll_type);
        // Row 1 of the type list; the first test expects its name in the list entry.
        pick(R.id.select_type_lv_types, 1);
        tap(add, R.id.add_training_ll_time);
        ShadowDialog.getLatestDialog().findViewById(R.id.date_select_btn_confirm).performClick();
        type(add, R.id.add_training_et_place, "项目部培训室");
        type(add, R.id.add_training_et_explain, explain);
        return add;
    }

    /** Adds a training hosted by 张建国 for 李明, who also keeps the record. */
    public static Activity addTraining(String name) {
        // Function 12 of manager1's grid is the training list.
        Activity list = hub("manager1", 12);
        Activity add = form(list, name, "冬季施工技术交底");
        tap(add, R.id.add_training_ll_host);
        // Unlike the meeting form, where the host is typed, the training host is picked from row 0
        // of a list.
        pick(R.id.select_type_lv_types, 0);
        tap(add, R.id.add_training_ib_add);
        pick(R.id.select_multi_type_lv_types, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_multi_type_btn_ok).performClick();
        tap(add, R.id.add_training_ll_record_clerk);
        // Row 1 is picked both as participant and as clerk, so one person attends and also keeps
        // the record.
        pick(R.id.select_type_lv_types, 1);
        tap(add, R.id.add_training_btn_submit);
        confirm();
        assertEquals("提交成功", Host.toast());
        assertTrue(add.isFinishing());
        return list;
    }

    @Test
    public void addedTrainingIsListedAndTheAttendeeConfirmsAndSignsIn() {
        Activity list = addTraining("冬季施工培训");
        Host.settle();
        String shown = Host.visibleTexts(list);
        assertTrue(shown, shown.contains("冬季施工培训") && shown.contains("技术交底培训") && shown.contains("张建国"));
        // To-do type 5 opens a TrainingDetailActivity, as the assertion checks.
        Activity detail = todo("manager2", 5);
        assertTrue(detail instanceof TrainingDetailActivity);
        assertTrue(Host.visibleTexts(detail).contains("项目部培训室"));
        tap(detail, R.id.join);
        confirm();
        tap(detail, R.id.sign);
        confirm();
        assertFalse(shown(detail, R.id.rl_sign));
        // Signing in replaces the sign row with the list of sign-ins.
        assertTrue(shown(detail, R.id.ll_sign_list));
    }

    @Test
    public void addTrainingWithoutHostIsRefused() {
        Activity add = form(hub("manager1", 12), "培训", "说明");
        tap(add, R.id.add_training_btn_submit);
        // The training form refuses a missing host with the same toast text as the meeting form.
        assertEquals("请输入会议主持人", Host.toast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void participantPickerTappedBeforeTheMembersArriveOpensIt() {
        Activity list = hub("manager1", 12);
        // Offline while the add screen opens, so its member request fails; the picker must still
        // open once the connection returns.
        offline(true);
        tap(list, R.id.training_btn_add);
        Activity add = open(list);
        offline(false);
        tap(add, R.id.add_training_ib_add);
        pick(R.id.select_multi_type_lv_types, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_multi_type_btn_ok).performClick();
        assertTrue(Host.visibleTexts(add).contains("李明"));
    }

    @Test
    public void editsOfASavedRecordSurviveTheNetworkDroppingAndReturning() throws IOException {
        addTraining("消防培训");
        Activity detail = todo("manager2", 5);
        tap(detail, R.id.training_detail_ll_add_record);
        Activity record = open(detail);
        type(record, R.id.training_record_et_content, "初稿");
        // The first save only creates a draft, which is reopened below with new text and photos.
        tap(record, R.id.training_record_ll_save);
        confirm();
        assertEquals("保存成功", Host.toast());
        tap(detail, R.id.training_detail_ll_add_record);
        record = open(detail);
        type(record, R.id.training_record_et_content, "讲解了灭火器的使用。");
        addPhotos(record, R.id.training_record_gv_photo, 3);
        // Dropping and restoring the network while the record screen is open must not reset the
        // unsaved edits.
        offline(true);
        offline(false);
        assertEquals("讲解了灭火器的使用。", ((TextView) record.findViewById(R.id.training_record_et_content)).getText().toString());
        // 4 is the three picked photos plus the add cell, which stays at the end of an editable
        // grid.
        assertEquals(4, ((AdapterView<?>) record.findViewById(R.id.training_record_gv_photo)).getCount());
    }

    @Test
    public void clerkSubmitsTheRecordWhichAllCanRead() throws IOException {
        addTraining("安全教育");
        Activity detail = todo("manager2", 5);
        tap(detail, R.id.training_detail_ll_add_record);
        Activity record = open(detail);
        tap(record, R.id.training_record_ll_submit);
        // With nothing entered, the content check runs before any photo check.
        assertEquals("请输入培训记录", Host.toast());
        type(record, R.id.training_record_et_content, "讲解了冬季混凝土养护要点。");
        addPhotos(record, R.id.training_record_gv_photo, 3);
        addPhotos(record, R.id.training_record_gv_sign, 1);
        tap(record, R.id.training_record_ll_submit);
        confirm();
        assertEquals("提交成功", Host.toast());
        assertFalse(shown(detail, R.id.training_detail_ll_add_record));

        Activity list = hub("manager1", 12);
        ((AdapterView<?>) list.findViewById(R.id.training_lv_training)).performItemClick(null, 1, 1);
        Activity view = open(list);
        tap(view, R.id.training_detail_ll_record_detail);
        Activity read = open(view);
        assertTrue(read instanceof TrainingRecordDetailActivity);
        assertTrue(Host.visibleTexts(read).contains("讲解了冬季混凝土养护要点。"));
        // The read-only grid has no add cell, so it holds exactly the three uploaded photos.
        assertEquals(3, ((AdapterView<?>) read.findViewById(R.id.training_record_detail_gv_photo)).getCount());
    }
}
