/*
 * Stand-in of the app's backend (development only, not the real server): checks and daily checks.
 * A check (checks) is given to its task people, who each submit findings once (submits:
 * [{user_id, con_arr:[{desc, image}]}]); its creator then examines it (examine), which closes it.
 * The type list (checkType) is a seed-meeting.json list, answered by ListCommands. Daily checks: the
 * advance measurement (advance_measurements, seed-meeting.json) of a procedure, confirmed from its
 * to-do (type 15).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

/**
 * Registers eight commands, of which feedbackUserList_new is answered by MeetingCommands.members.
 * A check's state for one user comes from status(): once examine is set the state is 0 for
 * everyone, a task person not yet in submits gets 1, and the creator gets 2 once any submission
 * exists. submit accepts only callers in state 1 and examine only callers in state 2. Type-6
 * to-dos follow the check: add opens one per task person, and each submission opens the creator's
 * operation-4 to-do unless an open one exists. The measurement pair identifies the caller by
 * user_id and sets the type-15 to-do's status to 2 on submit.
 */
class CheckCommands {

    static void register(Map<String, Call.Command> m) {
        m.put("addCheck_new", CheckCommands::add);
        m.put("checkList", CheckCommands::list);
        m.put("checkDetail_new", CheckCommands::detail);
        m.put("addCheckSubmit_new", CheckCommands::submit);
        m.put("feedbackUserList_new", MeetingCommands::members);
        m.put("checkExamine_new", CheckCommands::examine);
        m.put("advanceMeasurementNeedDoDetail", CheckCommands::measurementDetail);
        m.put("advanceMeasurementSubmit", CheckCommands::measurementSubmit);
    }

    static Object add(Call c) {
        long pid = c.need("project_id");
        String name = c.needStr("check_name");
        long type = c.need("check_type");
        if (MeetingCommands.typeName(c, "checkType", type).isEmpty()) {
            throw new Call.Fail(2, "参数错误: check_type");
        }
        JSONArray people = MeetingCommands.array(c, "task_people");
        if (people.isEmpty()) {
            throw new Call.Fail(2, "请指定检查人员");
        }
        JSONObject row = c.store.insert("checks", obj("project_id", pid, "user_id", c.userId(), "check_type", type,
                "check_name", name, "check_time", c.needStr("check_time"), "content", c.str("content"),
                "task_people", people, "lng", c.params.get("lng"), "lat", c.params.get("lat"),
                "submits", new JSONArray(), "examine", null));
        long id = row.getLongValue("id");
        for (Object uid : people) {
            Flow.todo(c, ((Number) uid).longValue(), pid, 6, 3, id, "请填写检查「" + name + "」");
        }
        Flow.dynamic(c, pid, 11, id, "发起了检查「" + name + "」");
        c.message = "提交成功";
        return null;
    }

    static JSONObject find(Call c) {
        JSONObject r = c.store.get("checks", c.need("id"));
        if (r == null) {
            throw new Call.Fail(2, "检查不存在");
        }
        return r;
    }

    static boolean submitted(JSONObject r, long uid) {
        for (Object s : r.getJSONArray("submits")) {
            if (((JSONObject) s).getLongValue("user_id") == uid) {
                return true;
            }
        }
        return false;
    }

    /**
     * For the caller: 1 to fill (a task person who has not submitted), 2 to examine (the creator,
     * with findings in), else 0; an examined check is 0 for all.
     */
    static int status(JSONObject r, long uid) {
        if (r.get("examine") != null) {
            return 0;
        }
        if (Store.in(r.getJSONArray("task_people"), uid) && !submitted(r, uid)) {
            return 1;
        }
        return r.getLongValue("user_id") == uid && !r.getJSONArray("submits").isEmpty() ? 2 : 0;
    }

    static Object list(Call c) {
        long uid = c.userId();
        long pid = c.num("project_id", 0);
        long type = c.num("type", 0);
        List<JSONObject> rows = c.store.where("checks", r -> (pid == 0 || r.getLongValue("project_id") == pid)
                && (type == 0 || r.getLongValue("check_type") == type));
        Comparator<JSONObject> byTime = Comparator.comparing((JSONObject r) -> Store.s(r, "check_time"))
                .thenComparing(r -> r.getLongValue("id"));
        rows.sort(c.num("order", 1) == 2 ? byTime : byTime.reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : c.page(rows)) {
            out.add(obj("id", r.getLongValue("id"), "check_name", r.getString("check_name"),
                    "check_type", MeetingCommands.typeName(c, "checkType", r.getLongValue("check_type")),
                    "create_name", c.store.nick(r.getLongValue("user_id")), "check_time", r.getString("check_time"),
                    "check_status", status(r, uid)));
        }
        return obj("list", out);
    }

    static Object detail(Call c) {
        c.user();
        JSONObject r = find(c);
        List<JSONObject> submits = new ArrayList<>();
        for (Object o : r.getJSONArray("submits")) {
            JSONObject s = (JSONObject) o;
            List<JSONObject> con = new ArrayList<>();
            for (Object i : s.getJSONArray("con_arr")) {
                con.add(obj("desc", ((JSONObject) i).getString("desc"), "image", c.url(((JSONObject) i).getString("image"))));
            }
            submits.add(obj("name", c.store.nick(s.getLongValue("user_id")), "con_arr", con));
        }
        JSONObject e = r.getJSONObject("examine");
        JSONObject examine = null;
        if (e != null) {
            List<String> names = new ArrayList<>();
            for (Object u : e.getJSONArray("feedback_user_ids")) {
                names.add(c.store.nick(((Number) u).longValue()));
            }
            examine = obj("examine_desc", e.getString("examine_desc"), "feedback_user_name", String.join("、", names),
                    "examine_file", MeetingCommands.attachments(c, e.getJSONArray("examine_file")));
        }
        return obj("check_name", r.getString("check_name"),
                "check_type", MeetingCommands.typeName(c, "checkType", r.getLongValue("check_type")),
                "create_by", c.store.nick(r.getLongValue("user_id")), "check_time", r.getString("check_time"),
                "content", r.getString("content"), "check_submit_arr", submits, "examine_arr", examine);
    }

    /**
     * A task person's findings: submit_arr [{desc, image}], each with a photo.
     */
    static Object submit(Call c) {
        long uid = c.userId();
        JSONObject r = find(c);
        if (status(r, uid) != 1) {
            throw new Call.Fail(2, "您不需要填写此检查");
        }
        JSONArray rows = MeetingCommands.array(c, "submit_arr");
        if (rows.isEmpty()) {
            throw new Call.Fail(2, "请完善提交信息");
        }
        JSONArray con = new JSONArray();
        for (Object o : rows) {
            JSONObject i = (JSONObject) o;
            if (Store.s(i, "desc").isEmpty() || Store.s(i, "image").isEmpty()) {
                throw new Call.Fail(2, "请完善提交信息");
            }
            con.add(obj("desc", i.getString("desc"), "image", i.getString("image")));
        }
        r.getJSONArray("submits").add(obj("user_id", uid, "con_arr", con, "create_time", Store.now()));
        long id = r.getLongValue("id");
        Flow.done(c, 6, id);
        if (c.store.count("todos", t -> t.getLongValue("user_id") == r.getLongValue("user_id") && t.getIntValue("type") == 6
                && t.getLongValue("link_id") == id && t.getIntValue("operation_type") == 4 && t.getIntValue("status") == 1) == 0) {
            Flow.todo(c, r.getLongValue("user_id"), r.getLongValue("project_id"), 6, 4, id,
                    "请审核检查「" + r.getString("check_name") + "」");
        }
        c.message = "提交成功";
        return null;
    }

    /**
     * The creator's examination: its text, files and the people told of it; the check is closed.
     */
    static Object examine(Call c) {
        long uid = c.userId();
        JSONObject r = find(c);
        if (status(r, uid) != 2) {
            throw new Call.Fail(2, "此检查不在待审核状态");
        }
        JSONArray feedback = MeetingCommands.array(c, "feedback_user_ids");
        if (feedback.isEmpty()) {
            throw new Call.Fail(2, "请选择反馈通知人");
        }
        r.put("examine", obj("examine_desc", c.needStr("examine_desc"), "feedback_user_ids", feedback,
                "examine_file", MeetingCommands.array(c, "examine_file"), "user_id", uid, "create_time", Store.now()));
        long id = r.getLongValue("id");
        Flow.closeAll(c, 6, id);
        for (Object u : feedback) {
            Flow.todo(c, ((Number) u).longValue(), r.getLongValue("project_id"), 6, 1, id,
                    "检查「" + r.getString("check_name") + "」已审核,请查看");
        }
        c.message = "审核成功";
        return null;
    }

    /**
     * The caller comes as user_id without auth_token (DaysCheckActivity).
     */
    static JSONObject caller(Call c) {
        JSONObject u = c.store.user(c.need("user_id"));
        if (u == null) {
            throw new Call.Fail(2, "用户不存在");
        }
        return u;
    }

    /**
     * A procedure's advance measurement: its place in the WBS, company, times, checker and
     * quantity rows (name, code, inspection_num, unit).
     */
    static Object measurementDetail(Call c) {
        caller(c);
        long procedure = c.need("procedure_id");
        JSONObject a = c.store.first("advance_measurements", r -> r.getLongValue("procedure_id") == procedure);
        if (a == null) {
            throw new Call.Fail(2, "计量信息不存在");
        }
        JSONObject l = c.store.get("wbs_l", a.getLongValue("l_id"));
        JSONObject t = c.store.get("wbs_t", l.getLongValue("t_id"));
        JSONObject s = c.store.get("wbs_s", t.getLongValue("s_id"));
        JSONObject f = c.store.get("wbs_f", s.getLongValue("f_id"));
        JSONObject company = c.store.get("companies", a.getLongValue("company_id"));
        return obj("f_name", f.getString("f_name"), "s_name", s.getString("s_name"), "l_name", l.getString("l_name"),
                "process_name", c.store.get("process_types", a.getLongValue("process_type_id")).getString("process_name"),
                "company_name", company.getString("name"), "apply_time", a.getString("apply_time"),
                "check_time", a.getString("check_time"), "check_person", c.store.nick(a.getLongValue("check_person")),
                "list", a.getJSONArray("list"), "status", a.getIntValue("status"), "percent", a.getString("percent"));
    }

    /**
     * need_do_id is the caller's to-do: status 1 confirms the measurement at percent, 0 declines
     * it; the to-do is done either way.
     */
    static Object measurementSubmit(Call c) {
        JSONObject u = caller(c);
        long todoId = c.need("need_do_id");
        JSONObject todo = c.store.first("todos", r -> r.getLongValue("id") == todoId && r.getIntValue("type") == 15
                && r.getLongValue("user_id") == u.getLongValue("id"));
        if (todo == null || todo.getIntValue("status") != 1) {
            throw new Call.Fail(2, "该待办不存在或已处理");
        }
        long status = c.num("status", -1);
        if (status != 0 && status != 1) {
            throw new Call.Fail(2, "参数错误: status");
        }
        JSONObject a = c.store.first("advance_measurements", r -> r.getLongValue("procedure_id") == todo.getLongValue("link_id"));
        if (a == null) {
            throw new Call.Fail(2, "计量信息不存在");
        }
        a.put("status", status == 1 ? 1 : 2);
        a.put("percent", status == 1 ? c.needStr("percent") : "");
        todo.put("status", 2);
        c.message = status == 1 ? "提前计量成功" : "已取消提前计量";
        return null;
    }
}
