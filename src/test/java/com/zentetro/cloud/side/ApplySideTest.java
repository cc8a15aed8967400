package com.zentetro.cloud.side;

import static com.zentetro.cloud.side.SideSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.ApplySideActivity;
import com.zentetro.cloud.activity.SideStretchDrawActivity;
import com.zentetro.cloud.model.ProcedureDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;
import backend.Store;

/**
 * J2: side supervision applied for while a process is assigned. ApplySideActivity is opened with
 * the extras ProcessAssignActivity gives it, on a procedure stored as the process area's apply
 * step stores it; the staff picked find the record in their side list.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplySideTest {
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
    public void applyThenStaffFillIn() throws Exception {
        Host.signIn("manager1");
        Host.settle();
        java.lang.reflect.Field f = Server.class.getDeclaredField("store");
        f.setAccessible(true);
        long procedure = ((Store) f.get(server)).insert("processes", JSONObject.parseObject(
                "{\"project_id\":1,\"process_name_id\":401,\"status\":1}")).getLongValue("id");
        ProcedureDetail detail = new ProcedureDetail();
        detail.setfName("桥梁工程");
        detail.setsName("上部构造");
        detail.setlName("1#跨箱梁");
        detail.setProcessName("预应力张拉");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ApplySideActivity.class)
                .putExtra("procedure_detail", detail).putExtra("process_id", procedure)
                .putExtra("process_name_id", 401L).putExtra("company_id", 2L);
        Activity apply = Robolectric.buildActivity(ApplySideActivity.class, intent).setup().get();
        Host.settle();

        click(apply, R.id.apply_side_btn_submit);
        assertEquals("请选择旁站内容", Host.toast());
        pick(apply, R.id.apply_side_ll_content, "张拉");
        click(apply, R.id.apply_side_btn_submit);
        assertEquals("请选择旁站人员", Host.toast());
        click(apply, R.id.apply_side_ll_staff);
        Dialog staff = ShadowDialog.getLatestDialog();
        ((ListView) staff.findViewById(R.id.select_multi_type_lv_types)).performItemClick(null, 2, 0);
        staff.findViewById(R.id.select_multi_type_btn_ok).performClick();
        click(apply, R.id.apply_side_btn_submit);
        assertEquals("请选择旁站时间", Host.toast());
        date(apply.findViewById(R.id.apply_side_ll_time));
        click(apply, R.id.apply_side_btn_submit);
        confirm();
        assertEquals("申请旁站成功", Host.toast());
        Intent result = shadowOf(apply).getResultIntent();
        assertEquals(6, result.getIntExtra("side_type", 0));

        // The third of the side staff (王芳, manager5) finds it in the side list and in her to-dos.
        F.logout(apply);
        Activity home = Host.signIn("manager5");
        Host.settle();
        Activity list = sideList(home);
        assertEquals("预应力张拉", rows(list).get(0).getProcedure());
        assertEquals(1, rows(list).get(0).getCanSubmit());
        assertEquals(result.getLongExtra("side_id", 0), rows(list).get(0).getId());
        home.findViewById(R.id.manager_index_tab_todo).performClick();
        Host.settle();
        ((ListView) home.findViewById(R.id.todo_lv_todos)).performItemClick(null, 1, 0);
        Activity editor = Host.next(home);
        Host.settle();
        assertEquals(SideStretchDrawActivity.class, editor.getClass());
        assertTrue(editor.findViewById(R.id.side_record_ll_submit).isShown());
    }
}
