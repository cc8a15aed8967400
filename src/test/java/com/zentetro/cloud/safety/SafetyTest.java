/*
 * Exercises manager1's safety index, reached as function 4 of the home, against a backend started
 * fresh for each test. entry maps a 1-based entry id to a grid position and opens that screen. One
 * test checks the index counts and adds a safety log through its validation toasts. Another scans
 * a risk's QR code by feeding a scanner result, attaches a camera photo and closes the risk with a
 * trace. The third checks that scans which are not risk codes open nothing, and that a trace
 * photo's preview can be opened and closed twice.
 */
package com.zentetro.cloud.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.AddRiskTraceActivity;
import com.zentetro.cloud.activity.RiskFollowingActivity;
import com.zentetro.cloud.activity.SafeLogActivity;
import com.zentetro.cloud.patrol.PatrolTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import backend.Server;

/**
 * Safety management from the manager home's function 4: its index, safety logs, risk sources,
 * following a risk and adding a track record through the risk's QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyTest {
    /**
     * The backend for the current test, started before it and stopped after it.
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

    /** manager1's safety index, and the screen its entry of that id (1–6, in seed order) opens. */
    static Activity entry(Activity security, int id) {
        // Entry ids start at 1 and grid positions at 0, so entry(security, 5) taps position 4, the
        // risk sources.
        return PatrolTest.row(security, R.id.security_gv_function, id - 1);
    }

    @Test
    public void theIndexCountsAndASafetyLogIsAdded() {
        Activity security = PatrolTest.function("manager1", 4);
        // The logs counter reads zero before the test adds one.
        assertTrue(Host.visibleTexts(security).contains("安全日志\n0"));
        AdapterView<?> grid = security.findViewById(R.id.security_gv_function);
        // The grid item at position 4 carries the open-risk count, which is 2 at the start.
        assertEquals(2, ((com.zentetro.cloud.model.SafeIndex) grid.getItemAtPosition(4)).getNum());   // open risks
        Activity patrols = entry(security, 2);   // the safety patrols
        assertEquals("安全巡视", ((android.widget.TextView) patrols.findViewById(R.id.patrol_tv_type)).getText().toString());
        // Entry 6 opens the video list.
        assertTrue(entry(security, 6) instanceof com.zentetro.cloud.activity.VideoListActivity);
        Activity logs = entry(security, 1);
        assertTrue(logs instanceof SafeLogActivity);
        logs.findViewById(R.id.safe_btn_add).performClick();
        Activity add = Host.next(logs);
        add.findViewById(R.id.add_security_log_btn_save).performClick();
        // The save checks run in order: the time first, then the content, and each fix leads to
        // the next toast.
        assertEquals("请选择时间", Host.toast());
        add.findViewById(R.id.add_security_log_ll_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.date_select_btn_confirm).performClick();
        add.findViewById(R.id.add_security_log_btn_save).performClick();
        assertEquals("请输入日志内容", Host.toast());
        ((EditText) add.findViewById(R.id.add_security_log_et_content)).setText("检查临边防护，已整改到位");
        add.findViewById(R.id.add_security_log_btn_save).performClick();
        // Answers the prompt with true before the success toast is checked.
        PatrolTest.answer(true);
        assertEquals("添加成功", Host.toast());
        Host.settle();
        String texts = Host.visibleTexts(logs);
        // The reloaded log list shows the new content together with its author.
        assertTrue(texts, texts.contains("检查临边防护，已整改到位") && texts.contains("张建国"));
    }

    @Test
    public void aScannedRiskGetsATrackRecordThatClosesIt() throws Exception {
        // Camera permission is granted up front so that the scanner and camera requests start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity security = PatrolTest.function("manager1", 4);
        Activity risks = entry(security, 5);
        assertTrue(Host.visibleTexts(risks), Host.visibleTexts(risks).contains("#WX-001深基坑开挖\n基坑工程\n跟踪中"));
        // Row 1 of the risk list opens the following screen for the first risk.
        Activity following = PatrolTest.row(risks, R.id.risk_list_lv, 1);
        assertTrue(following instanceof RiskFollowingActivity);
        assertTrue(Host.visibleTexts(following).contains("开挖深度6.5m"));
        following.findViewById(R.id.map_loc_iv).performClick();   // the risk's place on the map
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.zentetro.cloud.dialog.TrackLocationDialog);
        // Dismissed so that the map dialog is no longer the latest dialog when the test goes on to
        // scan.
        ShadowDialog.getLatestDialog().dismiss();

        following.findViewById(R.id.add_risk_iv).performClick();   // the scanner reads the risk's QR code
        // Takes the scanner request and answers it with a SCAN_RESULT whose function is riskSource
        // and whose id is 1.
        Intent scan = shadowOf(following).getNextStartedActivityForResult().intent;
        shadowOf(following).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "{\"function\":\"riskSource\",\"id\":\"1\"}"));
        Activity add = Host.next(following);
        Host.settle();
        assertTrue(add instanceof AddRiskTraceActivity);
        assertTrue(Host.visibleTexts(add).contains("开挖深度6.5m"));
        add.findViewById(R.id.add_risk_btn_publish).performClick();
        // Publishing without a photo or video is refused.
        assertEquals("请上传图片或视频", Host.toast());

        AdapterView<?> grid = add.findViewById(R.id.add_risk_gv_photo);
        takePhoto(add, grid);
        ((EditText) add.findViewById(R.id.add_risk_et_content)).setText("支护位移稳定，基坑已回填");
        ((CompoundButton) add.findViewById(R.id.add_sb_trace_risk)).setChecked(true);
        add.findViewById(R.id.add_risk_btn_publish).performClick();
        PatrolTest.answer(true);
        // Waits until the success toast appears instead of relying on a single settle.
        Host.waitFor(() -> "提交成功".equals(Host.toast()));
        assertEquals("提交成功", Host.toast());
        Host.settle();
        String texts = Host.visibleTexts(following);
        assertTrue(texts, texts.contains("支护位移稳定，基坑已回填") && texts.contains("已关闭"));
        // Once the risk is closed, the add icon becomes INVISIBLE, so no further trace can be
        // started.
        assertEquals(View.INVISIBLE, following.findViewById(R.id.add_risk_iv).getVisibility());
        // Reopening the risk list from the index shows the same risk as closed.
        assertTrue(Host.visibleTexts(entry(security, 5)).contains("#WX-001深基坑开挖\n基坑工程\n已关闭"));
    }

    /** Taps the grid's add tile and returns a photo from the camera. */
    private static void takePhoto(Activity add, AdapterView<?> grid) throws IOException {
        // Child 0 of the photo grid holds the add tile while no photo has been added.
        grid.getChildAt(0).findViewById(R.id.item_select_photo_img_add).performClick();
        File photo = File.createTempFile("pit", ".jpg");
        // Writes an 8×8 RGB JPEG so that the path returned to the screen names a readable image
        // file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Answers the camera request with the file's path under take_path.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("take_path", photo.getPath()));
    }

    @Test
    public void aWebAddressScannedOnARiskIsIgnoredAndATracePhotoOpensTwice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity following = PatrolTest.row(entry(PatrolTest.function("manager1", 4), 5), R.id.risk_list_lv, 1);
        following.findViewById(R.id.add_risk_iv).performClick();
        Intent scan = shadowOf(following).getNextStartedActivityForResult().intent;
        // A web address is not a risk code.
        shadowOf(following).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://www.example.com/"));
        // The next started intent is still the scanner's, so no screen opened for the web address.
        assertEquals(scan, shadowOf(following).peekNextStartedActivity());   // nothing opens after the scanner
        following.findViewById(R.id.add_risk_iv).performClick();   // nor after a risk code whose id is no number
        scan = shadowOf(following).getNextStartedActivityForResult().intent;
        // A risk code whose id is not a number is likewise dropped without opening a screen.
        shadowOf(following).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "{\"function\":\"riskSource\",\"id\":\"K1+200\"}"));
        assertEquals(scan, shadowOf(following).peekNextStartedActivity());
        following.findViewById(R.id.add_risk_iv).performClick();
        shadowOf(following).receiveResult(shadowOf(following).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "{\"function\":\"riskSource\",\"id\":\"1\"}"));
        Activity add = Host.next(following);
        Host.settle();
        AdapterView<?> grid = add.findViewById(R.id.add_risk_gv_photo);
        takePhoto(add, grid);
        // Each round opens the preview, presses back, then idles the main looper for a second so
        // delayed work from the back press runs before checking that the preview is gone.
        for (int i = 0; i < 2; i++) {   // the photo is opened, closed, and opened again
            Host.settle();
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            Host.settle();
            assertTrue(add.findViewById(R.id.parent).isShown());
            add.onBackPressed();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue(!add.findViewById(R.id.parent).isShown());
        }
    }
}
