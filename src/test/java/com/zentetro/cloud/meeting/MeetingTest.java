/*
 * Robolectric tests that drive the meeting screens end to end against a backend Server, which is
 * created before each test and stopped after it, so each test starts from the server's initial
 * data. Static helpers sign a user in, open a function from the project grid or a pending to-do,
 * and tap views, dialog rows and confirmations. Most of them call Host.settle afterwards, so
 * pending requests are answered before anything is asserted. addMeeting walks the whole add form
 * and returns the list screen. Tests build on it and then switch users through login, which logs
 * out first. The training tests reuse these helpers through static imports.
 */
package com.zentetro.cloud.meeting;

import static com.zentetro.cloud.patrol.PatrolTest.offline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.AddMeetingActivity;
import com.zentetro.cloud.activity.MeetingActivity;
import com.zentetro.cloud.activity.MeetingDetailActivity;
import com.zentetro.cloud.activity.MeetingRecordDetailActivity;
import com.zentetro.cloud.model.FunctionItem;
import com.zentetro.cloud.model.Todo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.Server;

/**
 * Meetings: the list from the manager's function 11, adding one, its detail with
 * confirm and sign-in, the minutes and their audit.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    /**
     * Kept per test so that stopServer stops the same instance startServer created.
     */
    private Server server;

    @Before
    public void startServer() {
        // A new server for every test, so meetings and to-dos added by one test never reach
        // another.
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in as the user, after any earlier one, and lets the index load. */
    public static Activity login(String user) {
        // Logging out first lets a single test change users mid-scenario, for example from the
        // creator to a participant.
        F.logout(RuntimeEnvironment.getApplication());
        Activity index = Host.signIn(user);
        // Settling here lets the index's grid and counters load before callers read them.
        Host.settle();
        return index;
    }

    /** Signs in and opens the function of the project home. */
    public static Activity hub(String user, int function) {
        Activity index = login(user);
        AdapterView<?> grid = index.findViewById(R.id.manager_project_gv_function);
        // Scans every cell and clicks each one whose FunctionItem id matches; if none matches,
        // nothing is clicked.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((FunctionItem) grid.getItemAtPosition(i)).getId() == function) {
                grid.performItemClick(null, i, i);
            }
        }
        return open(index);
    }

    /** Signs in and opens the user's first pending to-do of the type from the to-do tab. */
    public static Activity todo(String user, int type) {
        Activity index = login(user);
        index.findViewById(R.id.manager_index_tab_todo).performClick();
        Host.settle();
        ListView list = index.findViewById(R.id.todo_lv_todos);
        // Starts at position 1, so position 0 is never considered; the null check also skips
        // positions with no item, and status 1 is what counts as pending here.
        for (int i = 1; i < list.getCount(); i++) {
            Todo t = (Todo) list.getItemAtPosition(i);
            if (t != null && t.getType() == type && t.getStatus() == 1) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        return open(index);
    }

    /** The screen the activity opened, with its requests answered. */
    public static Activity open(Activity from) {
        // Host.next resolves the screen the previous tap started, and settling then answers the
        // requests that screen makes as it loads.
        Activity next = Host.next(from);
        Host.settle();
        return next;
    }

    public static void tap(Activity a, int id) {
        // Clearing toasts first means a later Host.toast can only see a toast raised by this tap,
        // not one left from an earlier step.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Host.settle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps rows of the list in the dialog shown last. */
    public static void pick(int listId, int... rows) {
        // Does not settle; callers settle or tap a confirm button afterwards.
        AdapterView<?> list = ShadowDialog.getLatestDialog().findViewById(listId);
        for (int row : rows) {
            list.performItemClick(null, row, row);
        }
    }

    /** Taps the positive button of the confirmation shown last. */
    public static void confirm() {
        // Toasts are cleared for the same reason as in tap, so the toast checked after a
        // confirmation belongs to it.
        ShadowToast.reset();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    public static boolean shown(Activity a, int id) {
        // isShown is false if the view or any of its ancestors is hidden, so a hidden parent row
        // also counts as not shown.
        return a.findViewById(id).isShown();
    }

    /** Picks files from the gallery for the photo grid, as PhotoSelectActivity answers. */
    public static void addPhotos(Activity a, int gridId, int count) throws IOException {
        AdapterView<?> grid = a.findViewById(gridId);
        // The add button is in the grid's last cell; building that cell's view through the adapter
        // reaches it.
        gallery(a, grid.getAdapter().getView(grid.getCount() - 1, null, grid).findViewById(R.id.item_select_photo_img_add), count);
    }

    /** Taps the add button, chooses the gallery in the upload menu and picks new files there. */
    public static void gallery(Activity a, View add, int count) throws IOException {
        add.performClick();
        // Choosing the gallery starts an activity for a result, and that result is delivered by
        // hand at the end of this method.
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_from_gallery).performClick();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File f = File.createTempFile("photo", ".jpg");
            // The third byte is the loop index, so no two picked files have the same content.
            Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
            paths.add(f.getAbsolutePath());
        }
        // The extras mirror the picker's reply: code 100 and the list of absolute paths.
        Intent data = new Intent().putExtra("select_photo_code", 100).putStringArrayListExtra("select_photo_path", paths);
        // receiveResult delivers the data to the screen's onActivityResult as if the started
        // picker had finished with RESULT_OK.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    /** Adds a meeting of manager1's project 1: participants manager2 and owner, clerk manager2. */
    public static Activity addMeeting(String name) {
        // Function 11 of manager1's project grid is the meeting list.
        Activity list = hub("manager1", 11);
        tap(list, R.id.meeting_btn_add);
        Activity add = open(list);
        type(add, R.id.add_meeting_et_name, name);
        tap(add, R.id.add_meeting_ll_type);
        pick(R.id.select_type_lv_types, 0);
        tap(add, R.id.add_meeting_ll_time);
        // Confirming the date dialog without changing it keeps its preset time.
        ShadowDialog.getLatestDialog().findViewById(R.id.date_select_btn_confirm).performClick();
        type(add, R.id.add_meeting_et_place, "项目部二楼会议室");
        type(add, R.id.add_meeting_tv_host, "张建国");
        tap(add, R.id.add_meeting_ib_add);
        // The multi-select keeps both tapped rows chosen until OK is pressed.
        pick(R.id.select_multi_type_lv_types, 1, 4);    // members: 张建国, 李明, 王芳, 钱伟, 孙丽, 周涛
        ShadowDialog.getLatestDialog().findViewById(R.id.select_multi_type_btn_ok).performClick();
        tap(add, R.id.add_meeting_ll_record_clerk);
        // Row 1 of the single-choice list becomes the record clerk.
        pick(R.id.select_type_lv_types, 1);
        tap(add, R.id.add_meeting_btn_submit);
        // Submitting asks for a confirmation first; the success toast comes only after the
        // positive button is tapped.
        confirm();
        assertEquals("提交成功", Host.toast());
        // isFinishing shows that the add screen closed itself after a successful submit.
        assertTrue(add.isFinishing());
        return list;
    }

    @Test
    public void addedMeetingIsListedAndGivesParticipantsTodos() {
        Activity list = addMeeting("十二月第二次工地例会");
        // Another settle lets the list that is still open refresh with the new meeting.
        Host.settle();
        String shown = Host.visibleTexts(list);
        assertTrue(shown, shown.contains("十二月第二次工地例会") && shown.contains("张建国"));
        Activity owner = login("owner");
        // The owner is one of the participants, so the meeting counter on the owner's index reads
        // 1.
        assertEquals("1", ((TextView) owner.findViewById(R.id.meeting_num)).getText().toString());
    }

    @Test
    public void addMeetingWithoutHostIsRefused() {
        Activity list = hub("manager1", 11);
        tap(list, R.id.meeting_btn_add);
        Activity add = open(list);
        assertTrue(add instanceof AddMeetingActivity);
        type(add, R.id.add_meeting_et_name, "例会");
        tap(add, R.id.add_meeting_ll_type);
        pick(R.id.select_type_lv_types, 0);
        tap(add, R.id.add_meeting_ll_time);
        ShadowDialog.getLatestDialog().findViewById(R.id.date_select_btn_confirm).performClick();
        type(add, R.id.add_meeting_et_place, "会议室");
        // The host field was never filled, so submitting must stop at the host check and leave the
        // screen open.
        tap(add, R.id.add_meeting_btn_submit);
        assertEquals("请输入会议主持人", Host.toast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void participantsPickedAfterTheClerkRowWhileOfflineGoToTheParticipants() {
        Activity list = hub("manager1", 11);
        // Going offline before the add screen opens means its initial member request fails.
        offline(true);
        tap(list, R.id.meeting_btn_add);
        Activity add = open(list);
        // The clerk picker is tapped while offline, before the participant button is tapped once
        // the connection is back.
        tap(add, R.id.add_meeting_ll_record_clerk);
        offline(false);
        tap(add, R.id.add_meeting_ib_add);
        // The latest dialog must be the multi-choice participant picker, not the single-choice
        // clerk list.
        assertNotNull("participant picker", ShadowDialog.getLatestDialog().findViewById(R.id.select_multi_type_lv_types));
        pick(R.id.select_multi_type_lv_types, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_multi_type_btn_ok).performClick();
        // The clerk stays empty, so the pick made in the participant dialog did not leak into the
        // clerk row.
        assertEquals("", ((TextView) add.findViewById(R.id.add_meeting_tv_record_clerk)).getText().toString());
        assertTrue(Host.visibleTexts(add).contains("李明"));
    }

    @Test
    public void participantConfirmsAndSignsInFromTheTodo() {
        addMeeting("安全专题会");
        // To-do type 4 opens a MeetingDetailActivity, as the next assertion checks.
        Activity detail = todo("manager2", 4);
        assertTrue(detail instanceof MeetingDetailActivity);
        assertTrue(Host.visibleTexts(detail).contains("安全专题会"));
        tap(detail, R.id.join);
        confirm();
        // After confirming attendance, the join row is hidden, leaving only the sign-in step.
        assertFalse(shown(detail, R.id.rl_join));
        tap(detail, R.id.sign);
        confirm();
        assertFalse(shown(detail, R.id.rl_sign));
        // The first sign-in row is built straight from the adapter; it starts with the signer's
        // name and a space, followed by the rest of the entry.
        assertTrue(((TextView) ((ListView) detail.findViewById(R.id.sign_list)).getAdapter().getView(0, null, null)).getText().toString().startsWith("李明 "));
    }

    @Test
    public void ownerDeclinesWithARemark() {
        addMeeting("进度协调会");
        Activity index = login("owner");
        // The owner's home has its own meeting entry instead of the manager's function grid.
        tap(index, R.id.proprietor_index_ll_meeting);
        Activity list = open(index);
        // The owner cannot add meetings. The click below picks position 1, the first row under the
        // list's header.
        assertFalse(shown(list, R.id.meeting_btn_add));
        ((ListView) list.findViewById(R.id.meeting_lv_meeting)).performItemClick(null, 1, 1);
        Activity detail = open(list);
        tap(detail, R.id.no_join);
        // Confirming the decline opens a second dialog that asks for the remark.
        confirm();
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) remark.findViewById(R.id.no_join_remark)).setText("另有安排");
        // The remark dialog's own no_join button sends the decline together with the remark.
        remark.findViewById(R.id.no_join).performClick();
        Host.settle();
        // After a decline, neither the join row nor the sign-in row remains.
        assertFalse(shown(detail, R.id.rl_join));
        assertFalse(shown(detail, R.id.rl_sign));
    }

    @Test
    public void clerkWritesMinutesAndTheChiefPassesThem() throws IOException {
        addMeeting("监理例会");
        Activity detail = todo("manager2", 4);
        tap(detail, R.id.meeting_detail_ll_add_record);
        Activity record = open(detail);
        type(record, R.id.meeting_record_et_content, "会议议定：下周完成K0段填筑。");
        tap(record, R.id.meeting_record_ll_submit);
        // Submitting with no photos is refused, because submission needs at least three meeting
        // photos.
        assertEquals("请上传至少三张会议照片", Host.toast());
        // Saving keeps the text as a draft without the photo minimum; the screen is reopened below
        // to check that the text comes back.
        tap(record, R.id.meeting_record_ll_save);
        confirm();
        assertEquals("保存成功", Host.toast());
        tap(detail, R.id.meeting_detail_ll_add_record);
        record = open(detail);
        assertEquals("会议议定：下周完成K0段填筑。", ((TextView) record.findViewById(R.id.meeting_record_et_content)).getText().toString());
        // Three photos meet the minimum, and one more goes to the separate sign-in grid.
        addPhotos(record, R.id.meeting_record_gv_photo, 3);
        addPhotos(record, R.id.meeting_record_gv_sign, 1);
        tap(record, R.id.meeting_record_ll_submit);
        confirm();
        assertEquals("提交成功", Host.toast());
        // Once the minutes are submitted, the detail swaps the add-record row for the
        // record-detail row.
        assertFalse(shown(detail, R.id.meeting_detail_ll_add_record));
        assertTrue(shown(detail, R.id.meeting_detail_ll_record_detail));
        tap(detail, R.id.meeting_detail_ll_record_detail);
        String clerks = Host.visibleTexts(open(detail));
        // The clerk sees the minutes as pending audit and never as passed, because only the chief
        // audits them.
        assertTrue(clerks, clerks.contains("待审核") && !clerks.contains("通过"));   // the audit is the chief's

        // manager1 also holds a pending type 4 to-do for the same meeting, and it leads to the
        // audit.
        Activity chief = todo("manager1", 4);
        tap(chief, R.id.meeting_detail_ll_record_detail);
        Activity minutes = open(chief);
        assertTrue(minutes instanceof MeetingRecordDetailActivity);
        assertTrue(Host.visibleTexts(minutes).contains("待审核"));
        // The read-only grid holds exactly the three uploaded photos, with no add cell.
        assertEquals(3, ((AdapterView<?>) minutes.findViewById(R.id.meeting_record_detail_gv_photo)).getCount());
        tap(minutes, R.id.meeting_record_detail_btn_agree);
        confirm();
        assertEquals("审核通过", Host.toast());
        Activity list = hub("manager1", 11);
        // Reopening the list after the audit shows the meeting as completed.
        assertTrue(Host.visibleTexts(list).contains("已完成"));
    }
}
