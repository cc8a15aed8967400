/*
 * Robolectric tests of the manager's home: the project tab's switch popup, QR scan results,
 * message screen, and homes with no functions or no project. They also cover pull to refresh, the
 * knowledge tab, layout on a small screen, and which tab page shows after recreation for manager
 * and admin. Tests change the backend Store directly before signing in. They then read views,
 * popups and started intents through Robolectric shadows.
 */
package com.zentetro.cloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.AddRiskTraceActivity;
import com.zentetro.cloud.activity.CustomCaptureActivity;
import com.zentetro.cloud.activity.MaterialActivity;
import com.zentetro.cloud.activity.MsgActivity;
import com.zentetro.cloud.patrol.PatrolTest;
import com.zentetro.cloud.util.PreferencesUtil;
import com.zentetro.common.view.cptr.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.Call;
import backend.Server;
import backend.Store;

/**
 * The manager's project tab: switching project, the QR scan, the messages, a home with no
 * functions or no project, and pulling to refresh; the knowledge tab; on a phone's screen the
 * tab bar leaves the rest to the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerHomeTest {
    private Server server;
    private Store store;

    @Before
    public void startServer() {
        server = Host.startServer();
        store = TodoTest.store(server);
    }

    @After
    public void stopServer() {
        server.stop();
        // The saved choice outlives the test in the helper's single instance.
        PreferencesUtil.getInstatnce(RuntimeEnvironment.getApplication()).saveProject("");
    }

    /**
     * Reads a TextView's current text. It throws ClassCastException if the id belongs to some
     * other kind of view.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The qualifiers give a 320×470 dp screen. The content frame must take over half of the decor
     * height, and the tab bar under a fifth.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void onAPhoneTheTabBarLeavesTheRestOfTheScreenToThePages() {
        Activity index = Host.signIn("manager1");
        Host.settle();
        View content = index.findViewById(R.id.manager_index_content_frame);
        // The radio group's parent is measured as the tab bar, not the group alone.
        View tabBar = (View) index.findViewById(R.id.manager_index_tab_rg).getParent();
        int screen = index.getWindow().getDecorView().getHeight();
        // The heights go into the message so a failure shows the actual numbers.
        assertTrue(content.getHeight() + " of " + screen, content.getHeight() > screen / 2);
        assertTrue(tabBar.getHeight() + " of " + screen, tabBar.getHeight() < screen / 5);
    }

    @Test
    public void switchingProjectMovesTheHomeTheBadgesAndTheToDoList() {
        // This to-do is in project 2 only, so project 1's list shown at sign-in must be empty
        // until the switch.
        TodoTest.todo(store, 1, 11, 1, 0, "project_id", 2L, "content", "二期进度计划");
        for (int i = 0; i < 2; i++) {
            // Two news rows for user 1 in project 2 with is_read 1, the unread state, so the badge
            // reads 2 after the switch.
            store.insert("news", Call.obj("user_id", 1L, "from_user_id", 2L, "project_id", 2L, "is_read", 1, "content", "二期"));
        }
        Activity index = Host.signIn("manager1");
        ListView todos = TodoTest.todoTab(index);
        assertEquals(0, TodoTest.rows(todos));
        ((RadioButton) index.findViewById(R.id.manager_index_tab_project)).performClick();

        index.findViewById(R.id.manager_project_tv_title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.project_select_lv_projects)).performItemClick(null, 1, 0);
        Host.settle();
        assertEquals("城北快速路二期工程", text(index, R.id.manager_project_tv_title));
        // Both badges follow the new project: 2 news and 1 to-do, all seeded for project 2.
        assertEquals("2", text(index, R.id.un_read_msg));
        assertEquals("1", text(index, R.id.manager_index_tv_todo_cnt));
        assertEquals("二期进度计划", TodoTest.rowText(TodoTest.todoTab(index), 0, R.id.item_todo_tv_content));
    }

    @Test
    public void aScannedRiskSourceOpensItsRiskTrace() {
        Activity index = Host.signIn("manager1");
        Host.settle();
        index.findViewById(R.id.scan_qc_code_btn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(CustomCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Scan JSON with function riskSource and id "12" must open AddRiskTraceActivity with
        // risk_id 12 as a long extra.
        Intent result = new Intent().putExtra("SCAN_RESULT", "{\"function\":\"riskSource\",\"id\":\"12\"}");
        shadowOf(index).receiveResult(scan.intent, Activity.RESULT_OK, result);
        Activity trace = Host.next(index);
        assertEquals(AddRiskTraceActivity.class, trace.getClass());
        assertEquals(12, trace.getIntent().getLongExtra("risk_id", 0));

        index.findViewById(R.id.scan_qc_code_btn).performClick();
        // A cancelled scan with no data must only toast.
        shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消扫码", Host.toast());

        index.findViewById(R.id.scan_qc_code_btn).performClick();   // a risk code whose id is no number opens nothing
        Intent again = shadowOf(index).getNextStartedActivityForResult().intent;
        shadowOf(index).receiveResult(again, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "{\"function\":\"riskSource\",\"id\":\"K1+200\"}"));
        // The scan intent is still the next started activity, so nothing was started after it for
        // the id K1+200.
        assertEquals(again, shadowOf(index).peekNextStartedActivity());
    }

    @Test
    public void aHomeWithNoFunctionsStillLoadsAndOneWithNoProjectOffersAReload() {
        // Every function loses its roles, so the manager has none. The status layout must still be
        // hidden and the questions must still load.
        for (JSONObject f : store.all("functions")) {
            f.put("roles", new JSONArray());
        }
        Activity index = Host.signIn("manager1");
        Host.settle();
        assertEquals(View.GONE, index.findViewById(R.id.manager_project_status_layout).getVisibility());
        assertTrue(Host.visibleTexts(index).contains("路基压实度检测频率如何确定？"));
        F.logout(index);

        // With every one of user 1's memberships at status 3, the home shows the load-fail view
        // inside its status layout.
        for (JSONObject m : store.where("members", r -> r.getLongValue("user_id") == 1)) {
            m.put("status", 3);
        }
        index = Host.signIn("manager1");
        Host.settle();
        assertTrue(index.findViewById(R.id.manager_project_status_layout).findViewById(R.id.status_layout_ll_load_fail).isShown());
    }

    /** Drags the view down from its top and lets go. */
    static void pull(View view) {
        // Down at y 100, then 12 moves from 140 to 600 in steps of 40, then up at 600. That is a
        // 500 px drag downward.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 140; y <= 600; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void aPullToRefreshEndsOfflineAndWhenTheChainStops() {
        Activity index = Host.signIn("manager1");
        Host.settle();
        PullToRefreshBase<?> home = index.findViewById(R.id.scrollView);
        // With the server up, the refresh must have ended once everything settles.
        pull(home);
        Host.settle();
        assertTrue(!home.isRefreshing());   // a whole chain ends it

        // offline(false) sits in finally so a failing assertion cannot leave later tests offline.
        PatrolTest.offline(true);
        try {
            pull(home);
            // Offline, the refresh must already be over right after the pull, with no settle.
            assertTrue(!home.isRefreshing());
        } finally {
            PatrolTest.offline(false);
        }

        for (JSONObject m : store.where("members", r -> r.getLongValue("user_id") == 1)) {
            m.put("status", 3);   // the project list comes back empty and the chain stops there
        }
        // With no project, the refresh is still running right after the pull and ends only after
        // the settle.
        pull(home);
        assertTrue(home.isRefreshing());
        Host.settle();
        assertTrue(!home.isRefreshing());
    }

    @Test
    public void readingAnUnreadMessageMovesItToTheReadTab() {
        Activity index = Host.signIn("manager1");
        Host.settle();
        Activity msg = AccountTest.tap(index, R.id.manager_project_btn_message);
        assertEquals(MsgActivity.class, msg.getClass());
        Host.settle();
        ListView list = (ListView) msg.findViewById(R.id.msg_lv_msg);
        assertEquals(1, TodoTest.rows(list));
        assertEquals("赵志强", TodoTest.rowText(list, 0, R.id.item_msg_tv_user));
        list.performItemClick(null, 1, 0);
        Host.settle();
        assertEquals(0, TodoTest.rows(list));
        // Reading changes news 1's is_read from 1 to 2, and its row leaves the unread list.
        assertEquals(2, store.get("news", 1).getIntValue("is_read"));
        ((RadioGroup) msg.findViewById(R.id.msg_rg_tab)).check(R.id.msg_rb_read);
        Host.settle();
        // The read tab lists 2 rows, including the one just read.
        assertEquals(2, TodoTest.rows(list));
    }

    @Test
    public void theKnowledgeTabShowsTheLatestQuestionsAndTheMostReadMaterials() {
        Activity index = Host.signIn("manager1");
        Host.settle();
        ((RadioButton) index.findViewById(R.id.manager_index_tab_repository)).performClick();
        Host.settle();
        ListView questions = (ListView) index.findViewById(R.id.repository_lv_latest_questions);
        // Three questions are shown, with the one whose id is 3 first. The first material row
        // carries id 3 too.
        assertEquals(3, TodoTest.rows(questions));
        assertEquals("路基压实度检测频率如何确定？", TodoTest.rowText(questions, 0, R.id.item_question_tv_desc));
        ListView materials = (ListView) index.findViewById(R.id.repository_lv_hot_search_material);
        assertEquals("监理旁站工作要点汇编", TodoTest.rowText(materials, 0, R.id.item_material_tv_title));
        // These lists are clicked at position 0, unlike the to-do and message lists, and must
        // still open item 3.
        questions.performItemClick(null, 0, 0);
        assertEquals(3, Host.next(index).getIntent().getLongExtra("question_id", 0));
        materials.performItemClick(null, 0, 0);
        assertEquals(3, Host.next(index).getIntent().getLongExtra("material_id", 0));
        // The material button opens MaterialActivity.
        assertEquals(MaterialActivity.class, AccountTest.tap(index, R.id.repository_ib_material).getClass());
    }

    /** The pages of the index's tab frame that show (a hidden tab's page is gone). */
    static List<View> pagesShown(Activity index, int frame) {
        // Only the frame's direct children count, and only VISIBLE ones, so INVISIBLE and GONE
        // pages are both left out.
        ViewGroup content = (ViewGroup) index.findViewById(frame);
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(content.getChildAt(i));
            }
        }
        return shown;
    }

    @Test
    public void turningTheScreenOnTheMineTabShowsOnlyTheMinePage() throws Exception {
        Object[][] homes = {{"manager1", R.id.manager_index_tab_mine, R.id.manager_index_content_frame},
                {"admin", R.id.admin_index_tab_mine, R.id.admin_index_content_frame}};
        // ShadowActivity keeps its ActivityController in a private field named controller.
        // Reflection reaches it to call recreate, and breaks if Robolectric renames the field.
        Field controller = ShadowActivity.class.getDeclaredField("controller");
        controller.setAccessible(true);
        for (Object[] home : homes) {
            Activity index = Host.signIn((String) home[0]);
            Host.settle();
            ((RadioButton) index.findViewById((int) home[1])).performClick();
            Host.settle();
            // recreate returns a new activity instance, so index is replaced before its pages are
            // read.
            index = ((ActivityController<?>) controller.get(shadowOf(index))).recreate().get();   // the screen turns
            Host.settle();
            List<View> shown = pagesShown(index, (int) home[2]);
            // Exactly one page must show after recreation, and it must hold the Mine settings row.
            // The login name is the failure message.
            assertEquals(home[0].toString(), 1, shown.size());
            assertTrue(shown.get(0).findViewById(R.id.mine_ll_setting) != null);
            F.logout(index);
        }
    }
}
