/*
 * Drives the snapshot screens end to end under Robolectric, with a backend server started before
 * each test and stopped after it. Static helpers open the list from a home screen, attach a camera
 * photo, publish as submit or draft, and open the first row, while stored() reads the newest saved
 * snapshot straight from the server's store. The tests chain these steps: notifying a person and
 * watching that person's unread badge clear after the detail is opened; recording a voice note,
 * keeping it as a draft, then submitting it; and checking that builder and owner accounts get the
 * list without an add button.
 */
package com.zentetro.cloud.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.AddSSPActivity;
import com.zentetro.cloud.activity.SSPActivity;
import com.zentetro.cloud.activity.SSPDetailActivity;
import com.zentetro.cloud.patrol.PatrolTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import backend.Server;

/**
 * Snapshots (随手拍) from the manager home's button: the list and its unread badge, adding one
 * with a photo, a voice note and people to notify, and the detail that marks it read.
 */
@RunWith(RobolectricTestRunner.class)
public class SspTest {
    /**
     * Replaced before each test; stored() reads this instance's private store field.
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

    /** The snapshot list from the home's button (its pull-to-refresh starts after 150 ms). */
    static Activity list(Activity index) {
        index.findViewById(R.id.manager_index_ib_ssp).performClick();
        Activity list = Host.next(index);
        // Advancing the main looper by 500 ms lets the delayed pull-to-refresh fire before settle
        // runs the load it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Host.settle();
        return list;
    }

    /** Taps the grid's add tile, then 拍照, and hands back the photo the camera screen took. */
    public static void addPhoto(Activity a, int gridId) throws IOException {
        // Camera permission is granted before the tap, so taking a picture is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AdapterView<?> grid = a.findViewById(gridId);
        // The add tile is looked up inside the grid's last child view.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.item_select_photo_img_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_take_picture).performClick();
        File photo = File.createTempFile("site", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The activity started by the take-picture tap is answered with RESULT_OK and the temp
        // file's path under "img".
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("img", photo.getPath()));
    }

    static void publish(Activity add, boolean submit) {
        add.findViewById(R.id.add_ssp_btn_publish).performClick();
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        // Positive submits; negative keeps the content as a draft and closes the screen, which the
        // voice-note test relies on when it reopens the add screen.
        a.getButton(submit ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // With submit false the condition holds at once; with submit true it waits for the success
        // toast, which appears only after the uploads and the submit.
        Host.waitFor(() -> !submit || "提交成功".equals(Host.toast()));   // uploads, then the submit
        Host.settle();
    }

    /** Taps the list's first row and returns the detail it opens. */
    static Activity openFirst(Activity list) {
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.ssp_lv_ssp);
        // Child 0 is the first row laid out in the RecyclerView.
        rows.getChildAt(0).performClick();
        Activity detail = Host.next(list);
        Host.settle();
        return detail;
    }

    JSONObject stored() {
        try {
            // The store is a private field of Server, so it is read by reflection to check what
            // was really saved rather than what the screen shows.
            java.lang.reflect.Field f = Server.class.getDeclaredField("store");
            f.setAccessible(true);
            List<JSONObject> rows = ((backend.Store) f.get(server)).all("ssp");
            // The last row of the "ssp" table is taken as the snapshot just published.
            return rows.get(rows.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aSnapshotToLiMingRaisesHisBadgeUntilHeOpensIt() throws IOException {
        Activity list = list(PatrolTest.index("manager1"));
        list.findViewById(R.id.ssp_btn_add).performClick();
        Activity add = Host.next(list);
        Host.settle();
        ((EditText) add.findViewById(R.id.add_ssp_et_content)).setText("基坑边堆土过高");
        addPhoto(add, R.id.add_ssp_gv_photo);
        add.findViewById(R.id.add_ssp_ll_remind_to_view).performClick();
        // Entry 0 of the multi-select list is the person whose id, 2, is expected in the stored
        // notifier array.
        PatrolTest.pick(R.id.select_multi_type_lv_types, 0);   // 李明
        ShadowDialog.getLatestDialog().findViewById(R.id.select_multi_type_btn_ok).performClick();
        publish(add, true);
        assertEquals("提交成功", Host.toast());
        JSONObject s = stored();
        assertEquals("[2]", s.getJSONArray("notifier").toJSONString());
        // An image value starting with "http" shows the photo was uploaded before the record was
        // saved, not stored as a local path.
        assertTrue(s.getJSONArray("image").getString(0).startsWith("http"));
        Host.settle();
        assertTrue(Host.visibleTexts(list), Host.visibleTexts(list).contains("基坑边堆土过高"));
        // After a submit, the add screen opens empty, with no draft, yet the person chosen last
        // time is still ticked in the adapter's checked status.
        list.findViewById(R.id.ssp_btn_add).performClick();   // the next one: no draft, 李明 ticked again
        Activity next = Host.next(list);
        Host.settle();
        assertEquals("", ((EditText) next.findViewById(R.id.add_ssp_et_content)).getText().toString());
        next.findViewById(R.id.add_ssp_ll_remind_to_view).performClick();
        android.widget.ListView people = ShadowDialog.getLatestDialog().findViewById(R.id.select_multi_type_lv_types);
        assertTrue(((com.zentetro.cloud.adapter.SelectMultiTypeAdapter) people.getAdapter()).getCheckedStatus()[0]);

        // The notified account signs in; opening its list loads the unread count shown in the home
        // badge.
        Activity index = PatrolTest.index("manager2");
        Activity his = list(index);
        TextView badge = index.findViewById(R.id.manager_index_tv_ssp_cnt);
        assertEquals("1", badge.getText().toString());
        Activity detail = openFirst(his);
        assertTrue(detail instanceof SSPDetailActivity);
        String texts = Host.visibleTexts(detail);
        assertTrue(texts, texts.contains("基坑边堆土过高") && texts.contains("李明") && texts.contains("已查看"));
        // Reopening the list after the detail reloads the count; with the snapshot read, the badge
        // is hidden.
        list(index);
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    /** Signs in on a fresh install, granting each permission the login screen asks for, as a person would. */
    private static Activity signInGranting(String user) {
        Activity login = Host.start();
        String who = "@android:requestPermissions:"   // how Android addresses the answer to the asking fragment
                + ReflectionHelpers.getField(login.getFragmentManager().findFragmentByTag("RxPermissions"), "mWho");
        ShadowActivity.IntentForResult asked;   // the latest started first: the permission requests
        // Each started-for-result intent that is a permission request is granted in the shadow app
        // and answered with all-zero results, zero being PERMISSION_GRANTED; the loop stops at the
        // first intent of any other kind.
        while ((asked = shadowOf(login).getNextStartedActivityForResult()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.intent.getAction())) {
            String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            shadowOf(login).internalCallDispatchActivityResult(who, asked.requestCode, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        }
        Activity index = Host.login(login, user, "123456");
        Host.settle();
        return index;
    }

    @Test
    public void aVoiceNoteDraftIsKeptThenSentWithItsMp3AndCleared() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every media source reports a 3000 ms duration, so the recorded note can be prepared for
        // playback without real decoding.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {   // a quiet mic, in real time
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Sleeping size/44 ms paces reads near real time at 44.1 kHz: a 4410-sample read
                // waits 100 ms.
                SystemClock.sleep(size / 44);
                return size;
            }
        });
        Activity list = list(signInGranting("manager2"));   // the first login's answers make the folders
        list.findViewById(R.id.ssp_btn_add).performClick();
        Activity add = Host.next(list);
        ((EditText) add.findViewById(R.id.add_ssp_et_content)).setText("钢筋堆放无遮盖");
        add.findViewById(R.id.add_ssp_btn_publish).performClick();
        // Publishing with neither photo nor video is refused with this toast before any dialog
        // opens.
        assertEquals("请上传图片或视频", Host.toast());
        addPhoto(add, R.id.add_ssp_gv_photo);
        View hold = add.findViewById(R.id.add_ssp_ll_sound_record);
        // Touch down starts recording and switches the label to the release prompt; the one-second
        // hold gives the paced microphone time to deliver samples.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("松开结束", ((TextView) add.findViewById(R.id.add_ssp_tv_sound_record)).getText().toString());
        Thread.sleep(1000);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The first file listed in the record folder is taken as the new mp3.
        File mp3 = new File(com.zentetro.cloud.F.recordFolder).listFiles()[0];
        // Polls every 500 ms until two reads of the file length agree; starting from -1 forces at
        // least one wait.
        for (long size = -1; size != mp3.length(); Thread.sleep(500)) {   // the encoder catches up
            size = mp3.length();
        }
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_ssp_ll_record_info).getVisibility());
        publish(add, false);
        // Choosing the draft option finishes the add screen.
        assertTrue(add.isFinishing());

        list.findViewById(R.id.ssp_btn_add).performClick();
        Activity again = Host.next(list);
        Host.settle();
        // Reopening restores the draft text and its voice note.
        assertEquals("钢筋堆放无遮盖", ((EditText) again.findViewById(R.id.add_ssp_et_content)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.add_ssp_ll_record_info).getVisibility());
        publish(again, true);
        assertEquals("提交成功", Host.toast());
        JSONObject s = stored();
        // The server stored a voice path ending in .mp3 and exactly one image.
        assertTrue(s.getString("voice"), s.getString("voice").endsWith(".mp3"));
        assertEquals(1, s.getJSONArray("image").size());

        Host.settle();
        Activity detail = openFirst(list);
        // The detail of the submitted snapshot shows the sound row, then the next add screen opens
        // with no text and no voice note.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ssp_detail_ll_sound_record).getVisibility());
        list.findViewById(R.id.ssp_btn_add).performClick();
        Activity cleared = Host.next(list);
        assertEquals("", ((EditText) cleared.findViewById(R.id.add_ssp_et_content)).getText().toString());
        assertEquals(View.GONE, cleared.findViewById(R.id.add_ssp_ll_record_info).getVisibility());
    }

    @Test
    public void builderAndOwnerOpenSnapshotsWithoutTheAddButton() {
        Activity builder = PatrolTest.index("builder");
        AdapterView<?> grid = builder.findViewById(R.id.builder_index_gv_function);
        for (int i = 0; i < grid.getCount(); i++) {
            // The snapshot tile is found by its FunctionItem id, 16, rather than by position.
            if (((com.zentetro.cloud.model.FunctionItem) grid.getItemAtPosition(i)).getId() == 16) {
                grid.performItemClick(null, i, i);
            }
        }
        Activity list = Host.next(builder);
        assertTrue(list instanceof SSPActivity);
        // Both roles get the list with the add button INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.ssp_btn_add).getVisibility());
        Activity owner = PatrolTest.index("owner");
        owner.findViewById(R.id.proprietor_index_ll_ssp).performClick();
        list = Host.next(owner);
        assertTrue(list instanceof SSPActivity);
        assertEquals(View.INVISIBLE, list.findViewById(R.id.ssp_btn_add).getVisibility());
    }
}
