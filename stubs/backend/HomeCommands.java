/*
 * Stand-in of the app's backend (development only, not the real server): the project home of
 * managers and builders — projects, companies, banner figures, function grid, staff that can be
 * removed, to-dos, unread counts and the project's WBS.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

class HomeCommands {

    static void register(Map<String, Call.Command> m) {
        m.put("userProject", HomeCommands::userProject);
        m.put("userProjectAll", HomeCommands::userProjectAll);
        m.put("companyProject", HomeCommands::companyProject);
        m.put("projectCompany", HomeCommands::projectCompany);
        m.put("banner", HomeCommands::banner);
        m.put("functionList", HomeCommands::functionList);
        m.put("removeList", HomeCommands::removeList);
        m.put("countNeedDo", c -> obj("number", pendingTodos(c, c.need("project_id"), null)));
        m.put("needDealtWith", HomeCommands::needDealtWith);
        m.put("noreadnum", HomeCommands::noReadNum);
        m.put("spotConvenientlyPhotographUnreadNum_v2", c -> obj("number", unreadSsp(c, c.need("project_id"))));
        m.put("evaluate_process_list", HomeCommands::evaluateProcessList);
    }

    static JSONObject project(Call c) {
        JSONObject p = c.store.get("projects", c.need("project_id"));
        if (p == null) {
            throw new Call.Fail(2, "项目不存在");
        }
        return p;
    }

    static Object userProject(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : c.store.projectsOf(c.user())) {
            out.add(obj("id", p.getLongValue("id"), "project_name", p.getString("project_name")));
        }
        return out;
    }

    static Object userProjectAll(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : c.store.projectsOf(c.user())) {
            out.add(projectView(c, p));
        }
        return out;
    }

    /**
     * A project with its leader's name and its progress: all actual output so far against the
     * contract amount, in percent.
     */
    static JSONObject projectView(Call c, JSONObject p) {
        long id = p.getLongValue("id");
        double actual = 0;
        for (JSONObject s : c.store.where("schedules", r -> r.getLongValue("project_id") == id)) {
            for (Object v : s.getJSONArray("actual")) {
                actual += ((Number) v).doubleValue();
            }
        }
        double amount = p.getDoubleValue("contract_amount");
        return obj("id", id, "project_name", p.getString("project_name"),
                "percent", percent(amount, actual), "total_invest", money(amount) + "万元",
                "start_time", p.getString("start_time"), "end_time", p.getString("end_time"),
                "area", p.getString("area"), "project_manager", c.store.nick(p.getLongValue("leader_id")));
    }

    /**
     * The builder's company and its (first) project.
     */
    static Object companyProject(Call c) {
        long uid = c.userId();
        JSONObject m = c.store.first("members", r -> r.getLongValue("user_id") == uid && r.getIntValue("status") != 3);
        if (m == null) {
            throw new Call.Fail(2, "您还没有加入任何项目");
        }
        JSONObject p = c.store.get("projects", m.getLongValue("project_id"));
        JSONObject co = c.store.get("companies", m.getLongValue("company_id"));
        return obj("project", obj("id", p.getLongValue("id"), "project_name", p.getString("project_name")),
                "company_id", co == null ? 0 : co.getLongValue("id"), "company_name", co == null ? "" : co.getString("name"));
    }

    static Object projectCompany(Call c) {
        long pid = project(c).getLongValue("id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject pc : c.store.where("project_companies", r -> r.getLongValue("project_id") == pid)) {
            JSONObject co = c.store.get("companies", pc.getLongValue("company_id"));
            if (co != null) {
                out.add(obj("id", co.getLongValue("id"), "name", co.getString("name")));
            }
        }
        return out;
    }

    /**
     * This month's plan and actual output of the project (schedules), and its dynamics counted
     * this month and today.
     */
    static Object banner(Call c) {
        JSONObject p = project(c);
        long pid = p.getLongValue("id");
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        double[] pa = monthFigures(c.store, pid, year, month);
        int percent = pa[0] > 0 ? (int) Math.round(pa[1] * 100 / pa[0]) : 0;
        String ym = String.format("%04d-%02d", year, month);
        String today = Store.today();
        int monthDyn = c.store.count("dynamics", r -> r.getLongValue("project_id") == pid && Store.s(r, "create_time").startsWith(ym));
        int todayDyn = c.store.count("dynamics", r -> r.getLongValue("project_id") == pid && Store.s(r, "create_time").startsWith(today));
        return obj("plan", percent + "%", "now_month", month,
                "dynamic", obj("month", String.valueOf(monthDyn), "today", String.valueOf(todayDyn)),
                "project", obj("contract_number", p.getString("contract_number"), "start_time", p.getString("start_time")),
                "actual_value", money(pa[1]), "plan_value", money(pa[0]), "percent_value", Math.min(100, percent));
    }

    /**
     * {plan, actual} of one month (month 0: the whole year), in 万元.
     */
    static double[] monthFigures(Store store, long pid, int year, int month) {
        double[] out = new double[2];
        JSONObject s = store.first("schedules", r -> r.getLongValue("project_id") == pid && r.getIntValue("year") == year);
        if (s != null) {
            JSONArray plan = s.getJSONArray("plan");
            JSONArray actual = s.getJSONArray("actual");
            for (int i = 0; i < 12; i++) {
                if (month == 0 || month == i + 1) {
                    out[0] += i < plan.size() ? plan.getDoubleValue(i) : 0;
                    out[1] += i < actual.size() ? actual.getDoubleValue(i) : 0;
                }
            }
        }
        return out;
    }

    /**
     * part of whole in percent, to one decimal; 0 when there is no whole.
     */
    static double percent(double whole, double part) {
        return whole > 0 ? Math.round(part * 1000 / whole) / 10.0 : 0.0;
    }

    static String money(double v) {
        return new BigDecimal(String.valueOf(Math.round(v * 100) / 100.0)).stripTrailingZeros().toPlainString();
    }

    /**
     * The grid of the caller's role; each badge counts the caller's pending to-dos of the kinds
     * the function leads to (or, for "badge": "ssp", the unread photos).
     */
    static Object functionList(Call c) {
        long pid = project(c).getLongValue("id");
        int type = c.user().getIntValue("type");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : c.store.where("functions", r -> Store.in(r.getJSONArray("roles"), type))) {
            int notice = "ssp".equals(f.getString("badge")) ? unreadSsp(c, pid)
                    : pendingTodos(c, pid, f.getJSONArray("todo_types"));
            out.add(obj("id", f.getIntValue("id"), "name", f.getString("name"), "img", c.url(f.getString("img")),
                    "notice", notice, "project_id", pid));
        }
        return out;
    }

    /**
     * Staff on post whose planned term (plan_end_time) has run out, and staff whose removal is
     * pending (status 2, addRemove), other than the caller.
     */
    static Object removeList(Call c) {
        long pid = project(c).getLongValue("id");
        long uid = c.userId();
        String today = Store.today();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : c.store.where("members", r -> r.getLongValue("project_id") == pid
                && r.getLongValue("user_id") != uid && (r.getIntValue("status") == 2 || r.getIntValue("status") == 1
                && !Store.s(r, "plan_end_time").isEmpty() && Store.s(r, "plan_end_time").compareTo(today) <= 0))) {
            JSONObject u = c.store.user(m.getLongValue("user_id"));
            out.add(obj("user_id", u.getLongValue("id"), "head_portrait", c.url(u.getString("head_portrait")),
                    "nick_name", u.getString("nick_name"), "mobile", u.getString("mobile"),
                    "role", m.getString("role"), "status", c.store.name("member_status", m.getIntValue("status"))));
        }
        return out;
    }

    /**
     * The caller's pending (status 1) to-dos in the project, of the given types (null: all).
     */
    static int pendingTodos(Call c, long pid, JSONArray types) {
        long uid = c.userId();
        return c.store.count("todos", r -> r.getLongValue("user_id") == uid && r.getLongValue("project_id") == pid
                && r.getIntValue("status") == 1 && (types == null || Store.in(types, r.getIntValue("type"))));
    }

    /**
     * Photos of the project by others that the caller has not opened (read_by holds who has).
     */
    static int unreadSsp(Call c, long pid) {
        long uid = c.userId();
        return c.store.count("ssp", r -> r.getLongValue("project_id") == pid && r.getLongValue("user_id") != uid
                && !Store.in(r.getJSONArray("read_by"), uid));
    }

    static Object needDealtWith(Call c) {
        long pid = c.need("project_id");
        long uid = c.userId();
        List<JSONObject> rows = c.store.where("todos", r -> r.getLongValue("user_id") == uid && r.getLongValue("project_id") == pid);
        rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("id")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : c.page(rows)) {
            out.add(obj("id", t.getLongValue("id"), "type", t.getIntValue("type"),
                    "type_name", c.store.name("todo_type", t.getIntValue("type")),
                    "operation_type", t.getIntValue("operation_type"),
                    "operation_type_name", c.store.name("todo_operation", t.getIntValue("operation_type")),
                    "link_id", t.getLongValue("link_id"), "status", t.getIntValue("status"),
                    "status_name", c.store.name("todo_status", t.getIntValue("status")),
                    "procedure_id", t.getLongValue("procedure_id"), "side_type", t.getIntValue("side_type"),
                    "approval_status", t.getIntValue("approval_status"), "link_status", linkStatus(c, t),
                    "create_time", t.getString("create_time"), "content", t.getString("content")));
        }
        return out;
    }

    /**
     * Where the record of a to-do type is kept: brief (3) and notice (12) to-dos open their
     * detail with the record's status.
     */
    static final Map<Integer, String> LINKED_TABLES = Map.of(3, "briefs", 12, "notices");

    /**
     * The status of the record the to-do is on: the to-do's own link_status when its maker put
     * one, else the record's status_id (or status) as it stands now.
     */
    static int linkStatus(Call c, JSONObject t) {
        if (t.containsKey("link_status")) {
            return t.getIntValue("link_status");
        }
        String table = LINKED_TABLES.get(t.getIntValue("type"));
        JSONObject r = table == null ? null : c.store.get(table, t.getLongValue("link_id"));
        return r == null ? 0 : r.getIntValue(r.containsKey("status_id") ? "status_id" : "status");
    }

    /**
     * The caller's news in the project with is_read as asked (1 unread, 2 read).
     */
    static Object noReadNum(Call c) {
        long pid = c.need("project_id");
        long uid = c.userId();
        long isRead = c.num("is_read", 1);
        return obj("num", c.store.count("news", r -> r.getLongValue("user_id") == uid
                && r.getLongValue("project_id") == pid && r.getIntValue("is_read") == isRead));
    }

    /**
     * The project's WBS, flattened: each level carries its parents' names. company_id is
     * accepted and not used.
     */
    static Object evaluateProcessList(Call c) {
        long pid = project(c).getLongValue("id");
        Map<Long, JSONObject> f = new HashMap<>(), s = new HashMap<>(), t = new HashMap<>(), l = new HashMap<>(), pr = new HashMap<>();
        List<JSONObject> fl = new ArrayList<>(), sl = new ArrayList<>(), tl = new ArrayList<>(), ll = new ArrayList<>(),
                pl = new ArrayList<>(), stl = new ArrayList<>();
        for (JSONObject r : c.store.where("wbs_f", r -> r.getLongValue("project_id") == pid)) {
            f.put(r.getLong("id"), r);
            fl.add(obj("id", r.getLongValue("id"), "f_name", r.getString("f_name"), "f_type", r.getIntValue("f_type"),
                    "pile_unit", r.getString("pile_unit")));
        }
        for (JSONObject r : c.store.where("wbs_s", r -> f.containsKey(r.getLong("f_id")))) {
            JSONObject fr = f.get(r.getLong("f_id"));
            s.put(r.getLong("id"), obj("f_name", fr.getString("f_name"), "s_name", r.getString("s_name")));
            sl.add(obj("id", r.getLongValue("id"), "f_name", fr.getString("f_name"), "s_name", r.getString("s_name")));
        }
        for (JSONObject r : c.store.where("wbs_t", r -> s.containsKey(r.getLong("s_id")))) {
            JSONObject sr = s.get(r.getLong("s_id"));
            JSONObject row = obj("id", r.getLongValue("id"), "f_name", sr.getString("f_name"), "s_name", sr.getString("s_name"),
                    "t_name", r.getString("t_name"));
            t.put(r.getLong("id"), row);
            tl.add(row);
        }
        for (JSONObject r : c.store.where("wbs_l", r -> t.containsKey(r.getLong("t_id")))) {
            JSONObject tr = t.get(r.getLong("t_id"));
            l.put(r.getLong("id"), r);
            ll.add(obj("l_name_id", r.getLongValue("id"), "f_name", tr.getString("f_name"), "s_name", tr.getString("s_name"),
                    "t_name", tr.getString("t_name"), "l_name", r.getString("l_name")));
        }
        for (JSONObject r : c.store.where("process_types", r -> l.containsKey(r.getLong("l_id")))) {
            pr.put(r.getLong("id"), r);
            pl.add(obj("l_name_id", r.getLongValue("l_id"), "process_id", r.getLongValue("id"), "process_name", r.getString("process_name")));
        }
        for (JSONObject r : c.store.where("side_types", r -> pr.containsKey(r.getLong("process_id")))) {
            stl.add(obj("process_id", r.getLongValue("process_id"), "side_type_id", r.getLongValue("side_type_id"),
                    "side_type_name", r.getString("side_type_name")));
        }
        return obj("f_name_list", fl, "s_name_list", sl, "t_name_list", tl, "l_name_list", ll,
                "process_list", pl, "side_type_list", stl);
    }
}
