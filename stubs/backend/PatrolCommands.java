/*
 * Stand-in of the app's backend (development only, not the real server): patrol records.
 * Patrols are kept in the "patrols" table; their company is one of the project's companies, whose
 * ids are also those of the contract sections (projectCompanyContract, answered by NoticeCommands
 * with the construction companies) the list filters by.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

class PatrolCommands {

    static void register(Map<String, Call.Command> m) {
        m.put("patrolName", PatrolCommands::patrolName);
        m.put("addPatrol_v2", PatrolCommands::add);
        m.put("patrolList", PatrolCommands::list);
        m.put("patrolDetail_v2", PatrolCommands::detail);
        m.put("editPatrol", PatrolCommands::edit);
        m.put("auditPatrol_v2", PatrolCommands::audit);
    }

    /**
     * The project's WBS names: level 1 the unit projects, 2 the divisional ones under f_name, 3 the
     * sub projects under f_name and s_name (company_id is accepted: the tree is the project's).
     */
    static Object patrolName(Call c) {
        long pid = HomeCommands.project(c).getLongValue("id");
        long level = c.num("level", 1);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : c.store.where("wbs_f", r -> r.getLongValue("project_id") == pid)) {
            if (level == 1) {
                out.add(obj("id", f.getLongValue("id"), "name", f.getString("f_name")));
                continue;
            }
            if (!f.getString("f_name").equals(c.str("f_name"))) {
                continue;
            }
            for (JSONObject s : c.store.where("wbs_s", r -> r.getLongValue("f_id") == f.getLongValue("id"))) {
                if (level == 2) {
                    out.add(obj("id", s.getLongValue("id"), "name", s.getString("s_name")));
                } else if (s.getString("s_name").equals(c.str("s_name"))) {
                    for (JSONObject t : c.store.where("wbs_t", r -> r.getLongValue("s_id") == s.getLongValue("id"))) {
                        out.add(obj("id", t.getLongValue("id"), "name", t.getString("t_name")));
                    }
                }
            }
        }
        return out;
    }

    /**
     * The fields add and edit send, put into the row (images as {type, img, url} when sent).
     */
    static void fill(Call c, JSONObject row) {
        for (String k : new String[]{"patrol_range", "patrol_time", "result", "construction", "problem", "opinion"}) {
            row.put(k, c.str(k));
        }
        row.put("company_id", c.need("company_id"));
        row.put("lng", c.str("lng"));
        row.put("lat", c.str("lat"));
        JSONArray types = new JSONArray();
        JSONArray sent = c.params.getJSONArray("patrol_type");
        for (int i = 0; sent != null && i < sent.size(); i++) {
            types.add(sent.getLongValue(i));
        }
        row.put("patrol_type", types);
        if (c.params.get("images") != null) {
            JSONArray images = new JSONArray();
            for (Object url : c.params.getJSONArray("images")) {
                images.add(obj("type", 1, "img", url, "url", url));
            }
            row.put("images", images);
        }
        row.put("status", 1);
    }

    /**
     * Each type 1 member of the project (the chief supervisor) audits the patrol.
     */
    static void askAudit(Call c, JSONObject p) {
        long pid = p.getLongValue("project_id");
        for (JSONObject m : c.store.where("members", r -> r.getLongValue("project_id") == pid && r.getIntValue("status") != 3)) {
            JSONObject u = c.store.user(m.getLongValue("user_id"));
            if (u != null && u.getIntValue("type") == 1 && u.getLongValue("id") != c.userId()) {
                Flow.todo(c, u.getLongValue("id"), pid, 13, 4, p.getLongValue("id"),
                        c.store.nick(c.userId()) + "提交了巡视记录，请审核");
            }
        }
    }

    static Object add(Call c) {
        long pid = HomeCommands.project(c).getLongValue("id");
        JSONObject p = obj("project_id", pid, "user_id", c.userId(), "images", new JSONArray(),
                "is_notice", c.num("is_notice", 0), "instruction_id", c.num("instruction_id", 0),
                "f_name", c.str("f_name"), "s_name", c.str("s_name"), "l_name", c.str("l_name"));
        fill(c, p);
        c.store.insert("patrols", p);
        askAudit(c, p);
        Flow.dynamic(c, pid, 4, p.getLongValue("id"), c.store.nick(c.userId()) + "添加了巡视记录");
        c.message = "提交成功";
        return null;
    }

    static String company(Call c, JSONObject p) {
        JSONObject co = c.store.get("companies", p.getLongValue("company_id"));
        return co == null ? "" : co.getString("name");
    }

    static Object list(Call c) {
        long pid = c.need("project_id");
        long company = c.num("company_id", 0);
        long type = c.num("type", 0);
        long uid = c.userId();
        List<JSONObject> rows = Store.newestFirst(c.store.where("patrols", r -> r.getLongValue("project_id") == pid
                && (company == 0 || r.getLongValue("company_id") == company)
                && (type == 0 || Store.in(r.getJSONArray("patrol_type"), type))));
        JSONObject project = c.store.get("projects", pid);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : c.page(rows)) {
            List<String> types = new ArrayList<>();
            for (Object t : p.getJSONArray("patrol_type")) {
                types.add(t.toString());
            }
            out.add(obj("id", p.getLongValue("id"), "company_name", company(c, p),
                    "patrol_member_name", c.store.nick(p.getLongValue("user_id")),
                    "project_name", project.getString("project_name"), "patrol_time", p.getString("patrol_time"),
                    "type", types, "can_edit", p.getLongValue("user_id") == uid && p.getIntValue("status") != 2 ? 1 : 0,
                    "status", p.getIntValue("status")));
        }
        return obj("list", out);
    }

    static JSONObject patrol(Call c) {
        JSONObject p = c.store.get("patrols", c.need("id"));
        if (p == null) {
            throw new Call.Fail(2, "巡视记录不存在");
        }
        return p;
    }

    static Object detail(Call c) {
        c.user();
        JSONObject p = patrol(c);
        StringBuilder names = new StringBuilder();
        for (Object t : p.getJSONArray("patrol_type")) {
            for (Object o : c.store.list("patrolType")) {
                if (((JSONObject) o).getLongValue("id") == ((Number) t).longValue()) {
                    names.append(names.length() > 0 ? "、" : "").append(((JSONObject) o).getString("name"));
                }
            }
        }
        return obj("id", p.getLongValue("id"), "patrol_member", c.store.nick(p.getLongValue("user_id")),
                "patrol_time", p.getString("patrol_time"), "company_name", company(c, p),
                "company_id", p.getLongValue("company_id"), "patrol_type_name", names.toString(),
                "patrol_type", p.getJSONArray("patrol_type"), "patrol_range", p.getString("patrol_range"),
                "result", p.getString("result"), "problem", p.getString("problem"), "opinion", p.getString("opinion"),
                "construction", p.getString("construction"), "f_name", p.getString("f_name"),
                "s_name", p.getString("s_name"), "l_name", p.getString("l_name"),
                "images", p.getJSONArray("images"), "status", p.getIntValue("status"),
                "reject_reasons", Store.s(p, "reject_reasons"),
                "reject_img", p.containsKey("reject_img") ? p.getJSONArray("reject_img") : new JSONArray());
    }

    /**
     * The creator's edit: the fields sent (the project levels only when sent) replace the stored
     * ones, and the patrol goes back to audit (the creator's rectify to-do, if any, is done).
     */
    static Object edit(Call c) {
        JSONObject p = patrol(c);
        if (p.getLongValue("user_id") != c.userId()) {
            throw new Call.Fail(2, "只能修改自己的巡视记录");
        }
        synchronized (c.store) {
            fill(c, p);
            for (String k : new String[]{"f_name", "s_name", "l_name"}) {
                if (c.has(k)) {
                    p.put(k, c.str(k));
                }
            }
        }
        Flow.done(c, 13, p.getLongValue("id"));
        askAudit(c, p);
        c.message = "修改成功";
        return null;
    }

    static Object audit(Call c) {
        JSONObject p = patrol(c);
        long status = c.need("status");
        if (status != 2 && status != 3) {
            throw new Call.Fail(2, "参数错误: status");
        }
        synchronized (c.store) {
            p.put("status", status);
            if (status == 3) {
                p.put("reject_reasons", c.str("reject_reasons"));
                p.put("reject_img", c.params.get("reject_img") == null ? new JSONArray() : c.params.getJSONArray("reject_img"));
            }
        }
        Flow.closeAll(c, 13, p.getLongValue("id"));
        if (status == 3) {
            Flow.todo(c, p.getLongValue("user_id"), p.getLongValue("project_id"), 13, 7, p.getLongValue("id"),
                    "您的巡视记录被退回，请整改后重新提交");
        }
        c.message = status == 2 ? "审核通过" : "已驳回";
        return null;
    }
}
