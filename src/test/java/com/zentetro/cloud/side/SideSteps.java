package com.zentetro.cloud.side;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.Side;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

/**
 * What a person does on the side screens: opens the side list from the manager home, picks from
 * the app's dialogs, fills a form in and confirms.
 */
class SideSteps {

    /** manager1's home → function 旁站记录 (id 6, sixth in the grid) → SideActivity. */
    static Activity sideList(String user) {
        Activity home = Host.signIn(user);
        Host.settle();
        return sideList(home);
    }

    static Activity sideList(Activity home) {
        AdapterView<?> grid = home.findViewById(R.id.manager_project_gv_function);
        grid.performItemClick(null, 5, 0);
        Activity list = Host.next(home);
        Host.settle();
        return list;
    }

    /** "+" on the side list, then the pick chain of AddSideActivity and its confirm. */
    static Activity addSide(Activity list, String... picks) {
        click(list, R.id.side_btn_add);
        Activity add = Host.next(list);
        Host.settle();
        int[] rows = picks.length == 6 ? new int[]{R.id.add_side_ll_unit_project, R.id.add_side_ll_divisional_project,
                R.id.add_side_ll_sub_divisional_project, R.id.add_side_ll_sub_project, R.id.add_side_ll_process, R.id.add_side_ll_type}
                : new int[]{R.id.add_side_ll_unit_project, R.id.add_side_ll_divisional_project,
                R.id.add_side_ll_sub_project, R.id.add_side_ll_process, R.id.add_side_ll_type};
        for (int i = 0; i < picks.length; i++) {
            pick(add, rows[i], picks[i]);
        }
        click(add, R.id.add_side_btn_next);
        confirm();
        Activity editor = Host.next(add);
        Host.settle();
        return editor;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.settle();
    }

    /** Taps the row and picks the named entry in the list dialog it opens. */
    static void pick(Activity a, int row, String name) {
        a.findViewById(row).performClick();
        Host.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        choose(d.findViewById(R.id.select_type_lv_types), name);
    }

    /** Taps the filter and picks the named entry in the popup under it. */
    static void filter(Activity a, int filter, String name) {
        click(a, filter);
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        choose(popup.findViewById(R.id.select_type_lv_types), name);
    }

    static void choose(ListView lv, String name) {
        ListAdapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (((SelectType) ad.getItem(i)).getName().equals(name)) {
                lv.performItemClick(null, i, 0);
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no " + name + " to pick");
    }

    /** Taps the view and confirms the date (and time) dialog it opens, at its preset value. */
    static void date(View v) {
        v.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.date_select_btn_confirm).performClick();
        idle();
    }

    /** The positive button of the latest alert ("确认"). */
    static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Ticks every check box of the view (check items). */
    static void checkAll(View v) {
        if (v instanceof android.widget.CheckBox) {
            ((android.widget.CheckBox) v).setChecked(true);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                checkAll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    static int checked(View v) {
        int n = v instanceof android.widget.CheckBox && ((android.widget.CheckBox) v).isChecked() ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += checked(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    /** Every empty text field of the view (rows of lists included), filled with the text. */
    static void fillAll(View v, String text) {
        if (v instanceof EditText && ((EditText) v).getText().length() == 0) {
            ((EditText) v).setText(text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                fillAll(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    /** Shows each tab of an editor or detail in turn, so its rows are laid out. */
    static void tabs(Activity a) {
        for (int id : new int[]{R.id.side_record_rb_construction_process, R.id.side_record_rb_supervision_work,
                R.id.side_record_rb_record_data, R.id.side_record_rb_find_issues}) {
            a.findViewById(id).performClick();
            idle();
            fillAll(a.getWindow().getDecorView(), "2");
        }
    }

    /**
     * The add tile of the photo grid tapped, then n photos (and the named videos) picked from the
     * gallery (request 2).
     */
    static void photos(Activity a, View grid, int n, String... videos) throws Exception {
        grid.findViewById(R.id.item_select_photo_img_add).performClick();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("side", ".jpg");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
            paths.add(f.getPath());
        }
        for (String v : videos) {
            File f = File.createTempFile("side", v);
            java.nio.file.Files.write(f.toPath(), new byte[]{0, 0, 0, 24});
            paths.add(f.getPath());
        }
        Intent data = new Intent().putExtra("select_photo_code", 100).putStringArrayListExtra("select_photo_path", paths);
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(a, 2, Activity.RESULT_OK, data);
        idle();
    }

    /** The rows of the side list (drafts first). */
    static ArrayList<Side> rows(Activity list) {
        ListView lv = list.findViewById(R.id.side_lv_side);
        ArrayList<Side> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof Side) {
                out.add((Side) lv.getAdapter().getItem(i));
            }
        }
        return out;
    }

    /** Taps list row i (0 = first record; the pull header sits before it). */
    static Activity open(Activity list, int i) {
        ListView lv = list.findViewById(R.id.side_lv_side);
        lv.performItemClick(null, i + 1, 0);
        Activity next = Host.next(list);
        Host.settle();
        return next;
    }

    /**
     * A command sent to the stand-in as another copy of the app would (signed, as the caller),
     * for records the test needs many of; returns the reply.
     */
    static com.alibaba.fastjson.JSONObject call(com.zentetro.cloud.constants.API api, Object... kv) throws IOException {
        com.zentetro.cloud.model.MParam p = new com.zentetro.cloud.model.MParam(api, false);
        p.addParam("user_id", com.zentetro.cloud.F.mUser.getId());
        p.addParam("auth_token", com.zentetro.cloud.F.mUser.getAuthToken());
        p.addParam("project_id", com.zentetro.cloud.constants.Config.selectedProject.getId());
        for (int i = 0; i < kv.length; i += 2) {
            p.addParam((String) kv[i], kv[i + 1]);
        }
        okhttp3.Request req = new okhttp3.Request.Builder().url(p.getRequestUrl())
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), p.getParams())).build();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(req).execute()) {
            return com.alibaba.fastjson.JSON.parseObject(r.body().string());
        }
    }

    private static NetworkInfo online;

    /** The device loses its network (false) or gets it back (true). */
    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            online = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? online : null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
