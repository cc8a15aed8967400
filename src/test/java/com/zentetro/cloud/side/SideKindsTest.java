package com.zentetro.cloud.side;

import static com.zentetro.cloud.side.SideSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.SideStretchDrawActivity;
import com.zentetro.cloud.activity.SideStretchDrawDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Server;

/**
 * Each kind's editor (J5) and detail screen (J6): a record made from the side list is filled in,
 * submitted, shown in its detail and audited.
 */
@RunWith(RobolectricTestRunner.class)
public class SideKindsTest {
    private Server server;

    @Before
    public void startServer() {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Submits the filled editor and opens the record from the list; returns the detail screen. */
    private Activity submitAndOpen(Activity list, Activity editor) throws Exception {
        photos(editor, 6);
        tabs(editor);
        click(editor, R.id.side_record_ll_submit);
        confirm();
        assertEquals("提交成功", Host.toast());
        assertTrue(editor.isFinishing());
        assertEquals("待审核", rows(list).get(0).getStatusName());
        return open(list, 0);
    }

    @Test
    public void stretchDraw() throws Exception {
        Activity list = sideList("manager1");
        Activity editor = addSide(list, "桥梁工程", "上部构造", "预应力箱梁", "1#跨箱梁", "预应力张拉", "张拉");
        assertEquals(SideStretchDrawActivity.class, editor.getClass());
        type(editor, R.id.side_stretch_draw_et_oil_meter_one, "YB-01");
        date(editor.findViewById(R.id.item_add_stretch_draw_course_ll_start_time));
        date(editor.findViewById(R.id.item_add_stretch_draw_course_ll_end_time));
        Activity detail = submitAndOpen(list, editor);
        assertEquals(SideStretchDrawDetailActivity.class, detail.getClass());
        String shown = Host.visibleTexts(detail);
        assertTrue(shown, shown.contains("YB-01") && shown.contains("预应力张拉"));
    }
}
