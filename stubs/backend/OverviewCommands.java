/*
 * Stand-in of the app's backend (development only, not the real server): the owner's and the
 * admin's home — project figures, dynamics, search, and the totals over all projects.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static backend.Call.obj;

class OverviewCommands {

    static void register(Map<String, Call.Command> m) {
        m.put("ownerIndex", OverviewCommands::ownerIndex);
        m.put("dynamicList", OverviewCommands::dynamicList);
        m.put("ownerSearch_v2", OverviewCommands::ownerSearch);
        m.put("overView", OverviewCommands::overView);
        m.put("overViewList", OverviewCommands::overViewList);
    }

    /**
     * The owner's (first) project: this month's and year's output, the latest reports, and the
     * caller's pending approvals (to-do type 14), meetings (4) and notices (12).
     */
    static Object ownerIndex(Call c) {
        List<JSONObject> projects = c.store.projectsOf(c.user());
        if (projects.isEmpty()) {
            throw new Call.Fail(2, "您还没有加入任何项目");
        }
        JSONObject p = projects.get(0);
        long pid = p.getLongValue("id");
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        double[] m = HomeCommands.monthFigures(c.store, pid, year, month);
        double[] y = HomeCommands.monthFigures(c.store, pid, year, 0);
        JSONObject daily = latestReport(c, pid, 1);
        JSONObject monthly = latestReport(c, pid, 2);
        JSONObject out = obj("project_id", pid, "project_name", p.getString("project_name"),
                "month_text", year + "年" + month + "月", "year_text", year + "年",
                "plan_value_m", HomeCommands.money(m[0]), "actual_value_m", HomeCommands.money(m[1]), "percent_m", HomeCommands.percent(m[0], m[1]),
                "plan_value_y", HomeCommands.money(y[0]), "actual_value_y", HomeCommands.money(y[1]), "percent_y", HomeCommands.percent(y[0], y[1]),
                "notice_d", daily == null ? "暂无日报" : "最新日报: " + Store.s(daily, "create_time").substring(0, 10),
                "url_d", daily == null ? "" : c.url(daily.getString("url")),
                "notice_m", monthly == null ? "暂无月报" : "最新月报: " + Store.s(monthly, "name"),
                "url_m", monthly == null ? "" : c.url(monthly.getString("url")));
        out.put("standbynumber", obj("approval", HomeCommands.pendingTodos(c, pid, JSONArray.parseArray("[14]")),
                "meeting", HomeCommands.pendingTodos(c, pid, JSONArray.parseArray("[4]")),
                "instructions", HomeCommands.pendingTodos(c, pid, JSONArray.parseArray("[12]"))));
        return out;
    }

    static JSONObject latestReport(Call c, long pid, int type) {
        List<JSONObject> rows = Store.newestFirst(KnowledgeCommands.reports(c, pid, type));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Dynamics of the project, newest first, paged, grouped by day. Filters: id or type (who:
     * the app sends the creator's user id under both names), date (that day and before).
     */
    static Object dynamicList(Call c) {
        c.user();
        long pid = c.need("project_id");
        long who = c.num("id", c.num("type", 0));
        String date = c.str("date");
        List<JSONObject> rows = dynamics(c, r -> r.getLongValue("project_id") == pid
                && (who == 0 || r.getLongValue("user_id") == who)
                && (date.isEmpty() || Store.s(r, "create_time").substring(0, 10).compareTo(date) <= 0));
        return obj("pages", c.pages(rows.size()), "page", (int) Math.max(1, c.num("page", 1)), "list", byDay(c, c.page(rows)));
    }

    static List<JSONObject> dynamics(Call c, Predicate<JSONObject> test) {
        return Store.newestFirst(c.store.where("dynamics", test));
    }

    static List<JSONObject> byDay(Call c, List<JSONObject> rows) {
        Map<String, List<JSONObject>> days = new LinkedHashMap<>();
        for (JSONObject d : rows) {
            String day = Store.s(d, "create_time").substring(0, 10);
            JSONObject u = c.store.user(d.getLongValue("user_id"));
            days.computeIfAbsent(day, k -> new ArrayList<>()).add(obj("type", d.getIntValue("type"),
                    "link_id", d.getLongValue("link_id"), "project_id", d.getLongValue("project_id"),
                    "details", obj("type", Store.s(d, "side_type")),
                    "nickname", u == null ? "" : u.getString("nick_name"),
                    "head_portrait", u == null ? "" : c.url(u.getString("head_portrait")),
                    "create_time", d.getString("create_time"), "content", Store.s(d, "content"), "date", day));
        }
        List<JSONObject> out = new ArrayList<>();
        days.forEach((day, list) -> out.add(obj("date", day, "dynamic", list)));
        return out;
    }

    /**
     * type 1 staff (nick name or mobile), 2 dynamics (content), 3 files (name); within
     * project_id when given.
     */
    static Object ownerSearch(Call c) {
        c.user();
        long pid = c.num("project_id", 0);
        long type = c.need("type");
        String kw = c.str("keyword");
        List<JSONObject> list;
        if (type == 1) {
            list = new ArrayList<>();
            for (JSONObject u : c.store.all("users")) {
                long uid = u.getLongValue("id");
                JSONObject m = c.store.first("members", r -> r.getLongValue("user_id") == uid
                        && (pid == 0 || r.getLongValue("project_id") == pid));
                if ((pid != 0 && m == null) || !(Store.s(u, "nick_name").contains(kw) || Store.s(u, "mobile").contains(kw))) {
                    continue;
                }
                list.add(obj("id", uid, "head_portrait", c.url(u.getString("head_portrait")), "nick_name", u.getString("nick_name"),
                        "mobile", u.getString("mobile"), "role", m == null ? u.getString("role") : m.getString("role"),
                        "status", m == null ? "" : c.store.name("member_status", m.getIntValue("status"))));
            }
            list = c.page(list);
        } else if (type == 2) {
            list = byDay(c, c.page(dynamics(c, r -> (pid == 0 || r.getLongValue("project_id") == pid)
                    && Store.s(r, "content").contains(kw))));
        } else if (type == 3) {
            list = new ArrayList<>();
            for (JSONObject f : c.page(c.store.where("files", r -> (pid == 0 || r.getLongValue("project_id") == pid)
                    && Store.s(r, "name").contains(kw)))) {
                list.add(obj("id", f.getLongValue("id"), "name", f.getString("name"), "url", c.url(f.getString("url"))));
            }
        } else {
            throw new Call.Fail(2, "参数错误: type");
        }
        return obj("type", (int) type, "list", list);
    }

    /**
     * Totals over all projects. Money in 万元, or 亿元 from 10000 万元 up.
     */
    static Object overView(Call c) {
        c.user();
        String today = Store.today();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        double yearMoney = 0;
        double amount = 0;
        for (JSONObject p : c.store.all("projects")) {
            yearMoney += HomeCommands.monthFigures(c.store, p.getLongValue("id"), year, 0)[1];
            amount += p.getDoubleValue("contract_amount");
        }
        return obj("start_project", String.valueOf(c.store.count("projects", r -> Store.s(r, "start_time").compareTo(today) <= 0)),
                "on_guard", String.valueOf(c.store.count("members", r -> r.getIntValue("status") == 1)),
                "withdraw_the_gang", String.valueOf(c.store.count("members", r -> r.getIntValue("status") == 3)),
                "safety_num", String.valueOf(patrolsOfKind(c, "safety")),
                "quality_num", String.valueOf(patrolsOfKind(c, "quality")),
                "yearMoney", HomeCommands.money(yearMoney >= 10000 ? yearMoney / 10000 : yearMoney),
                "yearMoneyUnit", yearMoney >= 10000 ? "亿元" : "万元",
                "allContractAmount", HomeCommands.money(amount >= 10000 ? amount / 10000 : amount),
                "allContractAmountUnit", amount >= 10000 ? "亿元" : "万元");
    }

    /**
     * Patrol records with a patrol type (lists.patrolType) of that kind among their types.
     */
    static int patrolsOfKind(Call c, String kind) {
        JSONArray types = c.store.list("patrolType");
        JSONArray ids = new JSONArray();
        for (int i = 0; types != null && i < types.size(); i++) {
            if (kind.equals(types.getJSONObject(i).getString("kind"))) {
                ids.add(types.getJSONObject(i).getLongValue("id"));
            }
        }
        return c.store.count("patrols", r -> r.getJSONArray("patrol_type").stream()
                .anyMatch(t -> Store.in(ids, ((Number) t).longValue())));
    }

    /**
     * Per project, paged: its leader and its counts of processes, patrols, side records and
     * risk records; with the number of dynamics in all and today.
     */
    static Object overViewList(Call c) {
        c.user();
        String today = Store.today();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : c.page(c.store.all("projects"))) {
            long pid = p.getLongValue("id");
            Predicate<JSONObject> of = r -> r.getLongValue("project_id") == pid;
            list.add(obj("id", String.valueOf(pid), "project_name", p.getString("project_name"),
                    "nickname", c.store.nick(p.getLongValue("leader_id")),
                    "procedure_num", String.valueOf(c.store.count("processes", of)),
                    "patrol_num", String.valueOf(c.store.count("patrols", of)),
                    "projectSide_num", String.valueOf(c.store.count("sides", of)),
                    "wind_control_num", String.valueOf(c.store.count("risks", of))));
        }
        return obj("cumulative_num", String.valueOf(c.store.count("dynamics", r -> true)),
                "today_trends_num", String.valueOf(c.store.count("dynamics", r -> Store.s(r, "create_time").startsWith(today))),
                "list", list);
    }
}
