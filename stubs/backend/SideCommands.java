/*
 * Stand-in of the app's backend (development only, not the real server): side-station supervision records.
 * A side record (table "sides") is made by addSide (from a process assignment) or directAddSide,
 * filled in and submitted by its creator or side members (submitSideRecord_v2 keeps every field
 * sent under "fields"), and audited by the project's chief supervisor (user type 1); "side_type"
 * repeats "type" for the process assignment (allotProcedure's site_type). Status 1
 * 待提交, 2 待审核, 3 合格, 4 退回; the app itself shows -1 for drafts kept on the device.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

class SideCommands {

    /**
     * Params that steer a submit rather than belong to the record.
     */
    private static final List<String> CONTROL = List.of("user_id", "auth_token", "verify", "id", "side_submit",
            "lng", "lat", "project_id");

    /**
     * Per kind: the side types, the id field, the name field shown for it, the list naming it.
     */
    private static final String[][] NAMES = {
            {"1", "rig_type", "rig_type_name", "rigType"},
            {"1", "installation_type", "install_type_name", "installationType"},
            {"1", "connection_type", "connection_type_name", "connectionType"},
            {"1", "concrete_supply_type", "con_supply_type_name", "conSupplyType"},
            {"1", "concrete_pouring_type", "con_pouring_type_name", "conPouringType"},
            {"3", "concrete_supply_type", "concrete_supply_name", "conSupplyType"},
            {"3", "concrete_vibrating_type", "con_vibrating_name", "concreteVibratingName"},
            {"3", "check_item", "check_item_name", "checkItem"},
            {"4", "horizon", "horizon_name", "horizon"},
            {"4", "localtion_type", "localtion_name", "localtionType"},
            {"4", "check_item", "check_item_name", "waterItem"},
            {"5", "horizon", "horizon_name", "asphaltHorizon"},
            {"5", "automatic_leveling", "leveling_name", "automaticLeveling"},
            {"5", "check_item", "check_item_name", "asphaltItem"},
            {"8,9,10", "horizon", "horizon_name", "horizon"},
            {"8,9,10", "mesh_layer_num", "mesh_layer_name", "meshLayer"},
            {"8,9,10", "bolt_type", "bolt_name", "boltType"},
            {"8,9,10", "steel_support_type", "support_name", "supportType"},
            {"8,9,10", "check_item", "check_item_name", "tunnelItem"},
    };

    static void register(Map<String, Call.Command> m) {
        m.put("sidePeople", SideCommands::sidePeople);
        m.put("getSideProcessName_v2", SideCommands::processes);
        m.put("getSideTypeByProcess_v2", SideCommands::sideTypes);
        m.put("addSide", SideCommands::addSide);
        m.put("directAddSide", SideCommands::directAddSide);
        m.put("sideList", SideCommands::sideList);
        m.put("sideBasicInfo", SideCommands::basicInfo);
        m.put("sideDetailInfo_new", SideCommands::detailInfo);
        m.put("submitSideRecord_v2", SideCommands::submit);
        m.put("auditSide", SideCommands::audit);
        m.put("helpDetail", c -> obj("content", c.store.name("side_help", c.need("type"))));
    }

    /**
     * Project members on post who can be sent to a side station (supervision staff).
     */
    static Object sidePeople(Call c) {
        long pid = c.need("project_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : c.store.where("members", r -> r.getLongValue("project_id") == pid && r.getIntValue("status") != 3)) {
            JSONObject u = c.store.user(m.getLongValue("user_id"));
            if (u != null && List.of(1, 2, 5).contains(u.getIntValue("type"))) {
                out.add(obj("id", u.getLongValue("id"), "name", u.getString("nick_name")));
            }
        }
        return out;
    }

    /**
     * Processes of the sub-project (evaluate_id) that have side types.
     */
    static Object processes(Call c) {
        long lid = c.need("evaluate_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : c.store.where("process_types", r -> r.getLongValue("l_id") == lid)) {
            if (c.store.first("side_types", r -> r.getLongValue("process_id") == p.getLongValue("id")) != null) {
                out.add(obj("id", p.getLongValue("id"), "name", p.getString("process_name")));
            }
        }
        return out;
    }

    static Object sideTypes(Call c) {
        long process = c.need("process_name_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : c.store.where("side_types", r -> r.getLongValue("process_id") == process)) {
            out.add(obj("id", t.getLongValue("side_type_id"), "name", t.getString("side_type_name")));
        }
        return out;
    }

    /**
     * A new side record (status 1) on the process template process_types[processId], its WBS
     * names taken from the tree.
     */
    static JSONObject newSide(Call c, long pid, long processId, long companyId, JSONArray members) {
        JSONObject p = c.store.get("process_types", processId);
        JSONObject l = p == null ? null : c.store.get("wbs_l", p.getLongValue("l_id"));
        if (l == null) {
            throw new Call.Fail(2, "工序不存在");
        }
        JSONObject t = c.store.get("wbs_t", l.getLongValue("t_id"));
        JSONObject f = c.store.get("wbs_f", c.store.get("wbs_s", t.getLongValue("s_id")).getLongValue("f_id"));
        int type = (int) c.need("type");
        if (c.store.first("side_types", r -> r.getLongValue("process_id") == processId && r.getIntValue("side_type_id") == type) == null) {
            throw new Call.Fail(2, "该工序没有此旁站类型");
        }
        return c.store.insert("sides", obj("project_id", pid, "company_id", companyId, "evaluate_id", l.getLongValue("id"),
                "f_name", f.getString("f_name"), "l_name", l.getString("l_name"), "process_id", processId,
                "procedure", p.getString("process_name"), "type", type, "side_type", type, "status", 1, "user_id", c.userId(),
                "site_member", members, "lng", c.str("lng"), "lat", c.str("lat"), "fields", new JSONObject(true),
                "reject_reasons", "", "reject_img", new JSONArray()));
    }

    /**
     * From a process assignment: procedure_id is the applied procedure (table processes, its
     * template under process_name_id); the members picked get a to-do to fill the record in.
     */
    static Object addSide(Call c) {
        long pid = c.need("project_id");
        JSONObject procedure = c.store.get("processes", c.need("procedure_id"));
        if (procedure == null) {
            throw new Call.Fail(2, "工序报验不存在");
        }
        JSONArray members = c.params.getJSONArray("site_member");
        if (members == null || members.isEmpty()) {
            throw new Call.Fail(2, "请选择旁站人员");
        }
        JSONObject side = newSide(c, pid, procedure.getLongValue("process_name_id"), c.need("company_id"), members);
        side.put("procedure_id", procedure.getLongValue("id"));
        side.put("site_time", c.needStr("site_time"));
        for (Object m : members) {
            Flow.todo(c, ((Number) m).longValue(), pid, 10, 3, side.getLongValue("id"),
                    "请于" + side.getString("site_time") + "对" + side.getString("procedure") + "进行旁站", "side_type", side.getIntValue("type"));
        }
        c.message = "申请旁站成功";
        return obj("site_id", side.getLongValue("id"));
    }

    /**
     * Straight from the side list: the caller fills the record in; its contract section is the
     * project's first construction company.
     */
    static Object directAddSide(Call c) {
        long pid = c.need("project_id");
        List<?> sections = (List<?>) NoticeCommands.projectCompanyContract(c);
        long company = sections.isEmpty() ? 0 : ((JSONObject) sections.get(0)).getLongValue("id");
        JSONObject p = c.store.get("process_types", c.need("process_name"));
        if (p == null || p.getLongValue("l_id") != c.need("evaluate_id")) {
            throw new Call.Fail(2, "工序不属于该分项工程");
        }
        JSONObject side = newSide(c, pid, p.getLongValue("id"), company, new JSONArray(new ArrayList<>(List.of(c.userId()))));
        c.message = "新增旁站成功";
        return obj("site_id", side.getLongValue("id"));
    }

    static JSONObject side(Call c) {
        JSONObject s = c.store.get("sides", c.need("id"));
        if (s == null) {
            throw new Call.Fail(2, "旁站记录不存在");
        }
        return s;
    }

    /**
     * The creator and the side members fill the record in.
     */
    static boolean filler(JSONObject side, long uid) {
        return side.getLongValue("user_id") == uid || Store.in(side.getJSONArray("site_member"), uid);
    }

    static String statusName(Call c, int status) {
        for (Object o : c.store.list("sideStatus")) {
            if (((JSONObject) o).getIntValue("id") == status) {
                return ((JSONObject) o).getString("name");
            }
        }
        return "";
    }

    /**
     * Records of the project the caller fills in, or all of them for the chief and specialist
     * supervisors (types 1, 2); filters company_id, type, status; newest first, paged.
     */
    static Object sideList(Call c) {
        long pid = c.need("project_id");
        long uid = c.userId();
        boolean all = List.of(1, 2).contains(c.user().getIntValue("type"));
        long company = c.num("company_id", 0), type = c.num("type", 0), status = c.num("status", 0);
        List<JSONObject> rows = Store.newestFirst(c.store.where("sides", r -> r.getLongValue("project_id") == pid
                && (all || filler(r, uid)) && (company == 0 || r.getLongValue("company_id") == company)
                && (type == 0 || r.getLongValue("type") == type) && (status == 0 || r.getLongValue("status") == status)));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : c.page(rows)) {
            int st = s.getIntValue("status");
            out.add(obj("id", s.getLongValue("id"), "type", s.getIntValue("type"), "status", st,
                    "status_name", statusName(c, st), "can_submit", filler(s, uid) && (st == 1 || st == 4) ? 1 : 0,
                    "f_name", s.getString("f_name"), "l_name", s.getString("l_name"),
                    "procedure", s.getString("procedure"), "create_time", s.getString("create_time")));
        }
        return obj("list", out);
    }

    static String typeName(Call c, int type) {
        for (Object o : c.store.list("sideType")) {
            if (((JSONObject) o).getIntValue("id") == type) {
                return ((JSONObject) o).getString("name");
            }
        }
        return "";
    }

    static Object basicInfo(Call c) {
        c.user();
        JSONObject s = side(c);
        JSONObject co = c.store.get("companies", s.getLongValue("company_id"));
        return obj("company_name", co == null ? "" : co.getString("name"), "f_name", s.getString("f_name"),
                "l_name", s.getString("l_name"), "procedure", s.getString("procedure"),
                "type_name", typeName(c, s.getIntValue("type")),
                "submit_nickname", s.containsKey("submit_user") ? c.store.nick(s.getLongValue("submit_user")) : "",
                "submit_time", Store.s(s, "submit_time"), "map_img", "", "link", "");
    }

    /**
     * The record in its kind's shape: what was last saved, with the names of the picked list
     * entries; lists never null.
     */
    static Object detailInfo(Call c) {
        c.user();
        JSONObject s = side(c);
        String type = s.getString("type");
        JSONObject d = obj("user_name", c.store.nick(s.getLongValue("user_id")),
                "now_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
                "images", new JSONArray(), "course", new JSONArray(), "record", new JSONArray(),
                "gj_list", new JSONArray(), "hj_images", new JSONArray(), "check_item", new JSONArray(),
                "create_name", c.store.nick(s.getLongValue("user_id")), "create_time", s.getString("create_time"));
        d.putAll(s.getJSONObject("fields"));
        for (String[] n : NAMES) {
            if (!List.of(n[0].split(",")).contains(type) || !d.containsKey(n[1])) {
                continue;
            }
            Object v = d.get(n[1]);
            if (v instanceof JSONArray) {
                JSONArray names = new JSONArray();
                for (Object id : (JSONArray) v) {
                    names.add(entry(c, n[3], ((Number) id).longValue()));
                }
                d.put(n[2], names);
            } else {
                d.put(n[2], entry(c, n[3], d.getLongValue(n[1])));
            }
        }
        d.put("reject_reasons", s.getString("reject_reasons"));
        d.put("reject_img", s.getJSONArray("reject_img"));
        return d;
    }

    static String entry(Call c, String list, long id) {
        for (Object o : c.store.list(list)) {
            if (((JSONObject) o).getLongValue("id") == id) {
                return ((JSONObject) o).getString("name");
            }
        }
        return "";
    }

    /**
     * Save (side_submit 1) keeps the status; submit (2) sends the record to the chief
     * supervisors' audit with a to-do each and a dynamic.
     */
    static Object submit(Call c) {
        JSONObject s = side(c);
        int st = s.getIntValue("status");
        if (!filler(s, c.userId()) || (st != 1 && st != 4)) {
            throw new Call.Fail(2, "该旁站记录不能再修改");
        }
        JSONObject fields = s.getJSONObject("fields");
        for (String key : c.params.keySet()) {
            if (!CONTROL.contains(key)) {
                fields.put(key, c.params.get(key));
            }
        }
        if (c.num("side_submit", 1) != 2) {
            c.message = "保存成功";
            return null;
        }
        long pid = s.getLongValue("project_id");
        long id = s.getLongValue("id");
        s.put("status", 2);
        s.put("submit_user", c.userId());
        s.put("submit_time", Store.now().substring(0, 16));
        s.put("lng", c.str("lng"));
        s.put("lat", c.str("lat"));
        Flow.done(c, 10, id);
        String what = s.getString("procedure") + "的" + typeName(c, s.getIntValue("type")) + "旁站记录";
        for (JSONObject m : c.store.where("members", r -> r.getLongValue("project_id") == pid && r.getIntValue("status") != 3)) {
            JSONObject u = c.store.user(m.getLongValue("user_id"));
            if (u != null && u.getIntValue("type") == 1) {
                Flow.todo(c, u.getLongValue("id"), pid, 10, 1, id, c.user().getString("nick_name") + "提交了" + what + "，请审核",
                        "side_type", s.getIntValue("type"));
            }
        }
        Flow.dynamic(c, pid, 7, id, "提交了" + what, "side_type", s.getIntValue("type"));
        c.message = "提交成功";
        return null;
    }

    /**
     * 3 合格 or 4 退回 (with reason and photos); a returned record goes back to its fillers.
     */
    static Object audit(Call c) {
        JSONObject s = side(c);
        if (c.user().getIntValue("type") != 1 || s.getIntValue("status") != 2) {
            throw new Call.Fail(2, "该旁站记录不在待审核状态");
        }
        int status = (int) c.need("status");
        if (status != 3 && status != 4) {
            throw new Call.Fail(2, "参数错误: status");
        }
        long id = s.getLongValue("id");
        s.put("status", status);
        Flow.closeAll(c, 10, id);
        if (status == 4) {
            s.put("reject_reasons", c.str("reject_reasons"));
            JSONArray img = c.params.getJSONArray("reject_img");
            s.put("reject_img", img == null ? new JSONArray() : img);
            JSONArray fillers = new JSONArray(new ArrayList<>(s.getJSONArray("site_member")));
            if (!Store.in(fillers, s.getLongValue("user_id"))) {
                fillers.add(s.getLongValue("user_id"));
            }
            for (Object u : fillers) {
                Flow.todo(c, ((Number) u).longValue(), s.getLongValue("project_id"), 10, 3, id,
                        s.getString("procedure") + "的旁站记录被退回，请修改后重新提交", "side_type", s.getIntValue("type"));
            }
        }
        c.message = status == 3 ? "审核合格" : "已退回";
        return null;
    }
}
