/*
 * Stand-in of the app's backend (development only, not the real server): schedules, monthly plans, project briefs and ledgers.
 * Plan figures: each project's monthly plan and actual output (seed.json "schedules", as the home
 * banner shows them) shared out over its sub-projects by the seeded "plan_parts" (sub-project, its
 * construction company and share). Ledgers: seeded items reported for inspection ("ledger_items",
 * each under a contract item of "contract_items"), declared by the supervisors ("declarations").
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;
import static backend.HomeCommands.money;

class ScheduleCommands {

    static void register(Map<String, Call.Command> m) {
        m.put("scheduleMonth", ScheduleCommands::scheduleMonth);
        m.put("scheduleYearList", ScheduleCommands::scheduleYearList);
        m.put("scheduleMonthSummary", ScheduleCommands::scheduleMonthSummary);
        m.put("scheduleYearDetail", ScheduleCommands::scheduleYearDetail);
        m.put("activityList", ScheduleCommands::activityList);
        m.put("addActivity", ScheduleCommands::addActivity);
        m.put("activityDetail", ScheduleCommands::activityDetail);
        m.put("auditActivities", ScheduleCommands::auditActivities);
        m.put("auditLedgerList", ScheduleCommands::auditLedgerList);
        m.put("auditLedgerDetail", ScheduleCommands::auditLedgerDetail);
        m.put("addAuditLedger", ScheduleCommands::addAuditLedger);
        m.put("measuringLedgerList", ScheduleCommands::measuringLedgerList);
        m.put("measuringLedgerDetail", ScheduleCommands::measuringLedgerDetail);
    }

    // ---- schedules ----

    /**
     * {year, month} asked, each defaulting to the current one.
     */
    static int[] yearMonth(Call c) {
        Calendar now = Calendar.getInstance();
        return new int[]{(int) c.num("year", now.get(Calendar.YEAR)), (int) c.num("month", now.get(Calendar.MONTH) + 1)};
    }

    /**
     * The project's plan parts (of company_id when sent), each with its f_name and l_name.
     */
    static List<JSONObject> parts(Call c, long pid) {
        long company = c.num("company_id", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : c.store.where("plan_parts", r -> r.getLongValue("project_id") == pid
                && (company == 0 || r.getLongValue("company_id") == company))) {
            JSONObject l = c.store.get("wbs_l", p.getLongValue("l_id"));
            JSONObject t = c.store.get("wbs_t", l.getLongValue("t_id"));
            JSONObject s = c.store.get("wbs_s", t.getLongValue("s_id"));
            JSONObject f = c.store.get("wbs_f", s.getLongValue("f_id"));
            out.add(obj("company_id", p.getLongValue("company_id"), "share", p.getDoubleValue("share"),
                    "f_name", f.getString("f_name"), "l_name", l.getString("l_name")));
        }
        return out;
    }

    /**
     * {plan, actual} of a part in the month (0: the whole year).
     */
    static double[] figures(Call c, long pid, JSONObject part, int year, int month) {
        double[] all = HomeCommands.monthFigures(c.store, pid, year, month);
        double share = part.getDoubleValue("share");
        return new double[]{all[0] * share, all[1] * share};
    }

    static String status(double plan, double actual) {
        return actual <= 0 ? "未开始" : actual >= plan ? "已完成" : "未完成";
    }

    /**
     * A month's plan and actual output per unit project, with the month's totals.
     */
    static Object scheduleMonth(Call c) {
        c.user();
        long pid = HomeCommands.project(c).getLongValue("id");
        int[] ym = yearMonth(c);
        Map<String, double[]> units = new LinkedHashMap<>();
        double plan = 0, actual = 0;
        for (JSONObject part : parts(c, pid)) {
            double[] f = figures(c, pid, part, ym[0], ym[1]);
            double[] sum = units.computeIfAbsent(part.getString("f_name"), k -> new double[2]);
            sum[0] += f[0];
            sum[1] += f[1];
            plan += f[0];
            actual += f[1];
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> u : units.entrySet()) {
            double[] v = u.getValue();
            rows.add(obj("f_name", u.getKey(), "plan_value", new BigDecimal(money(v[0])), "actual_value", new BigDecimal(money(v[1])),
                    "percent", HomeCommands.percent(v[0], v[1])));
        }
        return obj("year", ym[0], "month", ym[1], "percent", HomeCommands.percent(plan, actual),
                "month_plan", money(plan), "month_actual", money(actual), "list", c.page(rows));
    }

    /**
     * The current year month by month, one row per construction company with a plan.
     */
    static Object scheduleYearList(Call c) {
        c.user();
        long pid = HomeCommands.project(c).getLongValue("id");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<JSONObject> rows = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            Map<Long, double[]> companies = new LinkedHashMap<>();
            for (JSONObject part : parts(c, pid)) {
                double[] f = figures(c, pid, part, year, month);
                double[] sum = companies.computeIfAbsent(part.getLongValue("company_id"), k -> new double[2]);
                sum[0] += f[0];
                sum[1] += f[1];
            }
            for (Map.Entry<Long, double[]> e : companies.entrySet()) {
                double[] v = e.getValue();
                if (v[0] > 0 || v[1] > 0) {
                    rows.add(obj("year", year, "month", month, "company_id", e.getKey(), "percentage", HomeCommands.percent(v[0], v[1]),
                            "status_name", status(v[0], v[1]), "plan_value", new BigDecimal(money(v[0])),
                            "actual_money", new BigDecimal(money(v[1]))));
                }
            }
        }
        return obj("list", c.page(rows));
    }

    /**
     * A month's sub-projects (of unit project f_name when sent), values as text.
     */
    static Object scheduleMonthSummary(Call c) {
        c.user();
        long pid = HomeCommands.project(c).getLongValue("id");
        int[] ym = yearMonth(c);
        String unit = c.str("f_name");
        List<JSONObject> rows = new ArrayList<>();
        double plan = 0, actual = 0;
        for (JSONObject part : parts(c, pid)) {
            if (!unit.isEmpty() && !unit.equals(part.getString("f_name"))) {
                continue;
            }
            double[] f = figures(c, pid, part, ym[0], ym[1]);
            plan += f[0];
            actual += f[1];
            rows.add(obj("f_name", part.getString("f_name"), "l_name", part.getString("l_name"),
                    "status_name", status(f[0], f[1]), "plan_value", money(f[0]), "actual_value", money(f[1])));
        }
        return obj("month_plan", money(plan), "month_actual", money(actual), "list", c.page(rows));
    }

    /**
     * The current year's months with their totals and the project's chart.
     */
    static Object scheduleYearDetail(Call c) {
        c.user();
        long pid = HomeCommands.project(c).getLongValue("id");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<JSONObject> parts = parts(c, pid);
        List<JSONObject> rows = new ArrayList<>();
        double plan = 0, actual = 0;
        for (int month = 1; month <= 12; month++) {
            double p = 0, a = 0;
            for (JSONObject part : parts) {
                double[] f = figures(c, pid, part, year, month);
                p += f[0];
                a += f[1];
            }
            plan += p;
            actual += a;
            rows.add(obj("year", year, "month", month, "plan", money(p), "actual", money(a)));
        }
        JSONObject chart = c.store.first("schedule_charts", r -> r.getLongValue("project_id") == pid);
        return obj("img", chart == null ? "" : c.url(chart.getString("img")), "all_plan", money(plan),
                "all_actual", money(actual), "list", rows);
    }

    // ---- project briefs ----

    static JSONObject brief(Call c) {
        JSONObject b = c.store.get("briefs", c.need("id"));
        if (b == null) {
            throw new Call.Fail(2, "简报不存在");
        }
        return b;
    }

    static String briefType(Call c, JSONObject b) {
        JSONArray types = c.store.list("activityType");
        for (int i = 0; types != null && i < types.size(); i++) {
            if (types.getJSONObject(i).getLongValue("id") == b.getLongValue("type")) {
                return types.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    /**
     * The project's briefs, newest briefing first; "type" and the day range on briefing_time.
     */
    static Object activityList(Call c) {
        c.user();
        long pid = HomeCommands.project(c).getLongValue("id");
        long type = c.num("type", 0);
        String from = c.str("start_time"), to = c.str("end_time");
        List<JSONObject> rows = c.store.where("briefs", r -> r.getLongValue("project_id") == pid
                && (type == 0 || r.getLongValue("type") == type)
                && (from.isEmpty() || Store.s(r, "briefing_time").compareTo(from) >= 0)
                && (to.isEmpty() || Store.s(r, "briefing_time").substring(0, 10).compareTo(to) <= 0));
        rows.sort((a, b) -> (Store.s(b, "briefing_time") + b.getLongValue("id")).compareTo(Store.s(a, "briefing_time") + a.getLongValue("id")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : c.page(rows)) {
            out.add(obj("id", b.getLongValue("id"), "name", b.getString("name"), "type", briefType(c, b),
                    "status", b.getIntValue("status"), "status_name", c.store.name("brief_status", b.getIntValue("status")),
                    "briefing_time", b.getString("briefing_time")));
        }
        return obj("list", out);
    }

    /**
     * Stores the brief (waiting for approval) and gives each chief supervisor (type 1) of the
     * project a to-do to approve it; the project's feed gets a dynamic.
     */
    static Object addActivity(Call c) {
        long uid = c.userId();
        long pid = HomeCommands.project(c).getLongValue("id");
        JSONArray images = c.params.getJSONArray("images");
        JSONObject b = c.store.insert("briefs", obj("project_id", pid, "record_by", uid, "type", c.need("type"),
                "name", c.needStr("name"), "place", c.str("place"), "briefing_time", c.needStr("briefing_time"),
                "summary", c.str("summary"), "briefing_content", c.str("briefing_content"),
                "images", images == null ? new JSONArray() : images, "lng", c.str("lng"), "lat", c.str("lat"), "status", 1));
        long id = b.getLongValue("id");
        String content = c.store.nick(uid) + "提交了工程简报《" + b.getString("name") + "》";
        for (JSONObject m : c.store.where("members", r -> r.getLongValue("project_id") == pid && r.getIntValue("status") != 3)) {
            JSONObject u = c.store.user(m.getLongValue("user_id"));
            if (u != null && u.getIntValue("type") == 1 && u.getLongValue("id") != uid) {
                Flow.todo(c, u.getLongValue("id"), pid, 3, 4, id, content + "，请审核");
            }
        }
        Flow.dynamic(c, pid, 2, id, content);
        c.message = "提交成功";
        return null;
    }

    static Object activityDetail(Call c) {
        c.user();
        JSONObject b = brief(c);
        JSONArray images = b.getJSONArray("images");
        List<String> attachment = new ArrayList<>();
        for (int i = 0; images != null && i < images.size(); i++) {
            attachment.add(c.url(images.getString(i)));
        }
        return obj("id", b.getLongValue("id"), "name", b.getString("name"), "type", briefType(c, b),
                "briefing_time", b.getString("briefing_time"), "place", b.getString("place"),
                "briefing_content", b.getString("briefing_content"), "summary", b.getString("summary"),
                "attachment", attachment, "record_by", c.store.nick(b.getLongValue("record_by")),
                "compere", Store.s(b, "compere"), "audit_reason", Store.s(b, "audit_reason"));
    }

    /**
     * A chief supervisor approves (status 2) or returns (3) a waiting brief; its to-dos close.
     */
    static Object auditActivities(Call c) {
        if (c.user().getIntValue("type") != 1) {
            throw new Call.Fail(2, "您没有审核权限");
        }
        JSONObject b = brief(c);
        long status = c.need("status");
        if (status != 2 && status != 3) {
            throw new Call.Fail(2, "参数错误: status");
        }
        synchronized (c.store) {
            if (b.getIntValue("status") != 1) {
                throw new Call.Fail(2, "该简报已审核");
            }
            b.put("status", (int) status);
            b.put("audit_reason", c.str("audit_reason"));
            b.put("audit_by", c.userId());
        }
        Flow.closeAll(c, 3, b.getLongValue("id"));
        c.message = status == 2 ? "审核通过" : "已退回";
        return null;
    }

    // ---- ledgers ----

    static List<JSONObject> ledgerRows(Call c, String table) {
        long pid = HomeCommands.project(c).getLongValue("id");
        long company = c.num("company_id", 0);
        String word = c.str("key_word");
        return c.store.where(table, r -> r.getLongValue("project_id") == pid
                && (company == 0 || r.getLongValue("company_id") == company)
                && (Store.s(r, "code").contains(word) || Store.s(r, "name").contains(word)));
    }

    /**
     * Items reported for inspection, newest first; company_id and key_word (code or name).
     */
    static Object auditLedgerList(Call c) {
        c.user();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : c.page(Store.newestFirst(ledgerRows(c, "ledger_items")))) {
            out.add(obj("id", r.getLongValue("id"), "code", r.getString("code"), "name", r.getString("name"),
                    "status", r.getIntValue("status"), "inspection_moeny", r.getString("inspection_moeny"),
                    "f_name", r.getString("f_name"), "s_name", r.getString("s_name"), "l_name", r.getString("l_name"),
                    "inspection_num", r.getString("inspection_num"), "unit", r.getString("unit"),
                    "create_time", r.getString("create_time")));
        }
        return obj("list", out);
    }

    static JSONObject ledgerItem(Call c) {
        JSONObject r = c.store.get("ledger_items", c.need("id"));
        if (r == null) {
            throw new Call.Fail(2, "台账不存在");
        }
        return r;
    }

    /**
     * Supervision engineers (types 1 and 2) declare items not yet declared.
     */
    static boolean mayAudit(Call c, JSONObject item) {
        int type = c.user().getIntValue("type");
        return (type == 1 || type == 2) && item.getIntValue("status") == 1;
    }

    /**
     * One item; a declared one shows who declared it and when, else the caller and now.
     */
    static Object auditLedgerDetail(Call c) {
        c.user();
        JSONObject r = ledgerItem(c);
        long id = r.getLongValue("id");
        JSONObject d = c.store.first("declarations", x -> x.getLongValue("ledger_id") == id);
        JSONObject co = c.store.get("companies", r.getLongValue("company_id"));
        JSONObject periods = c.store.first("periods", x -> x.getLongValue("project_id") == r.getLongValue("project_id"));
        return obj("company_name", co == null ? "" : co.getString("name"), "code", r.getString("code"),
                "f_name", r.getString("f_name"), "l_name", r.getString("l_name"), "create_time", r.getString("create_time"),
                "inspection_num", r.getString("inspection_num"), "inspection_moeny", r.getString("inspection_moeny"),
                "unit", r.getString("unit"), "check_name", c.store.nick(d == null ? c.userId() : d.getLongValue("user_id")),
                "now_time", d == null ? Store.now() : d.getString("create_time"), "is_verify", mayAudit(c, r) ? 1 : 2,
                "mileage", Store.s(r, "mileage"), "periods", d == null ? r.getIntValue("periods") : Integer.parseInt(d.getString("periods")),
                "periods_lists", periods == null ? new JSONArray() : periods.getJSONArray("lists"));
    }

    /**
     * Declares the item: the quantity and amount (within what was inspected) for the period go
     * into the measuring ledger, and the item is audited.
     */
    static Object addAuditLedger(Call c) {
        c.user();
        JSONObject r = ledgerItem(c);
        double num = Double.parseDouble(c.needStr("declare_num"));
        double money = Double.parseDouble(c.needStr("declare_moeny"));
        String periods = c.needStr("periods");
        if (num <= 0 || num > Double.parseDouble(r.getString("inspection_num"))
                || money > Double.parseDouble(r.getString("inspection_moeny"))) {
            throw new Call.Fail(2, "申报数量或金额超出报验");
        }
        synchronized (c.store) {
            if (!mayAudit(c, r)) {
                throw new Call.Fail(2, r.getIntValue("status") == 1 ? "您没有审核权限" : "该台账已审核");
            }
            r.put("status", 2);
            c.store.insert("declarations", obj("project_id", r.getLongValue("project_id"), "ledger_id", r.getLongValue("id"),
                    "item_id", r.getLongValue("item_id"), "user_id", c.userId(), "declare_num", c.str("declare_num"),
                    "declare_moeny", c.str("declare_moeny"), "periods", periods));
        }
        c.message = "审核成功";
        return null;
    }

    static double sum(List<JSONObject> rows, String key) {
        double s = 0;
        for (JSONObject r : rows) {
            s += Double.parseDouble(r.getString(key));
        }
        return s;
    }

    /**
     * Contract items with the quantities and amounts declared on them so far.
     */
    static Object measuringLedgerList(Call c) {
        c.user();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : c.page(ledgerRows(c, "contract_items"))) {
            List<JSONObject> ds = c.store.where("declarations", d -> d.getLongValue("item_id") == item.getLongValue("id"));
            out.add(obj("id", item.getLongValue("id"), "num_id", item.getLongValue("num_id"), "code", item.getString("code"),
                    "name", item.getString("name"), "unit", item.getString("unit"),
                    "all_declare_num", money(sum(ds, "declare_num")), "all_declare_money", money(sum(ds, "declare_moeny")),
                    "contract_num", item.getString("contract_num"), "contract_money", item.getString("contract_money")));
        }
        return obj("list", out);
    }

    /**
     * A contract item's declarations, each with the inspected item it declared.
     */
    static Object measuringLedgerDetail(Call c) {
        c.user();
        JSONObject item = c.store.get("contract_items", c.need("id"));
        if (item == null || item.getLongValue("num_id") != c.need("num_id")) {
            throw new Call.Fail(2, "清单不存在");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : Store.newestFirst(c.store.where("declarations", x -> x.getLongValue("item_id") == item.getLongValue("id")))) {
            JSONObject r = c.store.get("ledger_items", d.getLongValue("ledger_id"));
            list.add(obj("obj_name", r.getString("l_name"), "declare_num", d.getString("declare_num"),
                    "declare_moeny", d.getString("declare_moeny"), "declaration_time", d.getString("create_time"),
                    "inspection_num", r.getString("inspection_num"), "inspection_moeny", r.getString("inspection_moeny"),
                    "create_time", r.getString("create_time")));
        }
        JSONObject co = c.store.get("companies", item.getLongValue("company_id"));
        return obj("company_name", co == null ? "" : co.getString("name"), "name", item.getString("name"),
                "unit", item.getString("unit"), "list", list);
    }
}
