/*
 * Exercises the add-side screen against a backend that Host starts before each test and that is
 * stopped after it. The first test walks the cascade of pickers, where a level cannot open before
 * the one above it and Next checks the levels from the top down. The second cuts the network
 * through the connectivity shadow and saves a record as a local draft. It then restores the
 * network and reopens the draft, so the draft is added and saved on the server. SideSteps supplies
 * the click, pick, type, list and open helpers.
 */
package com.zentetro.cloud.side;

import static com.zentetro.cloud.side.SideSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.AddSideActivity;
import com.zentetro.cloud.activity.SideWetJetPileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Server;

/**
 * A side record made from the side list — the pick chain's checks, and a record made
 * offline as a draft that goes to the server once the device is online again.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSideTest {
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
    public void pickChainChecks() {
        Activity list = sideList("manager1");
        click(list, R.id.side_btn_add);
        Activity add = Host.next(list);
        Host.settle();
        // Next with nothing picked fails at the first level, and the divisional picker refuses to
        // open before a unit project is chosen.
        click(add, R.id.add_side_btn_next);
        assertEquals("请选择单位工程", Host.toast());
        click(add, R.id.add_side_ll_divisional_project);
        assertEquals("请先选择单位工程", Host.toast());
        pick(add, R.id.add_side_ll_unit_project, "路基工程");
        pick(add, R.id.add_side_ll_divisional_project, "路基土石方工程");
        // With two levels picked, Next reports the next missing level, which shows the checks go
        // in order.
        click(add, R.id.add_side_btn_next);
        assertEquals("请选择子分部工程", Host.toast());
        pick(add, R.id.add_side_ll_sub_divisional_project, "土方路基");
        pick(add, R.id.add_side_ll_sub_project, "K0+000~K0+500");
        // This sub-project has no side-supervised process, so the process picker only shows a
        // toast and Next still finds no process.
        click(add, R.id.add_side_ll_process);
        assertEquals("没有旁站的工序，请联系总监！", Host.toast());
        click(add, R.id.add_side_btn_next);
        assertEquals("请选择工序", Host.toast());
    }

    @Test
    public void offlineDraftIsSentWhenOnline() throws Exception {
        Activity home = Host.signIn("manager1");
        Host.settle();
        // The offline download on the Mine tab fills the local WBS tables.
        home.findViewById(R.id.manager_index_tab_mine).performClick();
        Host.settle();
        click(home, R.id.mine_ll_unline);
        // sideList(home) reuses the home already signed in and downloaded, rather than signing in
        // again.
        Activity list = sideList(home);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back later; setting null makes the app
        // see no active network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity editor = addSide(list, "路基工程", "路基土石方工程", "软土地基处理", "K0+500~K0+800 湿喷桩", "湿喷桩成桩", "湿喷桩");
        assertEquals(SideWetJetPileActivity.class, editor.getClass());
        type(editor, R.id.side_wet_jet_pile_et_rig_model, "PH-5D");
        click(editor, R.id.side_record_ll_save);
        confirm();
        assertEquals("保存成功", Host.toast());
        // Status -1 marks the record as a draft kept on the device.
        assertEquals(-1, rows(list).get(0).getStatus());
        assertEquals("湿喷桩成桩", rows(list).get(0).getProcedure());

        // Online again: the draft reopens its picks, is added on the server and saved there.
        shadowOf(cm).setActiveNetworkInfo(online);
        // Row 0 now opens AddSideActivity rather than the editor, so the draft's picks go through
        // Next and the confirm dialog first.
        Activity add = open(list, 0);
        assertEquals(AddSideActivity.class, add.getClass());
        click(add, R.id.add_side_btn_next);
        confirm();
        // After confirmation the server-backed editor opens. Closing it and settling reloads the
        // list underneath.
        Activity synced = Host.next(add);
        Host.settle();
        assertEquals("保存成功", Host.toast());
        synced.finish();
        Host.settle();
        // A single row remains, so the draft was replaced by the server record rather than listed
        // twice.
        assertEquals(1, rows(list).size());
        assertEquals("待提交", rows(list).get(0).getStatusName());
        Activity again = open(list, 0);
        // The rig model typed while offline is shown when the server copy is reopened, and its
        // submit bar is visible.
        assertEquals("PH-5D", ((android.widget.EditText) again.findViewById(R.id.side_wet_jet_pile_et_rig_model)).getText().toString());
        assertTrue(again.findViewById(R.id.side_record_ll_submit).isShown());
    }
}
