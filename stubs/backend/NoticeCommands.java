/*
 * Stand-in of the app's backend (development only, not the real server): notices and instructions.
 * A notice goes 1 待审核 → (chief's audit) 2 已退回, or 3 已下发 / 4 待回复 → (builder's reply) 5 待审核回复
 * → (issuer's audit) 6 回复通过 / 7 回复退回; to-dos of type 12 follow whoever must act next.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

class NoticeCommands {
    /**
     * To-do type of notices (seed.json names.todo_type) and the dynamic type of a new notice (one
     * the dynamic screens do not route).
     */
    static final int TODO = 12;
    static final int DYNAMIC = 6;

    static void register(Map<String, Call.Command> m) {
        m.put("projectCompanyContract", NoticeCommands::projectCompanyContract);
        m.put("addNotice", NoticeCommands::addNotice);
        m.put("noticeList", NoticeCommands::noticeList);
        m.put("noticeDetail", NoticeCommands::noticeDetail);
        m.put("noticeCheck", NoticeCommands::noticeCheck);
        m.put("replyNotice", NoticeCommands::replyNotice);
        m.put("noticeAuditReply", NoticeCommands::noticeAuditReply);
    }

    /**
     * The construction companies (contract sections) on project_id; asked without auth_token. The
     * one answer for all screens that filter by contract section (notices, patrols, processes,
     * schedules, side stations).
     */
    static Object projectCompanyContract(Call c) {
        long pid = HomeCommands.project(c).getLongValue("id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject pc : c.store.where("project_companies", r -> r.getLongValue("project_id") == pid)) {
            JSONObject co = c.store.get("companies", pc.getLongValue("company_id"));
            if (co != null && "施工".equals(co.getString("kind"))) {
                out.add(obj("id", co.getLongValue("id"), "name", co.getString("name")));
            }
        }
        return out;
    }

    static Object addNotice(Call c) {
        long uid = c.userId();
        long pid = HomeCommands.project(c).getLongValue("id");
        long type = c.need("type");
        long company = c.need("company_id");
        if (listName(c, "noticeType", type).isEmpty() || c.store.get("companies", company) == null) {
            throw new Call.Fail(2, "类型或施工单位不存在");
        }
        int seq = c.store.count("notices", r -> r.getLongValue("project_id") == pid) + 1;
        JSONObject n = obj("project_id", pid, "user_id", uid, "type", type, "company_id", company,
                "reason", c.needStr("reason"), "content", c.needStr("content"),
                "instruction_type", (int) c.num("instruction_type", 1), "instruction_time", c.needStr("instruction_time"),
                "need_replay", (int) c.num("need_replay", 0), "files", urls(c, "files"),
                "lng", c.str("lng"), "lat", c.str("lat"), "status", 1,
                "code", String.format("TZ-%d-%s-%03d", pid, Store.today().substring(0, 4), seq),
                "progress", new JSONArray());
        c.store.insert("notices", n);
        long id = n.getLongValue("id");
        progress(c, n, "发起" + name(n), "");
        for (long chief : members(c, pid, 1, 0)) {
            Flow.todo(c, chief, pid, TODO, 4, id, name(n) + " " + n.getString("code") + " 待审核");
        }
        Flow.dynamic(c, pid, DYNAMIC, id, "发起了" + name(n) + "：" + n.getString("reason"));
        c.message = "提交成功";
        return obj("id", id);
    }

    /**
     * Newest first, filtered by company_id, status and type when sent. Builders see only the
     * notices that were issued (past the chief's audit).
     */
    static Object noticeList(Call c) {
        boolean builder = c.user().getIntValue("type") == 7;
        long pid = c.need("project_id");
        long company = c.num("company_id", 0);
        long status = c.num("status", 0);
        long type = c.num("type", 0);
        List<JSONObject> rows = Store.newestFirst(c.store.where("notices", r -> r.getLongValue("project_id") == pid
                && (company == 0 || r.getLongValue("company_id") == company)
                && (status == 0 || r.getLongValue("status") == status)
                && (type == 0 || r.getLongValue("type") == type)
                && !(builder && r.getIntValue("status") <= 2)));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : c.page(rows)) {
            int st = n.getIntValue("status");
            list.add(obj("id", n.getLongValue("id"), "name", name(n), "code", n.getString("code"),
                    "status", listName(c, "noticeStatus", st), "status_id", st,
                    "company_name", companyName(c, n), "type", listName(c, "noticeType", n.getLongValue("type")),
                    "instruction_time", n.getString("instruction_time"), "can_audit_reply", canAuditReply(c, n) ? 1 : 0));
        }
        return obj("page", (int) Math.max(1, c.num("page", 1)), "pages", c.pages(rows.size()), "list", list);
    }

    /**
     * One notice; a to-do that only asks its holder to look at the notice is done once opened.
     */
    static Object noticeDetail(Call c) {
        JSONObject n = notice(c);
        long id = n.getLongValue("id");
        long uid = c.userId();
        for (JSONObject t : c.store.where("todos", r -> r.getLongValue("user_id") == uid && r.getIntValue("type") == TODO
                && r.getLongValue("link_id") == id && r.getIntValue("operation_type") == 1)) {
            t.put("status", 2);
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object o : n.getJSONArray("progress")) {
            JSONObject p = (JSONObject) o;
            list.add(obj("name", c.store.nick(p.getLongValue("user_id")), "title", p.getString("title"),
                    "time", p.getString("time"), "check_opinion", p.getString("opinion")));
        }
        return obj("code", n.getString("code"), "company_name", companyName(c, n),
                "type", listName(c, "noticeType", n.getLongValue("type")), "reason", n.getString("reason"),
                "content", n.getString("content"), "attachment", attachments(c, n.getJSONArray("files")),
                "replay_content", Store.s(n, "replay_content"), "replay_file", attachments(c, n.getJSONArray("replay_file")),
                "reply_by", Store.s(n, "reply_by"), "reply_time", Store.s(n, "reply_time"), "list", list);
    }

    /**
     * The chief's audit of a new notice: type 1 passes it (to the builder, for a reply when one is
     * needed), 2 returns it.
     */
    static Object noticeCheck(Call c) {
        JSONObject n = notice(c);
        long type = c.need("type");
        if (n.getIntValue("status") != 1 || c.user().getIntValue("type") != 1 || (type != 1 && type != 2)) {
            throw new Call.Fail(2, "该通知当前不能审核");
        }
        long id = n.getLongValue("id");
        int status = type == 2 ? 2 : n.getIntValue("need_replay") == 1 ? 4 : 3;
        n.put("status", status);
        Flow.closeAll(c, TODO, id);
        progress(c, n, type == 1 ? "审核通过" : "审核退回", "");
        if (status != 2) {
            for (long b : members(c, n.getLongValue("project_id"), 7, n.getLongValue("company_id"))) {
                Flow.todo(c, b, n.getLongValue("project_id"), TODO, status == 4 ? 3 : 1, id,
                        name(n) + " " + n.getString("code") + (status == 4 ? " 待回复" : " 已下发"));
            }
        } else {
            Flow.todo(c, n.getLongValue("user_id"), n.getLongValue("project_id"), TODO, 1, id,
                    name(n) + " " + n.getString("code") + " 已退回");
        }
        c.message = "审核成功";
        return null;
    }

    static Object replyNotice(Call c) {
        JSONObject n = notice(c);
        if (n.getIntValue("status") != 4) {
            throw new Call.Fail(2, "该通知当前不能回复");
        }
        long id = n.getLongValue("id");
        n.put("replay_content", c.needStr("replay_content"));
        n.put("replay_file", urls(c, "replay_file"));
        n.put("reply_by", c.user().getString("nick_name"));
        n.put("reply_time", Store.now());
        n.put("status", 5);
        Flow.closeAll(c, TODO, id);
        progress(c, n, "回复", n.getString("replay_content"));
        Flow.todo(c, n.getLongValue("user_id"), n.getLongValue("project_id"), TODO, 4, id,
                name(n) + " " + n.getString("code") + " 回复待审核");
        c.message = "回复成功";
        return null;
    }

    /**
     * The issuer's (or a chief's) audit of the reply: status 6 passes it, 7 returns it to the
     * builders.
     */
    static Object noticeAuditReply(Call c) {
        JSONObject n = notice(c);
        long status = c.need("status");
        if (n.getIntValue("status") != 5 || !canAuditReply(c, n) || (status != 6 && status != 7)) {
            throw new Call.Fail(2, "该回复当前不能审核");
        }
        long id = n.getLongValue("id");
        n.put("status", (int) status);
        Flow.closeAll(c, TODO, id);
        progress(c, n, status == 6 ? "回复审核通过" : "回复审核退回", "");
        if (status == 7) {
            for (long b : members(c, n.getLongValue("project_id"), 7, n.getLongValue("company_id"))) {
                Flow.todo(c, b, n.getLongValue("project_id"), TODO, 1, id, name(n) + " " + n.getString("code") + " 回复被退回");
            }
        }
        c.message = "审核成功";
        return null;
    }

    static JSONObject notice(Call c) {
        c.user();
        JSONObject n = c.store.get("notices", c.need("id"));
        if (n == null) {
            throw new Call.Fail(2, "通知不存在");
        }
        return n;
    }

    static String name(JSONObject n) {
        return n.getIntValue("instruction_type") == 2 ? "指令单" : "通知单";
    }

    static boolean canAuditReply(Call c, JSONObject n) {
        return n.getIntValue("status") == 5
                && (n.getLongValue("user_id") == c.userId() || c.user().getIntValue("type") == 1);
    }

    static String companyName(Call c, JSONObject r) {
        JSONObject co = c.store.get("companies", r.getLongValue("company_id"));
        return co == null ? "" : co.getString("name");
    }

    static void progress(Call c, JSONObject r, String title, String opinion) {
        r.getJSONArray("progress").add(obj("user_id", c.userId(), "title", title, "time", Store.now(), "opinion", opinion));
    }

    /**
     * The name of an id in a reference list of seed "lists"; "" when absent.
     */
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
     * Users of the type on the project (not withdrawn), of the company when company is not 0.
     */
    static List<Long> members(Call c, long pid, int type, long company) {
        List<Long> out = new ArrayList<>();
        for (JSONObject m : c.store.where("members", r -> r.getLongValue("project_id") == pid && r.getIntValue("status") != 3
                && (company == 0 || r.getLongValue("company_id") == company))) {
            JSONObject u = c.store.user(m.getLongValue("user_id"));
            if (u != null && u.getIntValue("type") == type && !out.contains(u.getLongValue("id"))) {
                out.add(u.getLongValue("id"));
            }
        }
        return out;
    }

    /**
     * The URL list sent under the key ([] when not sent).
     */
    static JSONArray urls(Call c, String key) {
        JSONArray a = c.params.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /**
     * Stored URLs as the app's attachments: type 1 images and videos (opened in the browser), 2
     * documents (opened by the file reader).
     */
    static List<JSONObject> attachments(Call c, JSONArray urls) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; urls != null && i < urls.size(); i++) {
            String url = c.url(urls.getString(i));
            boolean media = url.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp|webp|mp4)$");
            out.add(obj("img", url, "url", url, "type", media ? 1 : 2));
        }
        return out;
    }
}
