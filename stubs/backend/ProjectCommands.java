/*
 * Stand-in of the app's backend (development only, not the real server): projects, dynamics and staff.
 * Reference data in seed-project.json: project_infos (city, type, figures, constructor), project_sections
 * (participating companies), provinces, staff_infos (job number, sex), the lists projectType,
 * userRole and userStatus (ids = member status), and the wisdom menu. Records: applies (addApply);
 * removals are kept on the member row (status 2, intention, remove_time).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

class ProjectCommands {

    static void register(Map<String, Call.Command> m) {
        m.put("wisdomIndex", ProjectCommands::wisdomIndex);
        m.put("projectDetail", ProjectCommands::projectDetail);
        m.put("areaList", c -> c.store.all("provinces"));
        m.put("projectList", ProjectCommands::projectList);
        m.put("leaderDynamicList", ProjectCommands::leaderDynamicList);
        m.put("userList", ProjectCommands::userList);
        m.put("userListAll", ProjectCommands::userListAll);
        m.put("userInfo", ProjectCommands::userInfo);
        m.put("applyMemberList", ProjectCommands::applyMemberList);
        m.put("addApply", ProjectCommands::addApply);
        m.put("userApply", ProjectCommands::userApply);
        m.put("removeMemberList", ProjectCommands::removeMemberList);
        m.put("addRemove", ProjectCommands::addRemove);
    }

    /**
     * The owner's "wisdom" menu of the project: [{id, name, img}] (seed-project.json "wisdom").
     */
    static Object wisdomIndex(Call c) {
        c.user();
        HomeCommands.project(c);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : c.store.all("wisdom")) {
            out.add(obj("id", w.getLongValue("id"), "name", w.getString("name"), "img", c.url(w.getString("img"))));
        }
        return out;
    }

    static JSONObject info(Call c, long pid) {
        JSONObject i = c.store.first("project_infos", r -> r.getLongValue("project_id") == pid);
        return i == null ? new JSONObject() : i;
    }

    static String company(Call c, long id) {
        JSONObject co = c.store.get("companies", id);
        return co == null ? "" : co.getString("name");
    }

    /**
     * One project by id with its constructor (build_info, always there) and participating
     * companies (company_info, maybe empty).
     */
    static Object projectDetail(Call c) {
        c.user();
        JSONObject p = c.store.get("projects", c.need("id"));
        if (p == null) {
            throw new Call.Fail(2, "项目不存在");
        }
        long pid = p.getLongValue("id");
        JSONObject i = info(c, pid);
        JSONObject contact = c.store.user(i.getLongValue("build_contact_id"));
        List<JSONObject> companies = new ArrayList<>();
        for (JSONObject s : c.store.where("project_sections", r -> r.getLongValue("project_id") == pid)) {
            companies.add(obj("company_name", company(c, s.getLongValue("company_id")), "contract_number", s.getString("contract_number"),
                    "start_pile", s.getString("start_pile"), "end_pile", s.getString("end_pile"),
                    "contacts_name", s.getString("contacts_name"), "contacts_phone", s.getString("contacts_phone")));
        }
        return obj("project_name", p.getString("project_name"), "contract_number", p.getString("contract_number"),
                "formal_number", Store.s(i, "formal_number"), "project_manager", c.store.nick(p.getLongValue("leader_id")),
                "total_invest", Store.s(i, "total_invest"), "build_fee", Store.s(i, "build_fee"),
                "contract_amount", HomeCommands.money(p.getDoubleValue("contract_amount")) + "万元", "area", p.getString("area"),
                "start_time", p.getString("start_time"), "time", Store.s(i, "time"),
                "build_info", obj("build_company_name", company(c, i.getLongValue("build_company_id")),
                        "nickname", contact == null ? "" : contact.getString("nick_name"),
                        "mobile", contact == null ? "" : contact.getString("mobile")),
                "company_info", companies);
    }

    /**
     * The caller's projects; filters city_id, project_type (0 = all), start_time (started on or
     * after it); paged.
     */
    static Object projectList(Call c) {
        long city = c.num("city_id", 0);
        long type = c.num("project_type", 0);
        String start = c.str("start_time");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : c.store.projectsOf(c.user())) {
            JSONObject i = info(c, p.getLongValue("id"));
            if ((city == 0 || i.getLongValue("city_id") == city) && (type == 0 || i.getLongValue("project_type") == type)
                    && Store.s(p, "start_time").compareTo(start) >= 0) {
                rows.add(HomeCommands.projectView(c, p));
            }
        }
        return obj("list", c.page(rows));
    }

    /**
     * The dynamics of project_id, newest first, paged, as one flat list.
     */
    static Object leaderDynamicList(Call c) {
        c.user();
        long pid = c.need("project_id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject day : OverviewCommands.byDay(c, c.page(OverviewCommands.dynamics(c, r -> r.getLongValue("project_id") == pid)))) {
            for (Object d : day.getJSONArray("dynamic")) {
                list.add((JSONObject) d);
            }
        }
        return obj("list", list);
    }

    /**
     * A member row as the staff lists show it: the user with the member's role and status.
     */
    static JSONObject staff(Call c, JSONObject u, JSONObject m) {
        return obj("id", u.getLongValue("id"), "head_portrait", c.url(u.getString("head_portrait")),
                "nick_name", u.getString("nick_name"), "mobile", u.getString("mobile"),
                "role", m == null ? u.getString("role") : m.getString("role"),
                "status", m == null ? "未在项目" : c.store.name("member_status", m.getIntValue("status")));
    }

    static String listName(Call c, String list, long id) {
        JSONArray rows = c.store.list(list);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.getJSONObject(i).getLongValue("id") == id) {
                return rows.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    /**
     * Staff of project_id (of all the caller's projects when absent); filters status (member
     * status) and role (userRole id); paged.
     */
    static Object userList(Call c) {
        long pid = c.num("project_id", 0);
        long status = c.num("status", 0);
        String role = c.has("role") ? listName(c, "userRole", c.num("role", 0)) : "";
        List<Long> projects = new ArrayList<>();
        for (JSONObject p : c.store.projectsOf(c.user())) {
            projects.add(p.getLongValue("id"));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : c.store.where("members", r -> (pid == 0 ? projects.contains(r.getLongValue("project_id")) : r.getLongValue("project_id") == pid)
                && (status == 0 || r.getIntValue("status") == status) && (role.isEmpty() || role.equals(r.getString("role"))))) {
            rows.add(staff(c, c.store.user(m.getLongValue("user_id")), m));
        }
        return obj("list", c.page(rows));
    }

    /**
     * Every user, by keyword in the name or mobile; paged. Role and status of their first project.
     */
    static Object userListAll(Call c) {
        c.user();
        String kw = c.str("keyword");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : c.store.all("users")) {
            if (Store.s(u, "nick_name").contains(kw) || Store.s(u, "mobile").contains(kw)) {
                rows.add(staff(c, u, c.store.first("members", r -> r.getLongValue("user_id") == u.getLongValue("id"))));
            }
        }
        return obj("list", c.page(rows));
    }

    /**
     * One user by id, as a member of project_id (0 or absent: their first project), with their
     * latest dynamic there and a pending removal's intention and date.
     */
    static Object userInfo(Call c) {
        c.user();
        JSONObject u = c.store.user(c.need("id"));
        if (u == null) {
            throw new Call.Fail(2, "人员不存在");
        }
        long uid = u.getLongValue("id");
        long pid = c.num("project_id", 0);
        JSONObject m = c.store.first("members", r -> r.getLongValue("user_id") == uid && (pid == 0 || r.getLongValue("project_id") == pid));
        JSONObject s = c.store.first("staff_infos", r -> r.getLongValue("user_id") == uid);
        List<JSONObject> dyn = OverviewCommands.dynamics(c, r -> r.getLongValue("user_id") == uid
                && (m == null || r.getLongValue("project_id") == m.getLongValue("project_id")));
        JSONObject p = m == null ? null : c.store.get("projects", m.getLongValue("project_id"));
        return obj("id", uid, "head_portrait", c.url(u.getString("head_portrait")), "nickname", u.getString("nick_name"),
                "mobile", u.getString("mobile"), "job_number", s == null ? "" : s.getString("job_number"),
                "sex", s == null ? "" : s.getString("sex"),
                "status", m == null ? "未在项目" : c.store.name("member_status", m.getIntValue("status")),
                "status_type", m == null ? 0 : m.getIntValue("status"), "role", m == null ? u.getString("role") : m.getString("role"),
                "dynamic", dyn.isEmpty() ? "暂无动态" : dyn.get(0).getString("content"),
                "project_name", p == null ? "" : p.getString("project_name"),
                "intention", m == null ? "" : Store.s(m, "intention"), "remove_time", m == null ? "" : Store.s(m, "remove_time"));
    }

    /**
     * On duty there (status 1); one whose removal is pending or done may be applied again.
     */
    static boolean onProject(Call c, long uid, long pid) {
        return c.store.first("members", r -> r.getLongValue("user_id") == uid && r.getLongValue("project_id") == pid
                && r.getIntValue("status") == 1) != null;
    }

    /**
     * Supervision staff (types 1, 2, 5) neither on duty on project_id nor waiting for an
     * application there.
     */
    static Object applyMemberList(Call c) {
        c.user();
        long pid = c.need("project_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : c.store.where("users", r -> Store.in(JSONArray.parseArray("[1,2,5]"), r.getIntValue("type")))) {
            long uid = u.getLongValue("id");
            if (!onProject(c, uid, pid) && c.store.first("applies", r -> r.getLongValue("user_id") == uid
                    && r.getLongValue("project_id") == pid && r.getIntValue("status_type") == 1) == null) {
                out.add(obj("id", uid, "name", u.getString("nick_name"), "item_name", u.getString("role")));
            }
        }
        return out;
    }

    /**
     * One application (status 1 待审核) per user item {member_id, start_time, end_time}; closes
     * the caller's to-dos of type 1 in the project and gives the project's leader one.
     */
    static Object addApply(Call c) {
        long pid = HomeCommands.project(c).getLongValue("id");
        JSONArray items = c.params.getJSONArray("user");
        if (items == null || items.isEmpty()) {
            throw new Call.Fail(2, "参数缺失: user");
        }
        List<String> names = new ArrayList<>();
        long first = 0;
        synchronized (c.store) {
            for (Object o : items) {
                JSONObject it = (JSONObject) o;
                long uid = it.getLongValue("member_id");
                if (c.store.user(uid) == null || onProject(c, uid, pid)) {
                    throw new Call.Fail(2, "申请失败: 人员不存在或已在项目中");
                }
                JSONObject a = c.store.insert("applies", obj("project_id", pid, "user_id", uid, "applicant_id", c.userId(),
                        "start_time", it.getString("start_time"), "end_time", it.getString("end_time"),
                        "lng", c.params.get("lng"), "lat", c.params.get("lat"), "status_type", 1));
                first = first == 0 ? a.getLongValue("id") : first;
                names.add(c.store.nick(uid));
            }
            closeTodos(c, pid, 1);
        }
        String content = c.store.nick(c.userId()) + "申请" + String.join("、", names) + "进场，待审核";
        toLeader(c, pid, 1, first, content);
        c.message = "申请已提交，等待审核";
        return null;
    }

    static void closeTodos(Call c, long pid, int type) {
        long uid = c.userId();
        for (JSONObject t : c.store.where("todos", r -> r.getLongValue("user_id") == uid && r.getLongValue("project_id") == pid
                && r.getIntValue("type") == type && r.getIntValue("status") == 1)) {
            t.put("status", 2);
        }
    }

    static void toLeader(Call c, long pid, int type, long linkId, String content) {
        long leader = c.store.get("projects", pid).getLongValue("leader_id");
        if (leader != c.userId()) {
            Flow.todo(c, leader, pid, type, 4, linkId, content);
        }
    }

    static Object userApply(Call c) {
        c.user();
        long pid = c.need("project_id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : Store.newestFirst(c.store.where("applies", r -> r.getLongValue("project_id") == pid))) {
            JSONObject u = c.store.user(a.getLongValue("user_id"));
            list.add(obj("user_id", u.getLongValue("id"), "head_portrait", c.url(u.getString("head_portrait")),
                    "nick_name", u.getString("nick_name"), "mobile", u.getString("mobile"), "role", u.getString("role"),
                    "status_type", a.getIntValue("status_type")));
        }
        return obj("list", list);
    }

    static Object removeMemberList(Call c) {
        c.user();
        long pid = c.need("project_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : c.store.where("members", r -> r.getLongValue("project_id") == pid && r.getIntValue("status") == 1)) {
            out.add(obj("id", m.getLongValue("user_id"), "name", c.store.nick(m.getLongValue("user_id"))));
        }
        return out;
    }

    /**
     * For each user item {member_id, remove_time, intention}: the member's removal is pending
     * (status 2). A member already pending refuses the whole request (resultCode 4). Closes the
     * caller's to-dos of type 2 in the project and gives the project's leader one.
     */
    static Object addRemove(Call c) {
        long pid = HomeCommands.project(c).getLongValue("id");
        JSONArray items = c.params.getJSONArray("user");
        if (items == null || items.isEmpty()) {
            throw new Call.Fail(2, "参数缺失: user");
        }
        List<String> names = new ArrayList<>();
        long first = 0;
        synchronized (c.store) {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : items) {
                long uid = ((JSONObject) o).getLongValue("member_id");
                JSONObject m = c.store.first("members", r -> r.getLongValue("project_id") == pid && r.getLongValue("user_id") == uid);
                if (m == null || m.getIntValue("status") == 3) {
                    throw new Call.Fail(2, "添加失败,人员不在本项目");
                }
                if (m.getIntValue("status") == 2) {
                    throw new Call.Fail(4, "添加失败,已经申请撤岗，不能重复申请");
                }
                rows.add(m);
            }
            for (int i = 0; i < rows.size(); i++) {
                JSONObject it = items.getJSONObject(i);
                JSONObject m = rows.get(i);
                m.put("status", 2);
                m.put("remove_time", it.getString("remove_time"));
                m.put("intention", it.getString("intention"));
                first = first == 0 ? m.getLongValue("id") : first;
                names.add(c.store.nick(m.getLongValue("user_id")));
            }
            closeTodos(c, pid, 2);
        }
        toLeader(c, pid, 2, first, c.store.nick(c.userId()) + "申请" + String.join("、", names) + "撤岗");
        c.message = "撤岗申请已提交";
        return null;
    }
}
