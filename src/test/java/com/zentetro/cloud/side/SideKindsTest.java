/*
 * Covers eight editor kinds, one test each. addSide walks the pickers to open the kind's editor,
 * whose class is checked. The test then fills the kind's own pickers, dates and text, and
 * submitAndOpen fills the rest, uploads six items, submits and opens the detail. Each detail must
 * show the typed values. Each test ends with pass, which marks the record 合格, or with reject,
 * which sends the record back to its editor with the reason. Every test starts its own backend and
 * stops it afterwards.
 */
package com.zentetro.cloud.side;

import static com.zentetro.cloud.side.SideSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Server;

/**
 * Each kind's editor and detail screen: a record made from the side list is filled in,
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

    /**
     * Fills every remaining field of the editor with "2", adds six uploads to the grid (photos
     * and the videos named), submits, and opens the record (now 待审核) from the list: returns
     * the detail screen, which shows the six uploads.
     */
    private Activity submitAndOpen(Activity list, Activity editor, int grid, String... videos) throws Exception {
        // The grid gets 6 - videos.length photos plus the named videos, so the total is six: one
        // .mp4 gives five photos and a video, and none gives six photos.
        photos(editor, editor.findViewById(grid), 6 - videos.length, videos);
        tabs(editor);
        checkAll(editor.getWindow().getDecorView());
        click(editor, R.id.side_record_ll_submit);
        confirm();
        assertEquals("提交成功", Host.toast());
        // A successful submit closes the editor before the list is read.
        assertTrue(editor.isFinishing());
        assertEquals("待审核", rows(list).get(0).getStatusName());
        Activity detail = open(list, 0);
        // The detail's grid is found by the same id as the editor's grid, and it must hold all six
        // uploads.
        assertEquals(6, ((android.widget.GridView) detail.findViewById(grid)).getAdapter().getCount());
        return detail;
    }

    private static void shows(Activity a, String... texts) {
        // The whole visible text goes into the failure message, so a missing value shows what was
        // on screen instead.
        String shown = Host.visibleTexts(a);
        for (String t : texts) {
            assertTrue(t + " not in:\n" + shown, shown.contains(t));
        }
    }

    /** 合格 on the detail: the record is passed and the list says so. */
    private static void pass(Activity list, Activity detail) {
        // The list row is read again after the confirm, so its status reflects the pass.
        click(detail, R.id.side_record_ll_agree);
        confirm();
        assertEquals("审核合格", Host.toast());
        assertEquals("合格", rows(list).get(0).getStatusName());
    }

    /** 退回 with a reason and a photo: the record goes back to its editor, which shows the reason. */
    private static Activity reject(Activity list, Activity detail, String reason) throws Exception {
        click(detail, R.id.side_record_ll_reject);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.back_reason)).setText(reason);
        // The reject carries one photo, and the reason is checked afterwards on the reopened
        // editor.
        photos(detail, d.findViewById(R.id.back_gridView), 1);
        d.findViewById(R.id.to_back).performClick();
        Host.settle();
        assertEquals("已退回", Host.toast());
        assertEquals("退回", rows(list).get(0).getStatusName());
        // After a reject, row 0 opens the editor again rather than the detail, and the reason is
        // shown there.
        Activity editor = open(list, 0);
        shows(editor, reason);
        return editor;
    }

    @Test
    public void pileFoundation() throws Exception {
        Activity list = sideList("manager1");
        Activity e = addSide(list, "桥梁工程", "基础及下部构造", "钻孔灌注桩", "1#墩桩基", "成孔", "桩基成孔");
        assertEquals(SidePileFoundationActivity.class, e.getClass());
        pick(e, R.id.side_pile_foundation_ll_rig_type, "旋挖钻机");
        pick(e, R.id.side_pile_foundation_ll_installation_mode, "吊车整体吊装");
        pick(e, R.id.side_pile_foundation_ll_connection_mode, "焊接");
        pick(e, R.id.side_pile_foundation_ll_concrete_supply_mode, "商品混凝土");
        pick(e, R.id.side_pile_foundation_ll_concrete_pouring_mode, "导管法");
        // Each listed time row gets a date, including the steel check's weld start and end.
        for (int id : new int[]{R.id.side_pile_foundation_ll_install_start_time, R.id.side_pile_foundation_ll_install_end_time,
                R.id.side_pile_foundation_ll_hole_cleaning_start_time, R.id.side_pile_foundation_ll_hole_cleaning_end_time,
                R.id.side_pile_foundation_ll_pouring_start_time, R.id.side_pile_foundation_ll_pouring_end_time,
                R.id.item_add_steel_check_ll_weld_start_time, R.id.item_add_steel_check_ll_weld_end_time}) {
            date(e.findViewById(id));
        }
        pick(e, R.id.item_add_steel_check_ll_weld_type, "双面焊5d");
        // Two weld photos go into their own grid, apart from the six main uploads.
        photos(e, e.findViewById(R.id.side_pile_foundation_gv_weld_photo), 2);
        // The main grid gets five photos and one .mp4.
        Activity d = submitAndOpen(list, e, R.id.side_pile_foundation_gv_photo, ".mp4");
        assertEquals(SidePileFoundationDetailActivity.class, d.getClass());
        shows(d, "旋挖钻机", "焊接", "导管法", "双面焊5d", "成孔");
        // A passed pile record ends with the list row showing 合格.
        pass(list, d);
    }

    @Test
    public void wetJetPile() throws Exception {
        Activity list = sideList("manager1");
        Activity e = addSide(list, "路基工程", "路基土石方工程", "软土地基处理", "K0+500~K0+800 湿喷桩", "湿喷桩成桩", "湿喷桩");
        assertEquals(SideWetJetPileActivity.class, e.getClass());
        // The rig model typed here is looked for again on the detail.
        type(e, R.id.side_wet_jet_pile_et_rig_model, "PH-5D");
        date(e.findViewById(R.id.item_add_wet_jet_pile_course_ll_drill_start_time));
        date(e.findViewById(R.id.item_add_wet_jet_pile_course_ll_drill_end_time));
        Activity d = submitAndOpen(list, e, R.id.side_wet_jet_pile_gv_photo, ".mp4");
        assertEquals(SideWetJetPileDetailActivity.class, d.getClass());
        shows(d, "PH-5D", "湿喷桩成桩");
        // The editor reject returns is not used further; reject has already checked the reason on
        // it.
        reject(list, d, "桩长记录不全");
    }

    @Test
    public void concretePouring() throws Exception {
        Activity list = sideList("manager1");
        Activity e = addSide(list, "桥梁工程", "基础及下部构造", "钻孔灌注桩", "1#墩桩基", "水下混凝土浇筑", "混凝土浇筑");
        assertEquals(SideConcretePouringActivity.class, e.getClass());
        pick(e, R.id.side_concrete_pouring_ll_concrete_supply_mode, "现场拌制");
        pick(e, R.id.side_concrete_pouring_ll_concrete_vibrating, "插入式振捣");
        date(e.findViewById(R.id.side_concrete_pouring_ll_pouring_start_time));
        date(e.findViewById(R.id.side_concrete_pouring_ll_pouring_end_time));
        type(e, R.id.side_concrete_pouring_et_mechanical_equipment, "HBT-80");
        Activity d = submitAndOpen(list, e, R.id.side_concrete_pouring_gv_photo, ".mp4");
        assertEquals(SideConcretePouringDetailActivity.class, d.getClass());
        // checkAll ticked the editor's check items, so the detail must show at least one ticked
        // box.
        assertTrue(checked(d.getWindow().getDecorView()) > 0);
        shows(d, "现场拌制", "插入式振捣", "HBT-80");
        pass(list, d);
    }

    @Test
    public void waterStabilizedBase() throws Exception {
        Activity list = sideList("manager1");
        Activity e = addSide(list, "路面工程", "路面基层及面层", "水泥稳定碎石基层", "K0+000~K1+000 基层", "水稳摊铺碾压", "水稳基层");
        assertEquals(SideWaterStabilizedBaseActivity.class, e.getClass());
        pick(e, R.id.side_water_stabilized_base_ll_horizon, "上基层");
        pick(e, R.id.side_water_stabilized_base_ll_location_type, "全幅");
        date(e.findViewById(R.id.side_water_stabilized_base_ll_paving_start_time));
        date(e.findViewById(R.id.side_water_stabilized_base_ll_paving_end_time));
        type(e, R.id.side_water_stabilized_base_et_mechanical_equipment, "ABG-423");
        Activity d = submitAndOpen(list, e, R.id.side_water_stabilized_base_gv_photo, ".mp4");
        assertEquals(SideWaterStabilizedBaseDetailActivity.class, d.getClass());
        assertTrue(checked(d.getWindow().getDecorView()) > 0);
        shows(d, "上基层", "全幅", "ABG-423");
        pass(list, d);
    }

    @Test
    public void asphaltSurfaceCourse() throws Exception {
        Activity list = sideList("manager1");
        Activity e = addSide(list, "路面工程", "路面基层及面层", "沥青混凝土面层", "K0+000~K1+000 上面层", "沥青面层摊铺", "沥青面层");
        assertEquals(SideAsphaltSurfaceCourseActivity.class, e.getClass());
        pick(e, R.id.side_asphalt_surface_course_ll_horizon, "上面层");
        pick(e, R.id.side_asphalt_surface_course_ll_location_type, "钢丝基准线");
        date(e.findViewById(R.id.side_asphalt_surface_course_ll_paving_start_time));
        date(e.findViewById(R.id.side_asphalt_surface_course_ll_paving_end_time));
        // The equipment name keeps its non-ASCII letter and is later found unchanged on the
        // detail.
        type(e, R.id.side_asphalt_surface_course_et_mechanical_equipment, "VÖGELE-1800");
        Activity d = submitAndOpen(list, e, R.id.side_asphalt_surface_course_gv_photo, ".mp4");
        assertEquals(SideAsphaltSurfaceCourseDetailActivity.class, d.getClass());
        assertTrue(checked(d.getWindow().getDecorView()) > 0);
        shows(d, "上面层", "钢丝基准线", "VÖGELE-1800");
        reject(list, d, "摊铺温度偏低");
    }

    @Test
    public void stretchDraw() throws Exception {
        Activity list = sideList("manager1");
        Activity e = addSide(list, "桥梁工程", "上部构造", "预应力箱梁", "1#跨箱梁", "预应力张拉", "张拉");
        assertEquals(SideStretchDrawActivity.class, e.getClass());
        type(e, R.id.side_stretch_draw_et_oil_meter_one, "YB-01");
        date(e.findViewById(R.id.item_add_stretch_draw_course_ll_start_time));
        date(e.findViewById(R.id.item_add_stretch_draw_course_ll_end_time));
        // No video names are passed, so stretch draw uploads six photos.
        Activity d = submitAndOpen(list, e, R.id.side_stretch_draw_gv_photo);
        assertEquals(SideStretchDrawDetailActivity.class, d.getClass());
        shows(d, "YB-01", "预应力张拉");
        reject(list, d, "伸长量超限");
    }

    @Test
    public void mudjack() throws Exception {
        Activity list = sideList("manager1");
        Activity e = addSide(list, "桥梁工程", "上部构造", "预应力箱梁", "1#跨箱梁", "孔道压浆", "压浆");
        assertEquals(SideMudjackActivity.class, e.getClass());
        type(e, R.id.side_mudjack_et_mechanical_equipment, "UB-3");
        // The holding time is picked with the same date helper as the start and end times.
        for (int id : new int[]{R.id.item_add_mudjack_course_ll_start_time, R.id.item_add_mudjack_course_ll_end_time,
                R.id.item_add_mudjack_course_ll_holding_time}) {
            date(e.findViewById(id));
        }
        Activity d = submitAndOpen(list, e, R.id.side_mudjack_gv_photo, ".mp4");
        assertEquals(SideMudjackDetailActivity.class, d.getClass());
        shows(d, "UB-3", "孔道压浆");
        pass(list, d);
    }

    @Test
    public void tunnelInitialSupport() throws Exception {
        Activity list = sideList("manager1");
        // The tunnel kind opens the initial support editor, which has its own horizon, mesh layer,
        // bolt and steel support pickers.
        Activity e = addSide(list, "隧道工程", "洞身开挖及支护", "初期支护", "ZK5+000~ZK5+100", "初期支护施作", "初期支护(锚杆)");
        assertEquals(SideTunnelInitialSupportActivity.class, e.getClass());
        pick(e, R.id.side_tunnel_initial_support_ll_horizon, "下基层");
        pick(e, R.id.side_tunnel_initial_support_ll_mesh_layer_num, "双层");
        pick(e, R.id.side_tunnel_initial_support_ll_bolt_type, "中空注浆锚杆");
        pick(e, R.id.side_tunnel_initial_support_ll_steel_support_type, "格栅钢架");
        date(e.findViewById(R.id.item_add_tunnel_initial_support_course_ll_start_time));
        date(e.findViewById(R.id.item_add_tunnel_initial_support_course_ll_end_time));
        Activity d = submitAndOpen(list, e, R.id.side_tunnel_initial_support_gv_photo, ".mp4");
        assertEquals(SideTunnelInitialSupportDetailActivity.class, d.getClass());
        assertTrue(checked(d.getWindow().getDecorView()) > 0);
        shows(d, "双层", "中空注浆锚杆", "格栅钢架", "初期支护(锚杆)");
        // Rejected with a reason, the record returns to its editor, which shows that reason.
        reject(list, d, "锚杆间距偏大");
    }
}
