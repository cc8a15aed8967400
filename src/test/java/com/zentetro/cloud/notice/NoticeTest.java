/*
 * Robolectric tests for the notice workflow, run against a Server created per test. They assert
 * both on the screens and on the server's Store, which store reaches by reflection. Helpers sign
 * in and open a grid function while recording its badge, pick rows by name in dialogs or popups,
 * confirm, open list rows under the header and attach a real image file. fillNotice and addNotice
 * create a notice as manager1. Tests then follow its status through 2 on return, 4 on pass, 5 on
 * reply and 6 on reply audit, and also cover saving a local draft when there is no network.
 */
package com.zentetro.cloud.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.activity.NoticeActivity;
import com.zentetro.cloud.activity.NoticeAuditActivity;
import com.zentetro.cloud.activity.NoticeDetailActivity;
import com.zentetro.cloud.activity.NoticeReplyActivity;
import com.zentetro.cloud.activity.NoticeReplyAuditActivity;
import com.zentetro.cloud.model.FunctionItem;
import com.zentetro.cloud.model.SelectType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Server;
import backend.Store;

/**
 * Notices from the function grid (and the owner's home): the list and its filters, adding one
 * online or as a draft, the chief's audit, the builder's reply, the issuer's audit of the reply
 * and the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * Kept so that stopServer and store act on the server this test started.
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

    /** What the stand-in holds. */
    public static Store store(Server server) {
        try {
            // getDeclaredField with setAccessible reaches the field whatever its declared access.
            Field f = Server.class.getDeclaredField("store");
            f.setAccessible(true);
            return (Store) f.get(server);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The count on the badge of the function openFunction tapped last. */
    public static int badge;

    /** Signs in and taps the function of the index's grid (8 审批管理, 9 通知指令). */
    public static Activity openFunction(String user, int function) {
        F.logout(RuntimeEnvironment.getApplication());
        Activity index = Host.signIn(user);
        // The builder's index uses a different grid from the managers' project home.
        AdapterView<?> grid = index.findViewById(user.equals("builder") ? R.id.builder_index_gv_function
                : R.id.manager_project_gv_function);
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand back the index it finds.
        int[] at = {-1};
        // Polls until the grid contains the function; the loop keeps the last matching index, and
        // the index stays -1 until one is found.
        Host.waitFor(() -> {
            for (int i = 0; i < grid.getCount(); i++) {
                at[0] = ((FunctionItem) grid.getItemAtPosition(i)).getId() == function ? i : at[0];
            }
            return at[0] >= 0;
        });
        // The badge count is read from the item before the click, which could otherwise change it.
        badge = ((FunctionItem) grid.getItemAtPosition(at[0])).getNotice();
        grid.performItemClick(null, at[0], 0);
        return opened(index);
    }

    public static Activity opened(Activity from) {
        Activity next = Host.next(from);
        Host.settle();
        return next;
    }

    /** Taps the row of the list (a dialog's or a popup's) whose name is given. */
    public static void pick(View in, int listId, String name) {
        ListView lv = in.findViewById(listId);
        for (int i = 0; i < lv.getCount(); i++) {
            // Every item must be a SelectType; if no name matches, an AssertionError naming the
            // missing row is thrown.
            if (name.equals(((SelectType) lv.getItemAtPosition(i)).getName())) {
                lv.performItemClick(null, i, 0);
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    /** Taps a row of a pulled list (its rows are one below the header). */
    public static Activity openRow(Activity list, int listId, int index) {
        ListView lv = list.findViewById(listId);
        // Index 0 maps to position 1, because position 0 is the list's header.
        lv.performItemClick(null, index + 1, 0);
        return opened(list);
    }

    static void text(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks a photo for the screen's photo grid from the gallery (a file of the host). */
    public static void attachPhoto(Activity a, int gridId) {
        GridView grid = a.findViewById(gridId);
        // As in the meeting tests, the add button sits in the grid's last cell.
        grid.getAdapter().getView(grid.getCount() - 1, null, grid).findViewById(R.id.item_select_photo_img_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_from_gallery).performClick();
        try {
            File photo = File.createTempFile("site", ".jpg");
            // Writes a real 8×8 JPEG through ImageIO, so the file decodes as an image wherever it
            // is read.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            Intent data = new Intent().putExtra("select_photo_code", 100)
                    .putStringArrayListExtra("select_photo_path", new ArrayList<>(List.of(photo.getPath())));
            // Only the started intent is needed from getNextStartedActivityForResult; the result
            // goes back to the screen as RESULT_OK.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills the add screen; the save tap is left to the caller. */
    static Activity fillNotice(Activity list, boolean needReply) {
        list.findViewById(R.id.notice_btn_add).performClick();
        Activity add = opened(list);
        add.findViewById(R.id.add_notice_ll_type).performClick();
        // pick takes a View, so the dialog is searched through its window's decor view.
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.select_type_lv_types, "安全隐患整改通知单");
        add.findViewById(R.id.add_notice_ll_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.date_select_btn_confirm).performClick();
        add.findViewById(R.id.add_notice_ll_company).performClick();
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.select_type_lv_types, "中建路桥集团有限公司");
        text(add, R.id.add_notice_et_reason, "脚手架未设剪刀撑");
        text(add, R.id.add_notice_et_content, "限期三日内整改");
        if (needReply) {
            // A photo is attached only when a reply is required, so drafts and replies carry a
            // file exactly in that case.
            add.findViewById(R.id.add_instruction_cb_need_reply).performClick();
            attachPhoto(add, R.id.add_notice_gv_photo);
        }
        return add;
    }

    /** manager1 adds a notice from the list; returns the list. */
    static Activity addNotice(boolean needReply) {
        Activity list = openFunction("manager1", 9);
        Activity add = fillNotice(list, needReply);
        // Saving raises a confirmation; confirm taps it, and the add screen must then be
        // finishing.
        add.findViewById(R.id.add_notice_btn_save).performClick();
        confirm();
        assertTrue(add.isFinishing());
        Host.settle();
        return list;
    }

    JSONObject notice() {
        // In a fresh store, the first notice added has id 1.
        return store(server).get("notices", 1);
    }

    int todos(long user, int status) {
        // Counts the to-dos of type 12 for the user that have the given status, which is how the
        // notice tests track who is asked to act.
        return store(server).count("todos", r -> r.getLongValue("user_id") == user && r.getIntValue("type") == 12
                && r.getIntValue("status") == status);
    }

    @Test
    public void addedNoticeShowsInTheListsAndFiltersNarrowIt() {
        Activity list = addNotice(false);
        assertEquals("提交成功", Host.toast());
        String shown = Host.visibleTexts(list);
        // Host.visibleTexts joins the row's texts with newlines, so this checks the label, status,
        // number, company and type in their shown order.
        assertTrue(shown, shown.contains("通知单\n待审核\nTZ-1-2026-001\n中建路桥集团有限公司\n安全隐患整改通知单"));
        assertEquals("限期三日内整改", notice().getString("content"));
        assertEquals(1, todos(1, 1));
        // Adding the notice also records exactly one dynamic of type 6 that links to notice 1 in
        // project 1.
        assertEquals(1, store(server).count("dynamics", r -> r.getLongValue("link_id") == 1 && r.getIntValue("project_id") == 1
                && r.getIntValue("type") == 6));
        list.findViewById(R.id.notice_rl_status).performClick();
        // The popup's view is captured once and reused for the second pick below.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick(popup, R.id.select_type_lv_types, "待回复");
        // The new notice is still pending audit, so the filter for awaiting reply hides it, and
        // the all filter brings it back.
        assertFalse(Host.visibleTexts(list).contains("TZ-1-2026-001"));
        list.findViewById(R.id.notice_rl_status).performClick();
        pick(popup, R.id.select_type_lv_types, "全部");
        assertTrue(Host.visibleTexts(list).contains("TZ-1-2026-001"));

        // Opened directly with from_security true, the list starts filtered to the safety notice
        // type.
        Activity safety = Robolectric.buildActivity(NoticeActivity.class,
                new Intent(list, NoticeActivity.class).putExtra("from_security", true)).setup().get();
        Host.settle();
        assertEquals("安全隐患整改通知单", ((TextView) safety.findViewById(R.id.notice_tv_type)).getText().toString());
        assertTrue(Host.visibleTexts(safety).contains("TZ-1-2026-001"));

        F.logout(RuntimeEnvironment.getApplication());
        Activity home = Host.signIn("owner");
        Host.settle();
        // The owner reaches notices from a home entry instead of a function grid.
        home.findViewById(R.id.proprietor_index_ll_notification).performClick();
        assertTrue(Host.visibleTexts(opened(home)).contains("TZ-1-2026-001"));
    }

    @Test
    public void addScreenAsksForWhatIsMissingInOrder() {
        Activity list = openFunction("manager1", 9);
        list.findViewById(R.id.notice_btn_add).performClick();
        Activity add = opened(list);
        add.findViewById(R.id.add_notice_btn_save).performClick();
        // Validation reports the first missing field, the type; once a type is chosen, the time is
        // asked for next.
        assertEquals("请选择类型", Host.toast());
        add.findViewById(R.id.add_notice_ll_type).performClick();
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.select_type_lv_types, "监理通知单");
        add.findViewById(R.id.add_notice_btn_save).performClick();
        assertEquals("请选择指令时间", Host.toast());
    }

    @Test
    public void withoutNetworkTheNoticeIsKeptAsADraft() throws Exception {
        Activity add = fillNotice(openFunction("manager1", 9), true);
        ConnectivityManager cm = (ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app treats the device as offline and offers to keep the
        // notice locally.
        shadowOf(cm).setActiveNetworkInfo(null);
        add.findViewById(R.id.add_notice_btn_save).performClick();
        assertEquals("当前无网络连接，保存到本地？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        confirm();
        // The draft's local id comes back in the result intent, and 0 is used if the id is absent.
        long id = shadowOf(add).getResultIntent().getLongExtra("notice_id", 0);
        assertEquals("脚手架未设剪刀撑", SCApplication.addNoticeDao.queryPatrol(id).getReason());
        // need_replay is 1 because fillNotice was called with needReply true.
        assertEquals(1, SCApplication.addNoticeDao.queryPatrol(id).getNeed_replay());
        // The server holds no notices, so nothing was sent while offline.
        assertEquals(0, store(server).count("notices", r -> true));
    }

    @Test
    public void chiefReturnsANewNotice() {
        Activity list = addNotice(false);
        Activity audit = openRow(list, R.id.notice_lv_notice, 0);
        assertTrue(audit instanceof NoticeAuditActivity);
        assertTrue(Host.visibleTexts(audit).contains("脚手架未设剪刀撑"));
        audit.findViewById(R.id.notice_audit_ll_reject).performClick();
        confirm();
        assertTrue(audit.isFinishing());
        // Returning the notice sets its status to 2, and the list then shows it as returned.
        assertEquals(2, notice().getIntValue("status"));
        assertTrue(Host.visibleTexts(list).contains("已退回"));
        // The pending notice to-do raised by the return has content ending with the returned
        // label.
        assertTrue(store(server).first("todos", r -> r.getIntValue("type") == 12 && r.getIntValue("status") == 1).getString("content").endsWith("已退回"));
    }

    @Test
    public void passedNoticeIsRepliedByTheBuilderAndTheReplyAudited() {
        Activity audit = openRow(addNotice(true), R.id.notice_lv_notice, 0);
        audit.findViewById(R.id.notice_audit_ll_agree).performClick();
        confirm();
        // Passing the audit sets status 4 and gives user 5 one pending notice to-do.
        assertEquals(4, notice().getIntValue("status"));
        assertEquals(1, todos(5, 1));

        Activity reply = openRow(openFunction("builder", 9), R.id.notice_lv_notice, 0);
        assertTrue(reply instanceof NoticeReplyActivity);
        reply.findViewById(R.id.notice_reply_btn_reply).performClick();
        assertEquals("请输入回复内容", Host.toast());
        text(reply, R.id.notice_reply_et_reply_content, "已增设剪刀撑");
        attachPhoto(reply, R.id.notice_reply_gv_add_attachment);
        reply.findViewById(R.id.notice_reply_btn_reply).performClick();
        confirm();
        assertTrue(reply.isFinishing());
        // The reply moves the notice to status 5 and clears user 5's pending to-do.
        assertEquals(5, notice().getIntValue("status"));
        assertEquals(0, todos(5, 1));

        Activity list = openFunction("manager1", 9);
        // The badge on manager1's notice function counts the one reply now waiting for audit.
        assertEquals(1, badge);
        Activity replyAudit = openRow(list, R.id.notice_lv_notice, 0);
        assertTrue(replyAudit instanceof NoticeReplyAuditActivity);
        assertTrue(Host.visibleTexts(replyAudit).contains("已增设剪刀撑\n回复人员：\n钱伟"));
        replyAudit.findViewById(R.id.notice_reply_audit_ll_agree).performClick();
        confirm();
        // Passing the reply audit sets the final status 6, after which the row opens the read-only
        // detail.
        assertEquals(6, notice().getIntValue("status"));

        Activity detail = openRow(list, R.id.notice_lv_notice, 0);
        assertTrue(detail instanceof NoticeDetailActivity);
        String shown = Host.visibleTexts(detail);
        assertTrue(shown, shown.contains("已增设剪刀撑") && shown.contains("回复审核通过"));
        assertTrue(notice().getJSONArray("files").getString(0).endsWith(".jpg"));
        // The stored reply file path includes /uploads/, so the attached photo was uploaded rather
        // than kept as a local path.
        assertTrue(notice().getJSONArray("replay_file").getString(0).contains("/uploads/"));
        // Each read-only grid holds exactly its one photo, with no add cell.
        assertEquals(1, ((GridView) detail.findViewById(R.id.notice_detail_gv_attachment)).getCount());
        assertEquals(1, ((GridView) detail.findViewById(R.id.notice_detail_gv_reply_attachment)).getCount());
    }
}
