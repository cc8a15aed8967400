/*
 * Stand-in of the app's backend (development only, not the real server): process inspections: list, apply, assign, result sheets and check items.
 * Procedures live in "processes" (status_id as in seed-process's process_statuses, audit 1 open / 2 passed /
 * 3 rejected / 4 special review passed / 5 special review rejected); each person assigned gets a row in
 * "process_results" (sheet_type 1 scene, 2 measurement, 3 test; result_status 1 to fill, 2 submitted,
 * 3 returned); check-item values go to "process_values" by (result_id, check_id).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

class ProcessCommands {

    static void register(Map<String, Call.Command> m) {
        m.put("getFourName", ProcessCommands::fourName);
        m.put("procedureUserStatus", ProcessCommands::statuses);
        m.put("procedureStatus", ProcessCommands::statuses);
        m.put("processList", ProcessCommands::processList);
        m.put("getOtherList", ProcessCommands::otherList);
        m.put("getPileunit_v2", ProcessCommands::pileUnit);
        m.put("getProcessName", ProcessCommands::processNames);
        m.put("getSameEvaluateProcess_v2", ProcessCommands::sameEvaluate);
        m.put("applyProcedure_v2", ProcessCommands::apply);
        m.put("procedureDetail", ProcessCommands::detail);
        m.put("getMeasPeople", c -> staff(c, 5));
        m.put("allotProcedure", ProcessCommands::allot);
        m.put("assignProcedure", ProcessCommands::assign);
        m.put("addProcessResultDetail", ProcessCommands::sheet);
        m.put("procedureNum", ProcessCommands::numTypes);
        m.put("processCheckDetail", ProcessCommands::checkDetail);
        m.put("saveProcessCheck", ProcessCommands::saveCheck);
        m.put("addProcessResult", ProcessCommands::addResult);
    }

    // ---- the WBS of the project ----

    static JSONObject unit(Call c, long pid, String fName) {
        return c.store.first("wbs_f", r -> r.getLongValue("project_id") == pid && fName.equals(r.getString("f_name")));
    }

    static Object fourName(Call c) {
        long pid = c.need("project_id");
        long level = c.num("level", 1);
        List<JSONObject> out = new ArrayList<>();
        if (level == 1) {
            for (JSONObject f : c.store.where("wbs_f", r -> r.getLongValue("project_id") == pid)) {
                out.add(obj("id", f.getLongValue("id"), "name", f.getString("f_name"), "type", f.getIntValue("f_type")));
            }
            return out;
        }
        JSONObject f = unit(c, pid, c.needStr("f_name"));
        if (f == null) {
            return out;
        }
        c.top.put("type", f.getIntValue("f_type"));
        List<JSONObject> ss = c.store.where("wbs_s", r -> r.getLongValue("f_id") == f.getLongValue("id")
                && (level == 2 || c.str("s_name").equals(r.getString("s_name"))));
        if (level == 2) {
            for (JSONObject s : ss) {
                out.add(obj("id", s.getLongValue("id"), "name", s.getString("s_name")));
            }
            return out;
        }
        for (JSONObject s : ss) {
            for (JSONObject t : c.store.where("wbs_t", r -> r.getLongValue("s_id") == s.getLongValue("id"))) {
                if (level == 3) {
                    out.add(obj("id", t.getLongValue("id"), "name", t.getString("t_name")));
                } else if ("-2".equals(c.str("t_name")) || c.str("t_name").equals(t.getString("t_name"))) {
                    for (JSONObject l : c.store.where("wbs_l", r -> r.getLongValue("t_id") == t.getLongValue("id"))) {
                        out.add(obj("id", l.getLongValue("id"), "name", l.getString("l_name")));
                    }
                }
            }
        }
        return out;
    }

    /**
     * The names above a sub-project (wbs_l id): f_name, s_name, t_name, l_name, f_type, pile_unit.
     */
    static JSONObject wbs(Call c, long lId) {
        JSONObject l = c.store.get("wbs_l", lId);
        if (l == null) {
            throw new Call.Fail(2, "分项工程不存在");
        }
        JSONObject t = c.store.get("wbs_t", l.getLongValue("t_id"));
        JSONObject s = c.store.get("wbs_s", t.getLongValue("s_id"));
        JSONObject f = c.store.get("wbs_f", s.getLongValue("f_id"));
        return obj("f_name", f.getString("f_name"), "s_name", s.getString("s_name"), "t_name", t.getString("t_name"),
                "l_name", l.getString("l_name"), "f_type", f.getIntValue("f_type"), "pile_unit", f.getString("pile_unit"),
                "project_id", f.getLongValue("project_id"));
    }

    static Object pileUnit(Call c) {
        JSONObject f = unit(c, c.need("project_id"), c.needStr("f_name"));
        return obj("pile_unit", f == null ? null : f.getString("pile_unit"));
    }

    static JSONObject template(Call c, long processId) {
        JSONObject t = c.store.first("process_templates", r -> r.getLongValue("process_id") == processId);
        return t != null ? t : obj("is_scene", 1, "engineering_type", 1, "exterior", "");
    }

    static Object processNames(Call c) {
        long lId = c.need("evaluate_id");
        List<JSONObject> out = new ArrayList<>();
        int batch = 0;
        for (JSONObject p : c.store.where("process_types", r -> r.getLongValue("l_id") == lId)) {
            out.add(obj("id", p.getLongValue("id"), "name", p.getString("process_name")));
            batch = Math.max(batch, template(c, p.getLongValue("id")).getIntValue("is_batch"));
        }
        return obj("list", out, "isBatch", batch);
    }

    /**
     * Other sub-projects of the project with a process of the same name.
     */
    static Object sameEvaluate(Call c) {
        long pid = c.need("project_id");
        long lId = c.need("evaluate_id");
        JSONObject p = c.store.get("process_types", c.need("process_name_id"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : c.store.where("process_types", r -> r.getLongValue("l_id") != lId
                && r.getString("process_name").equals(p.getString("process_name")))) {
            JSONObject w = wbs(c, o.getLongValue("l_id"));
            if (w.getLongValue("project_id") == pid) {
                out.add(obj("id", o.getLongValue("l_id"), "name", w.getString("l_name")));
            }
        }
        return out;
    }

    // ---- statuses and the list ----

    static JSONObject status(Call c, int id) {
        JSONObject s = c.store.first("process_statuses", r -> r.getIntValue("id") == id);
        return s != null ? s : obj("id", id, "name", "", "color", 0);
    }

    static Object statuses(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : c.store.all("process_statuses")) {
            out.add(obj("id", s.getIntValue("id"), "name", s.getString("name")));
        }
        return out;
    }

    static JSONObject procedure(Call c) {
        JSONObject p = c.store.get("processes", c.need("procedure_id"));
        if (p == null) {
            throw new Call.Fail(2, "报验不存在");
        }
        return p;
    }

    static List<JSONObject> results(Call c, long procedureId) {
        return c.store.where("process_results", r -> r.getLongValue("procedure_id") == procedureId);
    }

    /**
     * Builders see their company's procedures, type-5 staff those they have a sheet in, the
     * others all of the project.
     */
    static boolean visible(Call c, JSONObject p, JSONObject mine) {
        int type = c.user().getIntValue("type");
        if (type == 7) {
            return c.store.count("members", r -> r.getLongValue("user_id") == c.userId()
                    && r.getLongValue("project_id") == p.getLongValue("project_id")
                    && r.getLongValue("company_id") == p.getLongValue("company_id")) > 0;
        }
        return type != 5 || mine != null;
    }

    static JSONObject mine(Call c, long procedureId) {
        List<JSONObject> rs = c.store.where("process_results", r -> r.getLongValue("procedure_id") == procedureId
                && r.getLongValue("user_id") == c.userId());
        rs.sort((a, b) -> Integer.compare(a.getIntValue("result_status") == 2 ? 1 : 0, b.getIntValue("result_status") == 2 ? 1 : 0));
        return rs.isEmpty() ? null : rs.get(0);
    }

    static Object processList(Call c) {
        long pid = c.need("project_id");
        long co = c.num("company_id", 0);
        String fName = c.str("f_name");
        long status = c.num("status", 0);
        List<JSONObject> rows = Store.newestFirst(c.store.where("processes", r -> r.getLongValue("project_id") == pid
                && (co == 0 || r.getLongValue("company_id") == co) && (fName.isEmpty() || fName.equals(r.getString("f_name")))
                && (status == 0 || r.getIntValue("status_id") == status)));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : rows) {
            JSONObject mine = mine(c, p.getLongValue("id"));
            if (!visible(c, p, mine)) {
                continue;
            }
            JSONObject s = status(c, p.getIntValue("status_id"));
            out.add(obj("id", p.getLongValue("id"), "result_id", mine == null ? 0 : mine.getLongValue("id"),
                    "process_id", p.getLongValue("process_name_id"), "type", p.getIntValue("type"),
                    "f_name", p.getString("f_name"), "l_name", p.getString("l_name"), "process_name", p.getString("process_name"),
                    "procedure_level", p.getString("procedure_level"), "procedure_pile", p.getString("procedure_pile"),
                    "status", s.getString("name"), "status_id", p.getIntValue("status_id"), "color_type", s.getIntValue("color"),
                    "create_time", p.getString("create_time"), "audit", p.getIntValue("audit"),
                    "result_status", mine == null ? 0 : mine.getIntValue("result_status"), "can_submit", mine == null ? 0 : 1));
        }
        return obj("list", c.page(out));
    }

    static final String[] OTHER_AUDIT = {"", "待审查", "已通过", "已退回", "审查通过", "审查退回"};

    /**
     * An other inspection as the list shows it: can_check for its reviewer while audit is 1,
     * can_audit for the chief (type 1) once the reviewer passed it (audit 4).
     */
    static JSONObject otherRow(Call c, JSONObject o) {
        JSONObject code = c.store.get("procedure_num_types", o.getLongValue("num_id"));
        int audit = o.getIntValue("audit");
        return obj("id", o.getLongValue("id"), "desc", o.getString("desc"), "create_time", o.getString("create_time"),
                "num_code", code == null ? "" : code.getString("code") + " " + code.getString("name"),
                "inspection_num", o.getString("inspection_num"), "inspection_moeny", o.getString("inspection_moeny"),
                "can_check", audit == 1 && o.getLongValue("check_user") == c.userId() ? 1 : 0,
                "can_audit", audit == 4 && c.user().getIntValue("type") == 1 ? 1 : 0,
                "audit", audit, "audit_cn", OTHER_AUDIT[audit]);
    }

    static Object otherList(Call c) {
        long pid = c.need("project_id");
        long co = c.num("company_id", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : Store.newestFirst(c.store.where("other_processes", r -> r.getLongValue("project_id") == pid
                && (co == 0 || r.getLongValue("company_id") == co)))) {
            out.add(otherRow(c, o));
        }
        return obj("list", c.page(out));
    }

    // ---- apply ----

    static Object apply(Call c) {
        long pid = c.need("project_id");
        List<Long> ids = new ArrayList<>();
        ids.add(c.need("evaluate_id"));
        for (String s : c.str("same_evaluate_ids").split(",")) {
            if (!s.trim().isEmpty()) {
                ids.add(Long.parseLong(s.trim()));
            }
        }
        JSONObject proc = c.store.get("process_types", c.need("process_id"));
        if (proc == null) {
            throw new Call.Fail(2, "工序不存在");
        }
        JSONObject category = null;
        if (c.has("procedure_type")) {
            for (Object o : c.store.list("classDiscrimination")) {
                if (((JSONObject) o).getLongValue("id") == c.num("procedure_type", 0)) {
                    category = (JSONObject) o;
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (long id : ids) {
            names.add(wbs(c, id).getString("l_name"));
        }
        for (long id : ids) {
            JSONObject w = wbs(c, id);
            long processId = id == ids.get(0) ? proc.getLongValue("id") : sameProcess(c, id, proc);
            String prefix = w.getString("pile_unit") == null ? "" : w.getString("pile_unit");
            JSONObject p = obj("project_id", pid, "company_id", c.num("company_id", 0), "user_id", c.userId(),
                    "evaluate_id", id, "process_name_id", processId, "process_name", proc.getString("process_name"),
                    "type", c.num("type", w.getIntValue("f_type")), "left_right", c.num("left_right", 1),
                    "procedure_type", category == null ? "" : category.getString("name"),
                    "procedure_level", c.has("level_zone") ? c.str("level_zone") + "区第" + c.str("level_position") + "层" : "",
                    "procedure_pile", c.has("start_pile_kilometre") ? prefix + c.str("start_pile_kilometre") + "+" + c.str("start_pile_meter")
                            + "-" + prefix + c.str("end_pile_kilometre") + "+" + c.str("end_pile_meter") : "",
                    "status_id", 2, "audit", 1, "lng", c.str("lng"), "lat", c.str("lat"));
            p.putAll(w);
            List<String> same = new ArrayList<>(names);
            same.remove(w.getString("l_name"));
            p.put("same_name", same);
            c.store.insert("processes", p);
            for (JSONObject m : c.store.where("members", r -> r.getLongValue("project_id") == pid && r.getIntValue("status") != 3)) {
                if (c.store.user(m.getLongValue("user_id")).getIntValue("type") == 2) {
                    Flow.todo(c, m.getLongValue("user_id"), pid, 9, 2, p.getLongValue("id"),
                            c.user().getString("nick_name") + "申请了工序报验：" + w.getString("l_name") + " " + proc.getString("process_name"));
                }
            }
            Flow.dynamic(c, pid, 5, p.getLongValue("id"), "申请工序报验：" + w.getString("l_name") + " " + proc.getString("process_name"));
        }
        c.message = "申请成功";
        return null;
    }

    static long sameProcess(Call c, long lId, JSONObject proc) {
        JSONObject o = c.store.first("process_types", r -> r.getLongValue("l_id") == lId
                && r.getString("process_name").equals(proc.getString("process_name")));
        return o == null ? proc.getLongValue("id") : o.getLongValue("id");
    }

    // ---- detail, assign ----

    static Object detail(Call c) {
        JSONObject p = procedure(c);
        JSONObject co = c.store.get("companies", p.getLongValue("company_id"));
        JSONObject s = status(c, p.getIntValue("status_id"));
        List<JSONObject> track = new ArrayList<>();
        track.add(obj("issue", "1", "name", c.store.nick(p.getLongValue("user_id")), "time", p.getString("create_time")));
        if (p.containsKey("acceptance_time")) {
            track.add(obj("issue", "2", "name", p.getString("record_names"), "time", p.getString("acceptance_time")));
        }
        if (p.containsKey("examine_time")) {
            track.add(obj("issue", "3", "name", p.getString("examine_name"), "time", p.getString("examine_time")));
        }
        int type = c.user().getIntValue("type");
        boolean canAudit = p.getIntValue("audit") == 1 && p.getIntValue("status_id") == 5 && type == 2
                || p.getIntValue("audit") == 4 && type == 1;
        JSONObject out = obj("company_name", co == null ? "" : co.getString("name"), "f_name", p.getString("f_name"),
                "s_name", p.getString("s_name"), "t_name", p.getString("t_name"), "l_name", p.getString("l_name"),
                "process_name", p.getString("process_name"), "process_name_id", p.getLongValue("process_name_id"),
                "type", p.getIntValue("type"), "procedure_type", p.getString("procedure_type"),
                "procedure_level", p.getString("procedure_level"), "procedure_pile", p.getString("procedure_pile"),
                "left_right", p.getIntValue("left_right"), "status", p.getIntValue("status_id"), "status_name", s.getString("name"),
                "audit", p.getIntValue("audit"), "can_audit", canAudit ? 1 : 0,
                "created_by", c.store.nick(p.getLongValue("user_id")), "create_time", p.getString("create_time"),
                "record_names", p.getString("record_names"), "acceptance_time", p.getString("acceptance_time"),
                "examine_name", p.getString("examine_name"), "examine_time", p.getString("examine_time"),
                "special_name", p.getString("special_name"), "special_time", p.getString("special_time"),
                "same_name", p.getJSONArray("same_name"), "sub_list", track,
                "reject_reasons", p.getString("reject_reasons"),
                "reject_img", p.containsKey("reject_img") ? p.getJSONArray("reject_img") : new JSONArray(),
                "side_process", template(c, p.getLongValue("process_name_id")).getIntValue("side_process"));
        return out;
    }

    /**
     * Staff of the project (on post) of the user type.
     */
    static Object staff(Call c, int type) {
        long pid = c.need("project_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : c.store.where("members", r -> r.getLongValue("project_id") == pid && r.getIntValue("status") == 1)) {
            JSONObject u = c.store.user(m.getLongValue("user_id"));
            if (u.getIntValue("type") == type) {
                out.add(obj("id", u.getLongValue("id"), "name", u.getString("nick_name")));
            }
        }
        return out;
    }

    static Object allot(Call c) {
        JSONObject p = procedure(c);
        JSONObject t = template(c, p.getLongValue("process_name_id"));
        List<Object> scene = new ArrayList<>();
        scene.addAll((List<?>) staff(c, 2));
        scene.addAll((List<?>) staff(c, 5));
        JSONObject side = c.store.first("sides", r -> r.getLongValue("procedure_id") == p.getLongValue("id"));
        return obj("is_scene", t.getIntValue("is_scene"), "is_test", t.getIntValue("is_test"), "is_meas", t.getIntValue("is_meas"),
                "scene_people", scene, "safe_engineer", t.getString("safe_engineer"),
                "site_id", side == null ? 0 : side.getLongValue("id"), "site_type", side == null ? 0 : side.getIntValue("side_type"),
                "company_id", p.getLongValue("company_id"));
    }

    static Object assign(Call c) {
        JSONObject p = procedure(c);
        if (p.getIntValue("status_id") != 2) {
            throw new Call.Fail(2, "该报验已分配");
        }
        long pid = p.getLongValue("id");
        List<long[]> people = new ArrayList<>();
        JSONArray scene = c.params.getJSONArray("scene");
        if (scene != null) {
            for (Object o : scene) {
                people.add(new long[]{((Number) o).longValue(), 1});
            }
        }
        if (c.num("is_meas", 0) == 1 && c.has("meas_by")) {
            people.add(new long[]{c.need("meas_by"), 2});
        }
        if (c.num("is_test", 0) == 1) {
            people.add(new long[]{c.userId(), 3});
        }
        if (people.isEmpty()) {
            throw new Call.Fail(2, "请至少通知一项验收");
        }
        String[] sheet = {"", "现场验收", "测量抽检", "试验检测"};
        for (long[] who : people) {
            JSONObject r = c.store.insert("process_results", obj("procedure_id", pid, "user_id", who[0], "sheet_type", (int) who[1],
                    "result_status", 1, "status", 1, "opinion", "", "image", new JSONArray(), "nums", new JSONArray()));
            Flow.todo(c, who[0], p.getLongValue("project_id"), 9, 3, r.getLongValue("id"),
                    "请填写" + sheet[(int) who[1]] + "：" + p.getString("l_name") + " " + p.getString("process_name"), "procedure_id", pid);
        }
        if (c.num("need_site", 0) == 1) {
            p.put("site_id", c.num("site_id", 0));
        }
        p.put("assigned_by", c.userId());
        p.put("status_id", 3);
        closeTodos(c, pid, 2);
        c.message = "分配成功";
        return null;
    }

    /**
     * Marks done every pending type-9 to-do of the operation on the record.
     */
    static void closeTodos(Call c, long linkId, int operation) {
        synchronized (c.store) {
            for (JSONObject t : c.store.where("todos", r -> r.getIntValue("type") == 9 && r.getIntValue("operation_type") == operation
                    && r.getLongValue("link_id") == linkId && r.getIntValue("status") == 1)) {
                t.put("status", 2);
            }
        }
    }

    // ---- result sheets and check items ----

    static JSONObject result(Call c) {
        JSONObject r = c.store.get("process_results", c.need("result_id"));
        if (r == null) {
            throw new Call.Fail(2, "结果单不存在");
        }
        return r;
    }

    static JSONObject value(Call c, long resultId, long checkId) {
        return c.store.first("process_values", r -> r.getLongValue("result_id") == resultId && r.getLongValue("check_id") == checkId);
    }

    static List<JSONObject> nums(Call c, JSONArray stored) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : stored) {
            JSONObject n = (JSONObject) o;
            JSONObject t = c.store.get("procedure_num_types", n.getLongValue("num_id"));
            out.add(obj("id", n.getLongValue("num_id"), "name", t == null ? "" : t.getString("name"), "unit", t == null ? "" : t.getString("unit"),
                    "code", t == null ? "" : t.getString("code"), "inspection_num", n.getString("inspection_num")));
        }
        return out;
    }

    static Object sheet(Call c) {
        JSONObject r = result(c);
        JSONObject p = c.store.get("processes", r.getLongValue("procedure_id"));
        JSONObject t = template(c, p.getLongValue("process_name_id"));
        List<JSONObject> checked = new ArrayList<>();
        for (JSONObject k : c.store.where("process_checks", x -> x.getLongValue("process_id") == p.getLongValue("process_name_id")
                && x.getIntValue("sheet_type") == r.getIntValue("sheet_type"))) {
            checked.add(obj("id", k.getLongValue("id"), "name", k.getString("name"),
                    "status", value(c, r.getLongValue("id"), k.getLongValue("id")) == null ? 2 : 1, "is_require", k.getIntValue("is_require"),
                    "process_type", k.getIntValue("process_type"), "relation_id", k.getLongValue("relation_id")));
        }
        JSONObject co = c.store.get("companies", p.getLongValue("company_id"));
        List<String> images = new ArrayList<>();
        for (Object o : r.getJSONArray("image")) {
            images.add(c.url(String.valueOf(o)));
        }
        return obj("describe", p.getString("f_name") + " " + p.getString("l_name") + " " + p.getString("procedure_pile"),
                "process_name", p.getString("process_name"), "company_name", co == null ? "" : co.getString("name"),
                "same_name", p.getJSONArray("same_name"), "type", r.getIntValue("sheet_type"), "checked", checked,
                "engineering_type", t.getIntValue("engineering_type"), "procedure_num", nums(c, r.getJSONArray("nums")),
                "status", r.getIntValue("status"), "opinion", r.getString("opinion"), "image", images,
                "left_right", p.getIntValue("left_right"), "exterior", t.getString("exterior"));
    }

    static Object numTypes(Call c) {
        long pid = c.need("project_id");
        long type = c.num("type", 1);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : c.store.where("procedure_num_types", r -> r.getLongValue("project_id") == pid
                && Store.in(r.getJSONArray("sheet_types"), type))) {
            out.add(obj("id", t.getLongValue("id"), "name", t.getString("name"), "unit", t.getString("unit")));
        }
        return out;
    }

    static JSONObject check(Call c) {
        JSONObject k = c.store.get("process_checks", c.need("process_id"));
        if (k == null) {
            throw new Call.Fail(2, "检查项不存在");
        }
        return k;
    }

    static Object checkDetail(Call c) {
        JSONObject k = check(c);
        JSONObject v = value(c, c.need("result_id"), k.getLongValue("id"));
        JSONObject out = obj("check_frequency", k.getString("check_frequency"), "allow_deviation", k.getString("allow_deviation"),
                "unit", k.getString("unit"), "help", k.getString("help"), "deviation", k.getJSONArray("deviation"));
        if (v != null) {
            for (String key : new String[]{"result", "min_value", "max_value", "rear_num", "rear_x", "rear_y", "site_num", "site_x", "site_y", "children"}) {
                out.put(key, v.get(key));
            }
        }
        return out;
    }

    /**
     * The deviation entry ({key, val}) of the check whose val is the one sent.
     */
    static String deviationKey(JSONObject check, String val) {
        for (Object o : check.getJSONArray("deviation")) {
            if (((JSONObject) o).getString("val").equals(val)) {
                return ((JSONObject) o).getString("key");
            }
        }
        return val;
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /**
     * A first save (commit_status 1) whose difference from the design value is larger than the
     * deviation picked is answered with code 4, asking the user to confirm.
     */
    static void confirmTolerance(Call c, double difference) {
        double allowed = number(c.str("min_value"));
        if (c.num("commit_status", 1) == 1 && !Double.isNaN(allowed) && Math.abs(difference) > allowed) {
            throw new Call.Fail(4, "实测值与设计值之差超出允许偏差，确认提交？");
        }
    }

    static Object saveCheck(Call c) {
        JSONObject k = check(c);
        JSONObject r = result(c);
        JSONObject v = obj("result_id", r.getLongValue("id"), "check_id", k.getLongValue("id"),
                "min_value", c.has("min_value") ? deviationKey(k, c.str("min_value")) : "", "max_value", c.str("max_value"));
        if (c.num("type", 1) == 2) {
            for (String key : new String[]{"rear_num", "rear_x", "rear_y", "site_num", "site_x", "site_y"}) {
                v.put(key, c.str(key));
            }
            JSONArray children = c.params.getJSONArray("children");
            double worst = 0;
            for (Object o : children == null ? new JSONArray() : children) {
                JSONObject pile = (JSONObject) o;
                double d = Math.hypot(number(pile.getString("pile_x")) - number(pile.getString("pile_true_x")),
                        number(pile.getString("pile_y")) - number(pile.getString("pile_true_y")));
                pile.put("deviation", String.format("%.2f", d));
                worst = Math.max(worst, d);
            }
            v.put("children", children == null ? new JSONArray() : children);
            confirmTolerance(c, worst * 1000);
        } else {
            v.put("result", c.needStr("result"));
            double design = number(c.str("max_value"));
            if (design != 0) {
                confirmTolerance(c, number(c.str("result")) - design);
            }
        }
        synchronized (c.store) {
            JSONObject old = value(c, r.getLongValue("id"), k.getLongValue("id"));
            if (old != null) {
                old.putAll(v);
            } else {
                c.store.insert("process_values", v);
            }
        }
        c.message = "保存成功";
        return null;
    }

    static Object addResult(Call c) {
        JSONObject r = result(c);
        if (r.getLongValue("user_id") != c.userId()) {
            throw new Call.Fail(2, "不是您的结果单");
        }
        JSONObject p = c.store.get("processes", r.getLongValue("procedure_id"));
        r.put("status", (int) c.num("status", 1));
        r.put("opinion", c.str("opinion"));
        r.put("image", c.params.containsKey("image") ? c.params.getJSONArray("image") : new JSONArray());
        r.put("nums", c.params.containsKey("nums") ? c.params.getJSONArray("nums") : new JSONArray());
        c.message = "保存成功";
        if (c.num("sub_status", 1) == 2) {
            r.put("result_status", 2);
            r.put("submit_time", Store.now());
            closeTodos(c, r.getLongValue("id"), 3);
            c.message = "提交成功";
            List<JSONObject> all = results(c, p.getLongValue("id"));
            if (all.stream().allMatch(x -> x.getIntValue("result_status") == 2)) {
                List<String> names = new ArrayList<>();
                for (JSONObject x : all) {
                    String n = c.store.nick(x.getLongValue("user_id"));
                    if (!names.contains(n)) {
                        names.add(n);
                    }
                }
                p.put("record_names", String.join("、", names));
                p.put("acceptance_time", Store.now());
                p.put("status_id", 5);
                p.put("audit", 1);
                Flow.todo(c, p.getLongValue("assigned_by"), p.getLongValue("project_id"), 9, 1, p.getLongValue("id"),
                        "工序报验待审核：" + p.getString("l_name") + " " + p.getString("process_name"));
            }
        }
        return null;
    }
}
