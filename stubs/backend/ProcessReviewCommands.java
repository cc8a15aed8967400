/*
 * Stand-in of the app's backend (development only, not the real server): coordinate and elevation checks, process review, quantities, other inspections and process reports.
 * Survey data (survey_points, pile_stations, bench_marks) and item codes (procedure_num_types) come
 * from seed-process.json; procedures and their results are ProcessCommands' rows; other inspections are
 * kept in "other_processes".
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

class ProcessReviewCommands {

    static void register(Map<String, Call.Command> m) {
        m.put("getCoordinateParamsByNumber_v2", c -> point(c, "survey_points"));
        m.put("getAltitudeParamsByPileNumber_v2", c -> point(c, "pile_stations"));
        m.put("getAltitudeByBenchMark", ProcessReviewCommands::benchMark);
        m.put("getAltitudeInfo", ProcessReviewCommands::altitudeInfo);
        m.put("saveAltitudeCheck", ProcessReviewCommands::saveAltitude);
        m.put("procedureResultDetail", ProcessReviewCommands::resultDetail);
        m.put("specialReviewedProcedure", c -> review(c, 4, 5));
        m.put("reviewedProcedure", c -> review(c, 2, 3));
        m.put("maskDetail", c -> obj("procedure_num", quantities(c, ProcessCommands.procedure(c))));
        m.put("markComplete", ProcessReviewCommands::markComplete);
        m.put("getCheckUserlList", c -> ProcessCommands.staff(c, 2));
        m.put("getCodeNumList", ProcessReviewCommands::codes);
        m.put("getInspectionMoeny", c -> obj("inspection_moeny", money(c, c.need("num_id"), c.str("inspection_num"))));
        m.put("applyOtherProcedure", ProcessReviewCommands::applyOther);
        m.put("otherProcedureDetail", ProcessReviewCommands::otherDetail);
        m.put("auditOtherProcedure", ProcessReviewCommands::auditOther);
        m.put("reportListOther_v2", ProcessReviewCommands::reports);
    }

    // ---- survey look-ups ----

    static Object point(Call c, String table) {
        long pid = c.need("project_id");
        String number = c.needStr("number");
        JSONObject p = c.store.first(table, r -> r.getLongValue("project_id") == pid && number.equalsIgnoreCase(r.getString("number")));
        if (p == null) {
            throw new Call.Fail(2, "未找到编号为" + number + "的点");
        }
        return obj("design_x", p.getString("design_x"), "design_y", p.getString("design_y"), "altitude_val", p.getString("altitude_val"));
    }

    static Object benchMark(Call c) {
        long pid = c.need("project_id");
        String number = c.needStr("number");
        JSONObject b = c.store.first("bench_marks", r -> r.getLongValue("project_id") == pid && number.equalsIgnoreCase(r.getString("number")));
        if (b == null) {
            throw new Call.Fail(2, "未找到水准点" + number);
        }
        return obj("id", String.valueOf(b.getLongValue("id")), "number", b.getString("number"), "altitude", b.getString("altitude"));
    }

    // ---- elevation checks ----

    static List<Long> checkIds(Call c) {
        List<Long> ids = new ArrayList<>();
        for (String s : c.needStr("process_id").split(",")) {
            if (!s.trim().isEmpty() && !"0".equals(s.trim())) {
                ids.add(Long.parseLong(s.trim()));
            }
        }
        return ids;
    }

    static Object altitudeInfo(Call c) {
        JSONObject k = ProcessCommands.check(c);
        JSONObject v = ProcessCommands.value(c, c.need("result_id"), k.getLongValue("id"));
        return obj("check_frequency", k.getString("check_frequency"), "allow_deviation", k.getString("allow_deviation"),
                "unit", k.getString("unit"), "deviation", k.getJSONArray("deviation"),
                "min_value", v == null ? null : v.getString("min_value"), "max_value", v == null ? null : v.getString("max_value"),
                "pile_list", v == null ? new JSONArray() : v.getJSONArray("pile_list"));
    }

    /**
     * Stores the levelling for each check id sent; a first save whose largest point deviation
     * (deviation_value) exceeds the deviation picked asks for confirmation (code 4).
     */
    static Object saveAltitude(Call c) {
        JSONObject r = ProcessCommands.result(c);
        JSONArray piles = c.params.getJSONArray("pile_list");
        double worst = 0;
        for (Object e : piles == null ? new JSONArray() : piles) {
            for (Object pile : nz(((JSONObject) e).getJSONArray("pile_num"))) {
                for (Object point : nz(((JSONObject) pile).getJSONArray("point_info"))) {
                    double d = ProcessCommands.number(((JSONObject) point).getString("deviation_value"));
                    worst = Double.isNaN(d) ? worst : Math.max(worst, Math.abs(d));
                }
            }
        }
        ProcessCommands.confirmTolerance(c, worst);
        for (long id : checkIds(c)) {
            JSONObject k = c.store.get("process_checks", id);
            JSONObject v = obj("result_id", r.getLongValue("id"), "check_id", id, "pile_list", piles == null ? new JSONArray() : piles,
                    "min_value", c.has("min_value") && k != null ? ProcessCommands.deviationKey(k, c.str("min_value")) : "",
                    "max_value", c.str("max_value"), "engineering_type", c.str("engineering_type"));
            synchronized (c.store) {
                JSONObject old = ProcessCommands.value(c, r.getLongValue("id"), id);
                if (old != null) {
                    old.putAll(v);
                } else {
                    c.store.insert("process_values", v);
                }
            }
        }
        c.message = "保存成功";
        return null;
    }

    static JSONArray nz(JSONArray a) {
        return a == null ? new JSONArray() : a;
    }

    // ---- the results of a procedure and its review ----

    static final String[] SHEET = {"", "现场验收", "测量抽检", "试验检测"};

    static Object resultDetail(Call c) {
        JSONObject p = ProcessCommands.procedure(c);
        List<JSONObject> done = new ArrayList<>();
        for (JSONObject r : ProcessCommands.results(c, p.getLongValue("id"))) {
            if (r.getIntValue("result_status") == 2) {
                done.add(r);
            }
        }
        JSONObject scene = section(c, done, 1, "scene");
        JSONObject meas = section(c, done, 2, "meas");
        JSONObject test = section(c, done, 3, "test");
        List<JSONObject> sceneChild = new ArrayList<>(), testChild = new ArrayList<>();
        JSONObject coordinate = null, elevation = null;
        for (JSONObject r : done) {
            for (JSONObject v : c.store.where("process_values", x -> x.getLongValue("result_id") == r.getLongValue("id"))) {
                JSONObject k = c.store.get("process_checks", v.getLongValue("check_id"));
                if (k.getIntValue("sheet_type") != 2) {
                    (k.getIntValue("sheet_type") == 1 ? sceneChild : testChild).add(obj("check_name", k.getString("name"), "unit", k.getString("unit"),
                            "allow_deviation", k.getString("allow_deviation"), "check_frequency", k.getString("check_frequency"),
                            "result", v.getString("result")));
                } else if (k.getIntValue("process_type") == 1) {
                    coordinate = obj("check_name", k.getString("name"), "rear_num", v.getString("rear_num"), "rear_x", v.getString("rear_x"),
                            "rear_y", v.getString("rear_y"), "site_num", v.getString("site_num"), "site_x", v.getString("site_x"),
                            "site_y", v.getString("site_y"), "grandson", v.getJSONArray("children"));
                } else {
                    elevation = obj("check_name", k.getString("name"), "grandson", v.getJSONArray("pile_list"));
                }
            }
        }
        scene.put("child", sceneChild);
        test.put("child", testChild);
        meas.put("coordinate", coordinate);
        meas.put("elevation", elevation);
        List<JSONObject> report = new ArrayList<>();
        if (p.getIntValue("audit") == 2) {
            report.addAll(reportItems(c, p));
        }
        return obj("scene", scene, "meas", meas, "test", test,
                "safe", obj("safe_user", null, "safe_time", null, "status", 0, "opinion", null, "images", new JSONArray()),
                "procedure_num", quantities(c, p), "report", report,
                "has_nopass", done.stream().anyMatch(r -> r.getIntValue("status") != 1) ? 1 : 0);
    }

    /**
     * The submitted sheets of one kind joined: names, latest time, passed only when all passed.
     */
    static JSONObject section(Call c, List<JSONObject> done, int sheet, String key) {
        List<String> users = new ArrayList<>(), opinions = new ArrayList<>();
        List<String> images = new ArrayList<>();
        String time = null;
        int status = 1;
        for (JSONObject r : done) {
            if (r.getIntValue("sheet_type") != sheet) {
                continue;
            }
            users.add(c.store.nick(r.getLongValue("user_id")));
            if (!Store.s(r, "opinion").isEmpty()) {
                opinions.add(r.getString("opinion"));
            }
            for (Object o : nz(r.getJSONArray("image"))) {
                images.add(c.url(String.valueOf(o)));
            }
            time = r.getString("submit_time");
            status = r.getIntValue("status") == 1 ? status : 2;
        }
        return obj(key + "_user", users.isEmpty() ? null : String.join("、", users), key + "_time", time, "status", status,
                "opinion", String.join("；", opinions), "images", images);
    }

    /**
     * The quantities of the procedure: what the sheets reported per item code, summed, or the
     * confirmed numbers once markComplete stored them.
     */
    static List<JSONObject> quantities(Call c, JSONObject p) {
        Map<Long, BigDecimal> sum = new LinkedHashMap<>();
        for (JSONObject r : ProcessCommands.results(c, p.getLongValue("id"))) {
            for (Object o : nz(r.getJSONArray("nums"))) {
                JSONObject n = (JSONObject) o;
                BigDecimal q = new BigDecimal(Store.s(n, "inspection_num").isEmpty() ? "0" : n.getString("inspection_num"));
                sum.merge(n.getLongValue("num_id"), q, BigDecimal::add);
            }
        }
        JSONObject fin = p.getJSONObject("final_nums");
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<Long, BigDecimal> e : sum.entrySet()) {
            JSONObject t = c.store.get("procedure_num_types", e.getKey());
            String num = fin != null && fin.containsKey(String.valueOf(e.getKey())) ? fin.getString(String.valueOf(e.getKey()))
                    : e.getValue().stripTrailingZeros().toPlainString();
            out.add(obj("id", e.getKey(), "name", t == null ? "" : t.getString("name"), "code", t == null ? "" : t.getString("code"),
                    "unit", t == null ? "" : t.getString("unit"), "inspection_num", num));
        }
        return out;
    }

    /**
     * One report per submitted sheet of a passed procedure (its record: the sheet's first
     * attachment), named after the procedure and the kind of check.
     */
    static List<JSONObject> reportItems(Call c, JSONObject p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : ProcessCommands.results(c, p.getLongValue("id"))) {
            JSONArray img = nz(r.getJSONArray("image"));
            String kind = r.getIntValue("sheet_type") != 2 ? SHEET[r.getIntValue("sheet_type")]
                    : c.store.count("process_values", v -> v.getLongValue("result_id") == r.getLongValue("id") && v.containsKey("pile_list")) > 0
                    ? "高程测量" : "坐标测量";
            out.add(obj("name", p.getString("l_name") + p.getString("process_name") + kind + "记录",
                    "url", img.isEmpty() ? "" : c.url(img.getString(0))));
        }
        return out;
    }

    /**
     * The reports of the project's passed procedures, dated by their final review (报告库 counts
     * them as its 工序 type).
     */
    static List<JSONObject> passedReports(Call c, long pid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : c.store.where("processes", r -> r.getLongValue("project_id") == pid && r.getIntValue("audit") == 2)) {
            for (JSONObject item : reportItems(c, p)) {
                out.add(item.fluentPut("create_time", p.getString("examine_time")));
            }
        }
        return out;
    }

    /**
     * The special review (type 2; pass 4, reject 5) and the final review (type 1; pass 2, reject
     * 3). A reject sends the sheets back to their people.
     */
    static Object review(Call c, int pass, int reject) {
        JSONObject p = ProcessCommands.procedure(c);
        long audit = c.need("audit");
        boolean special = pass == 4;
        if (special ? !(p.getIntValue("status_id") == 5 && p.getIntValue("audit") == 1) : p.getIntValue("audit") != 4) {
            throw new Call.Fail(2, "该报验当前不可审核");
        }
        ProcessCommands.closeTodos(c, p.getLongValue("id"), 1);
        String who = c.user().getString("nick_name");
        if (audit == pass) {
            p.put("audit", pass);
            if (special) {
                p.put("special_name", who);
                p.put("special_time", Store.now());
                p.put("status_id", 6);
                for (JSONObject m : c.store.where("members", r -> r.getLongValue("project_id") == p.getLongValue("project_id") && r.getIntValue("status") != 3)) {
                    if (c.store.user(m.getLongValue("user_id")).getIntValue("type") == 1) {
                        Flow.todo(c, m.getLongValue("user_id"), p.getLongValue("project_id"), 9, 1, p.getLongValue("id"),
                                "工序报验待总监审核：" + p.getString("l_name") + " " + p.getString("process_name"));
                    }
                }
            } else {
                p.put("examine_name", who);
                p.put("examine_time", Store.now());
                p.put("status_id", 7);
            }
            c.message = "审核通过";
        } else if (audit == reject) {
            p.put("audit", reject);
            p.put("status_id", 8);
            p.put("reject_reasons", c.str("reject_reasons"));
            p.put("reject_img", c.params.containsKey("reject_img") ? c.params.getJSONArray("reject_img") : new JSONArray());
            for (JSONObject r : ProcessCommands.results(c, p.getLongValue("id"))) {
                r.put("result_status", 3);
                Flow.todo(c, r.getLongValue("user_id"), p.getLongValue("project_id"), 9, 3, r.getLongValue("id"),
                        "工序报验被驳回，请重新填写：" + p.getString("l_name") + " " + p.getString("process_name"), "procedure_id", p.getLongValue("id"));
            }
            c.message = "已驳回";
        } else {
            throw new Call.Fail(2, "参数错误: audit");
        }
        return null;
    }

    static Object markComplete(Call c) {
        JSONObject p = ProcessCommands.procedure(c);
        JSONObject fin = new JSONObject();
        for (Object o : nz(c.params.getJSONArray("num_arr"))) {
            JSONObject n = (JSONObject) o;
            fin.put(n.getString("num_id"), n.getString("number"));
        }
        p.put("final_nums", fin);
        p.put("is_finish", c.num("is_finish", 2));
        c.message = "成功";
        return null;
    }

    // ---- other inspections ----

    static Object codes(Call c) {
        long pid = c.need("project_id");
        long co = c.num("company_id", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : c.store.where("procedure_num_types", r -> r.getLongValue("project_id") == pid
                && (co == 0 || r.getLongValue("company_id") == co))) {
            out.add(obj("id", t.getLongValue("id"), "name", t.getString("code") + " " + t.getString("name")));
        }
        return out;
    }

    static String money(Call c, long numId, String quantity) {
        JSONObject t = c.store.get("procedure_num_types", numId);
        if (t == null) {
            throw new Call.Fail(2, "细目号不存在");
        }
        return new BigDecimal(quantity).multiply(t.getBigDecimal("price")).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    static Object applyOther(Call c) {
        long pid = c.need("project_id");
        long reviewer = c.need("check_user");
        JSONObject o = c.store.insert("other_processes", obj("project_id", pid, "company_id", c.num("company_id", 0),
                "user_id", c.userId(), "desc", c.needStr("desc"), "num_id", c.need("num_id"), "inspection_num", c.needStr("inspection_num"),
                "inspection_moeny", money(c, c.need("num_id"), c.str("inspection_num")),
                "files", c.params.containsKey("files") ? c.params.getJSONArray("files") : new JSONArray(),
                "check_user", reviewer, "audit", 1));
        Flow.todo(c, reviewer, pid, 16, 4, o.getLongValue("id"), c.user().getString("nick_name") + "申请了其他报验：" + o.getString("desc"));
        c.message = "申请成功";
        return null;
    }

    static JSONObject other(Call c) {
        JSONObject o = c.store.get("other_processes", c.need("other_procedure_id"));
        if (o == null) {
            throw new Call.Fail(2, "报验不存在");
        }
        return o;
    }

    static List<String> urls(Call c, JSONArray stored) {
        List<String> out = new ArrayList<>();
        for (Object s : nz(stored)) {
            out.add(c.url(String.valueOf(s)));
        }
        return out;
    }

    static Object otherDetail(Call c) {
        JSONObject o = other(c);
        JSONObject row = ProcessCommands.otherRow(c, o);
        JSONObject co = c.store.get("companies", o.getLongValue("company_id"));
        List<JSONObject> files = new ArrayList<>();
        for (String u : urls(c, o.getJSONArray("files"))) {
            files.add(obj("url", u));
        }
        return obj("company_name", co == null ? "" : co.getString("name"), "numcode_str", row.getString("num_code"),
                "inspection_num", o.getString("inspection_num"), "inspection_moeny", o.getString("inspection_moeny"),
                "desc", o.getString("desc"), "create_time", o.getString("create_time"), "files", files, "audit", o.getIntValue("audit"),
                "can_check", row.getIntValue("can_check"), "can_audit", row.getIntValue("can_audit"),
                "special_by", o.getString("special_by"), "special_time", o.getString("special_time"),
                "special_result", o.getString("special_result"), "special_reasons", o.getString("special_reasons"),
                "special_img", urls(c, o.getJSONArray("special_img")),
                "examine_by", o.getString("examine_by"), "examine_time", o.getString("examine_time"), "result", o.getString("result"),
                "reasons", o.getString("reasons"), "img", urls(c, o.getJSONArray("img")));
    }

    /**
     * Stage 1 (audit_type 1, the reviewer): pass → 4, return → 5, then the chief (type 1) has a
     * to-do; stage 2 (audit_type 2, the chief): pass → 2, return → 3.
     */
    static Object auditOther(Call c) {
        JSONObject o = other(c);
        JSONObject row = ProcessCommands.otherRow(c, o);
        boolean first = c.num("audit_type", 1) == 1;
        boolean pass = c.need("audit") == 1;
        if (first ? row.getIntValue("can_check") != 1 : row.getIntValue("can_audit") != 1) {
            throw new Call.Fail(2, "您不能审核该报验");
        }
        Flow.done(c, 16, o.getLongValue("id"));
        JSONArray imgs = c.params.containsKey("imgs") ? c.params.getJSONArray("imgs") : new JSONArray();
        String who = c.user().getString("nick_name");
        if (first) {
            o.putAll(obj("audit", pass ? 4 : 5, "special_by", who, "special_time", Store.now(), "special_result", pass ? "通过" : "退回",
                    "special_reasons", c.str("opinion"), "special_img", imgs));
            for (JSONObject m : c.store.where("members", r -> r.getLongValue("project_id") == o.getLongValue("project_id") && r.getIntValue("status") != 3)) {
                if (c.store.user(m.getLongValue("user_id")).getIntValue("type") == 1) {
                    Flow.todo(c, m.getLongValue("user_id"), o.getLongValue("project_id"), 16, 4, o.getLongValue("id"),
                            "其他报验待审核：" + o.getString("desc"));
                }
            }
        } else {
            o.putAll(obj("audit", pass ? 2 : 3, "examine_by", who, "examine_time", Store.now(), "result", pass ? "通过" : "退回",
                    "reasons", c.str("opinion"), "img", imgs));
        }
        c.message = pass ? "审核通过" : "已退回";
        return null;
    }

    // ---- process reports (报告库 → 工序) ----

    /**
     * level 0 → units, 1 → divisional (f_name), 2 → sub-projects with level 4 (f_name, s_name),
     * 3 → sub-projects of the project; 4 → the reports of passed procedures under the names.
     */
    static Object reports(Call c) {
        long pid = c.need("project_id");
        long level = c.num("level", 0);
        String kw = c.str("keyword");
        List<JSONObject> out = new ArrayList<>();
        if (level == 4) {
            for (JSONObject p : Store.newestFirst(c.store.where("processes", r -> r.getLongValue("project_id") == pid && r.getIntValue("audit") == 2
                    && (!c.has("f_name") || c.str("f_name").equals(r.getString("f_name")))
                    && (!c.has("s_name") || c.str("s_name").equals(r.getString("s_name")))
                    && (!c.has("l_name") || c.str("l_name").equals(r.getString("l_name")))))) {
                for (JSONObject item : reportItems(c, p)) {
                    if (item.getString("name").contains(kw)) {
                        out.add(item);
                    }
                }
            }
            return obj("list", pageOf(c, out));
        }
        for (JSONObject f : c.store.where("wbs_f", r -> r.getLongValue("project_id") == pid
                && (level == 0 || level == 3 || c.str("f_name").equals(r.getString("f_name"))))) {
            if (level == 0) {
                out.add(obj("level", 1, "name", f.getString("f_name"), "f_name", f.getString("f_name")));
                continue;
            }
            for (JSONObject s : c.store.where("wbs_s", r -> r.getLongValue("f_id") == f.getLongValue("id")
                    && (level != 2 || c.str("s_name").equals(r.getString("s_name"))))) {
                if (level == 1) {
                    out.add(obj("level", 2, "name", s.getString("s_name"), "f_name", f.getString("f_name"), "s_name", s.getString("s_name")));
                    continue;
                }
                for (JSONObject t : c.store.where("wbs_t", r -> r.getLongValue("s_id") == s.getLongValue("id"))) {
                    for (JSONObject l : c.store.where("wbs_l", r -> r.getLongValue("t_id") == t.getLongValue("id"))) {
                        out.add(obj("level", 4, "name", l.getString("l_name"), "f_name", f.getString("f_name"),
                                "s_name", s.getString("s_name"), "l_name", l.getString("l_name")));
                    }
                }
            }
        }
        out.removeIf(r -> !r.getString("name").contains(kw));
        return obj("list", pageOf(c, out));
    }

    /**
     * Pages of 15 (the screens send no num).
     */
    static List<JSONObject> pageOf(Call c, List<JSONObject> rows) {
        int page = (int) Math.max(1, c.num("page", 1));
        int from = Math.min(rows.size(), (page - 1) * 15);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + 15)));
    }
}
