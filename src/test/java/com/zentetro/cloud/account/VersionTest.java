package com.zentetro.cloud.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.dialog.VersionUpdateDialog;
import com.zentetro.cloud.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.Server;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A newer version record on the stand-in brings up the update dialog at the index's start;
 * update downloads its link into the download folder and hands the file to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {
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
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "PK\u0003\u0004 new build".getBytes("UTF-8");
        String upload = new OkHttpClient().newCall(new Request.Builder().url(server.domain() + "/index.php/upload")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file[]", "cloud-2.0.apk",
                        RequestBody.create(MediaType.parse("application/octet-stream"), apk)).build()).build())
                .execute().body().string();
        JSONObject version = TodoTest.store(server).get("version", 1);
        version.put("version_code", 999);
        version.put("version_name", "2.0");
        version.put("link", JSON.parseObject(upload).getJSONArray("body").getString(0));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Intent bind = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(bind));
        Host.signIn("manager1");
        Host.settle();
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            dialog = d instanceof VersionUpdateDialog ? d : dialog;
        }
        assertTrue(((TextView) dialog.findViewById(R.id.version_update_tv_version)).getText().toString().contains("2.0"));
        dialog.findViewById(R.id.version_update_btn_update).performClick();
        File file = new File(F.downloadFolder, version.getString("link").replaceAll(".*/", ""));
        Intent[] install = {null};
        Host.waitFor(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && install[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                install[0] = Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
            }
            return install[0] != null;
        });
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }
}
