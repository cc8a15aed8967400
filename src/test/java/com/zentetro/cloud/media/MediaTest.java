/*
 * Exercises camera lists with live and playback video, photo capture and upload, document search
 * and QR scanning, each starting from sign-in. One server serves the whole class: the first
 * @Before starts it and stopServer stops it after the last test. Every @Before also clears
 * FileProvider's cached roots and points the static F.domain and F.uploadDomain at that server,
 * since the app's requests read them. tapRow, texts and open find rows by their text and return
 * the activity a click started, settling around the switch. Private fields of
 * UploadPhotoBaseActivity are read by reflection to see what the upload produced.
 */
package com.zentetro.cloud.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.ezvizuikit.open.EZUIPlayer;
import com.google.zxing.client.android.Intents;
import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.AddRiskTraceActivity;
import com.zentetro.cloud.activity.FileReaderActivity;
import com.zentetro.cloud.activity.UploadPhotoBaseActivity;
import com.zentetro.cloud.activity.VideoDetailActivty;
import com.zentetro.cloud.activity.VideoHistoryActivity;
import com.zentetro.cloud.activity.VideoListActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Server;

/**
 * Cameras (live and playback), attachments and their upload, documents and the QR scan, each
 * from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /** One stand-in for the class: the camera token address is read once (util.Config). */
    private static Server server;

    @Before
    public void pointAtServer() throws Exception {
        // FileProvider keeps a static map of path roots; emptying it lets the next use resolve
        // roots again from this test's context instead of folders an earlier test set up.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");   // an earlier test's storage
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Null only before the first test or after stopServer, so the server is started once and
        // reused by later tests.
        if (server == null) {
            server = Host.startServer();
        }
        // The upload address is the domain with the upload path appended, so both follow the
        // running server.
        F.domain = server.domain();
        F.uploadDomain = F.domain + "/index.php/upload";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Reset so that a later @Before would start a fresh server instead of using a stopped one.
        server = null;
    }

    /** Taps the row of the list (or grid) whose texts hold the label; opens what it started. */
    static Activity tapRow(Activity on, AdapterView<?> list, String label) {
        // A view is built for each position and matched on all its texts; the first match is
        // clicked, and AssertionError is thrown when none holds the label.
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            if (texts(row).contains(label)) {
                // The built row is passed as the clicked view, so item listeners that read the
                // view receive a real one.
                list.performItemClick(row, i, i);
                Host.settle();
                return Host.next(on);
            }
        }
        throw new AssertionError(label + " not in the list");
    }

    /**
     * Depth-first: a TextView's text, then for a ViewGroup each child's texts in order, each
     * followed by a newline; unlike AreaTest's collect, hidden views are not skipped.
     */
    static String texts(android.view.View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static Activity open(Activity from, int button) {
        from.findViewById(button).performClick();
        Host.settle();
        Activity next = Host.next(from);
        Host.settle();
        return next;
    }

    private static Activity cameraList() {
        Activity index = Host.signIn("owner");
        Host.waitFor(() -> Host.visibleTexts(index).contains("滨江大道改造工程"));   // the home's project, read by the next screens
        Host.settle();
        Activity wisdom = open(index, R.id.proprietor_index_ll_project_brief);
        Activity videos = tapRow(wisdom, (AdapterView<?>) wisdom.findViewById(R.id.listView), "智能监控");
        Host.settle();
        assertTrue(videos instanceof VideoListActivity);
        return videos;
    }

    @Test
    public void ownerFindsACameraAndWatchesItLive() {
        Activity videos = cameraList();
        assertTrue(Host.visibleTexts(videos).contains("滨江大道改造工程"));
        AdapterView<?> list = (AdapterView<?>) videos.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());                      // the project's cameras only

        ((EditText) videos.findViewById(R.id.et_search)).setText("桥梁");
        // The search box filters the list as the text is set: only one camera holds the bridge
        // keyword.
        assertEquals(1, list.getAdapter().getCount());

        android.view.View row = ((ListAdapter) list.getAdapter()).getView(0, null, list);
        // The play button inside the row, not a row click, starts the live screen.
        row.findViewById(R.id.play_video).performClick();
        Activity live = Host.next(videos);
        Host.settle();
        assertTrue(live instanceof VideoDetailActivty);
        assertTrue(Host.visibleTexts(live).contains("滨江大道K1+050桥梁墩柱"));
        assertEquals(1, ((EZUIPlayer) live.findViewById(R.id.player_ui)).getStatus());   // playing
    }

    @Test
    public void playbackOfYesterdayShowsItsRecordingOnTheTimeBar() {
        Activity videos = cameraList();
        AdapterView<?> list = (AdapterView<?>) videos.findViewById(R.id.listView);
        ((ListAdapter) list.getAdapter()).getView(0, null, list).findViewById(R.id.history_video).performClick();
        // The history button opens a popup of days rather than a screen, so it is taken as the
        // application's latest popup window.
        PopupWindow days = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Yesterday is now minus 86400000 ms, one day, in the default time zone; position 1 of the
        // seven-day grid is expected to open that day.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        AdapterView<?> grid = (AdapterView<?>) days.getContentView().findViewById(R.id.history_video_gridView);
        assertEquals(7, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Activity history = Host.next(videos);
        Host.settle();
        assertTrue(history instanceof VideoHistoryActivity);
        assertTrue(Host.visibleTexts(history).contains(yesterday));
        EZUIPlayer player = (EZUIPlayer) history.findViewById(R.id.player_ui);
        assertEquals(1, player.getStatus());
        assertEquals(1, player.getPlayList().size());
        // The first recording's start, formatted yyyyMMdd, must equal yesterday's yyyy-MM-dd with
        // the dashes removed.
        assertEquals(yesterday.replace("-", ""),
                new SimpleDateFormat("yyyyMMdd").format(player.getPlayList().get(0).getStartTime().getTime()));
    }

    @Test
    public void aPhotoTakenOnAnAddScreenIsUploadedAndItsUrlComesBack() throws Exception {
        // Granted before sign-in so the folders the login creates and the camera request later in
        // the test both pass their permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);   // the login makes the folders
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();   // roots an earlier test's FileProvider kept under its own external folder
        Activity index = Host.signIn("manager1");
        Host.settle();
        Activity ask = open(index, R.id.question);
        AdapterView<?> grid = (AdapterView<?>) ask.findViewById(R.id.ask_question_gv_photo);
        ((ListAdapter) grid.getAdapter()).getView(0, null, grid).findViewById(R.id.item_select_photo_img_add).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.upload_take_picture).performClick();

        // The camera intent was started for a result, so it is taken from the shadow's queue of
        // such starts.
        ShadowActivity.IntentForResult camera = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content scheme shows the output address goes through the FileProvider.
        assertEquals("content", out.getScheme());
        byte[] photo = jpeg();
        // The file name is the URI's last path segment, so the test relies on the provider mapping
        // that name into F.imagesFolder.
        java.nio.file.Files.write(new java.io.File(F.imagesFolder, out.getLastPathSegment()).toPath(), photo);   // the camera app
        // No data intent comes back, so the screen must use the output location it passed to the
        // camera.
        shadowOf(ask).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());   // the photo and the add tile

        ((EditText) ask.findViewById(R.id.ask_question_et_question)).setText("桩基钢筋笼保护层不足怎么处理？");
        ((EditText) ask.findViewById(R.id.ask_question_et_desc)).setText("见附图");
        // Submit starts the upload; mAttachment stays null until the uploaded addresses come back.
        ask.findViewById(R.id.ask_question_btn_submit).performClick();
        Field attachment = UploadPhotoBaseActivity.class.getDeclaredField("mAttachment");
        attachment.setAccessible(true);
        // Waits for the field to be set, since the addresses arrive only when the upload
        // completes.
        assertTrue(Host.waitFor(() -> get(attachment, ask) != null));
        String[] urls = (String[]) get(attachment, ask);
        assertEquals(1, urls.length);
        // The one returned address is downloaded from the server and compared byte for byte with
        // the JPEG written.
        assertArrayEquals(photo, read(urls[0]));
        // The upload's progress dialog must be dismissed once the addresses are back.
        assertFalse(((Dialog) get(UploadPhotoBaseActivity.class.getDeclaredField("mUploadProgressDialog"), ask)).isShowing());
    }

    @Test
    public void theMineTabsCameraWritesThroughTheFileProviderAndOffersNoVideo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity index = Host.signIn("admin");
        index.findViewById(R.id.admin_index_tab_mine).performClick();
        Host.settle();
        index.findViewById(R.id.mine_ll_avatar).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The avatar menu hides its video option, and the picture option's camera intent still
        // writes to a content address.
        assertEquals(android.view.View.GONE, menu.findViewById(R.id.upload_take_video).getVisibility());
        menu.findViewById(R.id.upload_take_picture).performClick();
        Intent camera = shadowOf(index).getNextStartedActivityForResult().intent;
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    @Test
    public void ownerOpensADocumentFoundBySearch() {
        Activity index = Host.signIn("owner");
        Host.settle();
        index.findViewById(R.id.proprietor_index_tv_search_category).performClick();
        Dialog categories = ShadowDialog.getLatestDialog();
        AdapterView<?> types = (AdapterView<?>) categories.findViewById(R.id.select_type_lv_types);
        types.performItemClick(null, 2, 2);                                  // 文件
        ((EditText) index.findViewById(R.id.proprietor_index_et_search_content)).setText("监理规划");
        // The search uses both the category chosen in the dialog and the keyword typed.
        index.findViewById(R.id.proprietor_index_ib_search).performClick();
        Host.settle();
        AdapterView<?> docs = (AdapterView<?>) index.findViewById(R.id.proprietor_index_lv_document);
        docs.performItemClick(null, 1, 1);                                   // row 0 is the list's header
        Activity reader = Host.next(index);
        Host.settle();
        assertTrue(reader instanceof FileReaderActivity);
        String shown = Host.visibleTexts(reader);
        // The reader shows the file's name with extension and a section from its body.
        assertTrue(shown, shown.contains("监理规划.txt") && shown.contains("二、监理工作范围"));
    }

    @Test
    public void aRiskSourceCodeOpensItsTraceAndCancelSaysSo() {
        Activity index = Host.signIn("manager1");
        Host.settle();
        index.findViewById(R.id.scan_qc_code_btn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(index).getNextStartedActivityForResult();
        // The scan screen is matched by class name string; a cancelled result then shows the
        // cancel toast.
        assertEquals("com.zentetro.cloud.activity.CustomCaptureActivity", scan.intent.getComponent().getClassName());
        shadowOf(index).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消扫码", Host.toast());

        index.findViewById(R.id.scan_qc_code_btn).performClick();
        scan = shadowOf(index).getNextStartedActivityForResult();
        // The scan text is JSON naming the function and id; a riskSource code starts
        // AddRiskTraceActivity directly, with the string id 12 passed as the long extra 12.
        shadowOf(index).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "{\"function\":\"riskSource\",\"id\":\"12\"}"));
        // The trace screen is started plainly, so it is taken from the started-activity queue, not
        // the for-result one.
        Intent trace = shadowOf(index).getNextStartedActivity();
        assertEquals(AddRiskTraceActivity.class.getName(), trace.getComponent().getClassName());
        assertEquals(12L, trace.getLongExtra("risk_id", 0));
    }

    /**
     * Makes any field readable and rethrows an access failure unchecked, so callers, the waitFor
     * lambda included, need not catch it.
     */
    private static Object get(Field f, Object o) {
        try {
            f.setAccessible(true);
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] jpeg() {
        // A 40 by 30 bitmap filled with one opaque colour, compressed to JPEG at quality 90; these
        // bytes are what the uploaded address must return unchanged.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static byte[] read(String url) throws Exception {
        // Reads the whole response body, and try-with-resources closes the stream whether or not
        // the read succeeds.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
