package com.zentetro.cloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.ManagerIndexActivity;
import com.zentetro.cloud.activity.NoticeDetailActivity;
import com.zentetro.cloud.activity.ProcessSheetActivity;
import com.zentetro.cloud.activity.ProjectBriefDetailActivity;
import com.zentetro.cloud.activity.SideMudjackActivity;
import com.zentetro.cloud.activity.StartActivity;
import com.zentetro.cloud.model.Process;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;

import backend.Call;
import backend.Server;
import backend.Store;

/**
 * The manager's to-do tab lists the caller's to-dos of the project, and a row opens its
 * screen with the extras that screen reads; an opened push shows the to-dos of its project.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoTest {
    private Server server;

    @Before
    public void startServer() {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stand-in's store, where a test puts the to-dos other areas' screens create. */
    public static Store store(Server server) {
        try {
            // Reads the private field named store. If it is missing or unreadable, the helper
            // throws IllegalStateException wrapping the cause.
            java.lang.reflect.Field f = Server.class.getDeclaredField("store");
            f.setAccessible(true);
            return (Store) f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Defaults: project 1, status 1, content 待办 followed by the type. The extra pairs are merged
     * afterwards and override the defaults. For example, "project_id", 2L moves the to-do to
     * project 2.
     */
    static JSONObject todo(Store store, long user, int type, int operation, long linkId, Object... extra) {
        JSONObject t = Call.obj("user_id", user, "project_id", 1L, "type", type, "operation_type", operation,
                "link_id", linkId, "status", 1, "content", "待办" + type);
        t.putAll(Call.obj(extra));
        return store.insert("todos", t);
    }

    /** Opens the to-do tab of the signed-in manager and waits for its rows. */
    public static ListView todoTab(Activity index) {
        Host.settle();
        ((RadioButton) index.findViewById(R.id.manager_index_tab_todo)).performClick();
        Host.settle();
        return (ListView) index.findViewById(R.id.todo_lv_todos);
    }

    public static int rows(ListView list) {
        // Adapter count minus header and footer views. For example, 17 adapter items with one
        // header and one footer give 15.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of a view of a row as the list's adapter draws it (row 0: the first item). */
    public static String rowText(ListView list, int row, int id) {
        // Asks the adapter for a fresh view with no convertView, so the text comes from the
        // adapter's data even for rows not on screen. The row index is shifted past the headers.
        View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static Activity open(Activity index, ListView list, int row) {
        // Position row + 1 skips exactly one header view. The offset is fixed, not read from the
        // list.
        list.performItemClick(null, row + 1, 0);
        return Host.next(index);
    }

    @Test
    public void theListShowsTheProjectsToDosAndTheBadgeCountsThePendingOnes() {
        Store store = store(server);
        // 16 of the caller's to-dos in project 1, one in project 2 and one for user 2. The page
        // shows 15 rows and the badge counts 16, leaving out the other project and the other user.
        for (int i = 0; i < 16; i++) {
            todo(store, 1, 11, 1, 0);
        }
        todo(store, 1, 11, 1, 0, "project_id", 2L);
        todo(store, 2, 11, 1, 0);
        Activity index = Host.signIn("manager1");
        ListView list = todoTab(index);
        assertEquals(15, rows(list));
        assertEquals("待办11", rowText(list, 0, R.id.item_todo_tv_content));
        assertEquals("进度计划", rowText(list, 0, R.id.item_todo_tv_type_name));
        assertEquals("16", ((TextView) index.findViewById(R.id.manager_index_tv_todo_cnt)).getText().toString());
    }

    /** Taps the list's 加载更多 footer and waits for the page. */
    public static void loadMore(ListView list) {
        // The footer is taken as the adapter's last view. Its first child is the control that gets
        // clicked.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
        Host.settle();
    }

    @Test
    public void aLoadMoreThatFailedLoadsTheSamePageWhenTriedAgain() {
        Store store = store(server);
        for (int i = 0; i < 16; i++) {
            todo(store, 1, 11, 1, 0, "content", "待办" + i);
        }
        Activity index = Host.signIn("manager1");
        ListView list = todoTab(index);
        assertEquals(15, rows(list));
        // The domain is saved and restored after the failing attempt. Port 1 on localhost makes
        // that request fail.
        String domain = F.domain;
        F.domain = "http://127.0.0.1:1";                                     // the network drops
        loadMore(list);
        F.domain = domain;
        // The retry must fetch the same second page. Had the failure advanced the page, the 16th
        // row would be skipped and the count would stay 15.
        loadMore(list);
        assertEquals(16, rows(list));
    }

    @Test
    public void aRowOpensItsScreenWithTheExtrasItReads() {
        Store store = store(server);
        // A notice in project 1 with status_id 5, placed alongside the type 12 to-do whose link_id
        // is 1.
        store.insert("notices", Call.obj("project_id", 1L, "status_id", 5));
        // The list shows these to-dos last inserted first: the type 9 to-do is row 0 and this type
        // 12 to-do is row 3.
        todo(store, 1, 12, 4, 1);
        todo(store, 1, 3, 4, 7, "link_status", 1);
        todo(store, 1, 10, 3, 8, "side_type", 7);
        todo(store, 1, 9, 3, 21, "procedure_id", 20L);
        Activity index = Host.signIn("manager1");
        ListView list = todoTab(index);

        Activity process = open(index, list, 0);
        assertEquals(ProcessSheetActivity.class, process.getClass());
        // The process sheet gets a Process parcel whose id is the procedure_id 20 and whose result
        // id is the link_id 21.
        Process p = process.getIntent().getParcelableExtra("process");
        assertEquals(20, p.getId());
        assertEquals(21, p.getResultId());

        Activity side = open(index, list, 1);
        assertEquals(SideMudjackActivity.class, side.getClass());
        assertEquals(8, side.getIntent().getLongExtra("side_id", 0));
        // The side to-do, with link_id 8 and side_type 7, opens with side_id 8 and side_can_submit
        // 1.
        assertEquals(1, side.getIntent().getIntExtra("side_can_submit", 0));

        Activity brief = open(index, list, 2);
        assertEquals(ProjectBriefDetailActivity.class, brief.getClass());
        // Both operation 4 to-dos open screens whose audit or reply section is visible.
        assertEquals(View.VISIBLE, brief.findViewById(R.id.project_brief_detail_ll_audit).getVisibility());

        Activity notice = open(index, list, 3);
        assertEquals(NoticeDetailActivity.class, notice.getClass());
        assertEquals(View.VISIBLE, notice.findViewById(R.id.notice_detail_ll_reply_content).getVisibility());
    }

    static void openPush(long projectId) {
        Application app = RuntimeEnvironment.getApplication();
        // Sends JPush's notification-opened action to the app's own package and category, with the
        // project id in the JSON extra. Idling the main looper lets the receiver run.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, "{\"project_id\":" + projectId + "}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOpenedPushShowsTheToDosOfItsProject() {
        todo(store(server), 1, 11, 1, 0, "project_id", 2L, "content", "二期进度计划");
        Application app = RuntimeEnvironment.getApplication();
        openPush(2);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        // The started StartActivity is built, then 5 seconds of main-looper time pass before
        // Host.next is asked for the login screen.
        Activity splash = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity index = Host.login(Host.next(splash), "manager1", "123456");
        Host.settle();
        // After login the to-do tab is already checked and lists project 2's to-do.
        assertTrue(((RadioButton) index.findViewById(R.id.manager_index_tab_todo)).isChecked());
        ListView list = (ListView) index.findViewById(R.id.todo_lv_todos);
        assertEquals("二期进度计划", rowText(list, 0, R.id.item_todo_tv_content));

        // A project 1 to-do for the second push. The project tab is chosen first, so only the push
        // can bring the to-do tab back.
        todo(store(server), 1, 11, 1, 0, "content", "一期进度计划");
        ((RadioButton) index.findViewById(R.id.manager_index_tab_project)).performClick();
        openPush(1);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(ManagerIndexActivity.class.getName(), again.getComponent().getClassName());
        // This push starts ManagerIndexActivity, and its intent is handed to the running index
        // through onNewIntent.
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(index, again);
        Host.settle();
        assertTrue(((RadioButton) index.findViewById(R.id.manager_index_tab_todo)).isChecked());
        // The same list view now shows project 1's to-do, so the new intent switched the project
        // and reloaded the list.
        assertEquals("一期进度计划", rowText(list, 0, R.id.item_todo_tv_content));
    }
}
