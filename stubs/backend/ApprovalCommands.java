/*
 * Stand-in of the app's backend (development only, not the real server): approvals.
 * An approval goes 1 待分配 → (chief assigns specialists) 2 专监审核中 → (all answered) 3 待总监审核; the
 * chief decides at 1 or 3: 4 已通过, 6 已退回, or 5 待业主审核 → (owner) 7 业主已同意 / 8 业主已驳回. To-dos of
 * type 14 carry approval_status for the to-do tab's routing.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

/**
 * Registers seven approval commands that read and change approvals rows in place. Each row carries
 * a specialists list (user_id, a status that is 0 until answered, and an opinion) and a progress
 * log appended through NoticeCommands.progress. Status changes go together with Flow to-do
 * changes: moving an approval on closes its type-14 to-dos with closeAll and opens new ones for
 * the next actors, taken from NoticeCommands.members with 1 for chiefs, 2 for specialists and 9
 * for owners. A specialist's answer only calls Flow.done, and the last specialist to answer moves
 * the approval to status 3.
 */
class ApprovalCommands {
    static final int TODO = 14;

    static void register(Map<String, Call.Command> m) {
        m.put("approvalList", ApprovalCommands::approvalList);
        m.put("addApproval", ApprovalCommands::addApproval);
        m.put("approvalDetail", ApprovalCommands::approvalDetail);
        m.put("projectSu", ApprovalCommands::projectSu);
        m.put("assignSu", ApprovalCommands::assignSu);
        m.put("approvalCheck", ApprovalCommands::approvalCheck);
        m.put("ownerApprovalCheck", ApprovalCommands::ownerApprovalCheck);
    }

    /**
     * type 1: the approvals of the caller's company on the project (or created by the caller);
     * type 2: all of the project's. Newest first, paged.
     */
    static Object approvalList(Call c) {
        long uid = c.userId();
        long pid = c.need("project_id");
        long type = c.num("type", 2);
        JSONObject m = c.store.first("members", r -> r.getLongValue("user_id") == uid && r.getLongValue("project_id") == pid);
        long company = m == null ? -1 : m.getLongValue("company_id");
        List<JSONObject> rows = Store.newestFirst(c.store.where("approvals", r -> r.getLongValue("project_id") == pid
                && (type != 1 || r.getLongValue("company_id") == company || r.getLongValue("user_id") == uid)));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : c.page(rows)) {
            list.add(obj("id", a.getLongValue("id"), "name", a.getString("name"), "company_name", NoticeCommands.companyName(c, a),
                    "status", c.store.name("approval_status", a.getIntValue("status")), "status_id", a.getIntValue("status"),
                    "create_time", a.getString("create_time"), "can_audit", canAudit(c, a) ? 1 : 0));
        }
        return obj("page", (int) Math.max(1, c.num("page", 1)), "pages", c.pages(rows.size()), "list", list);
    }

    static Object addApproval(Call c) {
        long pid = HomeCommands.project(c).getLongValue("id");
        long type = c.need("type");
        if (NoticeCommands.listName(c, "approvalType", type).isEmpty()) {
            throw new Call.Fail(2, "类型不存在");
        }
        JSONObject a = obj("project_id", pid, "user_id", c.userId(), "name", c.needStr("name"), "type", type,
                "content", c.needStr("content"), "company_id", c.num("company_id", 0),
                "files", NoticeCommands.urls(c, "files"), "lng", c.str("lng"), "lat", c.str("lat"), "status", 1,
                "opinion", "", "examine_file", new JSONArray(), "owner_reason", "", "specialists", new JSONArray(),
                "progress", new JSONArray());
        c.store.insert("approvals", a);
        NoticeCommands.progress(c, a, "提交申请", "");
        toChiefs(c, a, 2, "待分配");
        c.message = "申请成功";
        return null;
    }

    static Object approvalDetail(Call c) {
        JSONObject a = approval(c);
        List<String> names = new ArrayList<>();
        for (Object o : a.getJSONArray("specialists")) {
            names.add(c.store.nick(((JSONObject) o).getLongValue("user_id")));
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object o : a.getJSONArray("progress")) {
            JSONObject p = (JSONObject) o;
            long who = p.getLongValue("user_id");
            list.add(obj("role", who == c.userId() ? "我" : c.store.nick(who), "name", p.getString("title"),
                    "time", p.getString("time"), "opinion", p.getString("opinion")));
        }
        return obj("name", a.getString("name"), "company_name", NoticeCommands.companyName(c, a),
                "type", NoticeCommands.listName(c, "approvalType", a.getLongValue("type")), "content", a.getString("content"),
                "attachment", NoticeCommands.attachments(c, a.getJSONArray("files")), "create_time", a.getString("create_time"),
                "opinion", a.getString("opinion"), "examine_file", NoticeCommands.attachments(c, a.getJSONArray("examine_file")),
                "owner_reason", a.getString("owner_reason"), "special_name", String.join("、", names), "list", list);
    }

    /**
     * The project's specialist supervisors (user type 2): [{id: user id, name}].
     */
    static Object projectSu(Call c) {
        c.user();
        List<JSONObject> out = new ArrayList<>();
        for (long u : NoticeCommands.members(c, HomeCommands.project(c).getLongValue("id"), 2, 0)) {
            out.add(obj("id", u, "name", c.store.nick(u)));
        }
        return out;
    }

    static Object assignSu(Call c) {
        JSONObject a = approval(c);
        JSONArray su = c.params.getJSONArray("su_id");
        if (a.getIntValue("status") != 1 || c.user().getIntValue("type") != 1 || su == null || su.isEmpty()) {
            throw new Call.Fail(2, "该审批当前不能分配");
        }
        List<Long> allowed = NoticeCommands.members(c, a.getLongValue("project_id"), 2, 0);
        JSONArray specialists = new JSONArray();
        for (int i = 0; i < su.size(); i++) {
            if (!allowed.contains(su.getLongValue(i))) {
                throw new Call.Fail(2, "专监不在本项目");
            }
            specialists.add(obj("user_id", su.getLongValue(i), "status", 0, "opinion", ""));
        }
        a.put("specialists", specialists);
        a.put("status", 2);
        Flow.closeAll(c, TODO, a.getLongValue("id"));
        NoticeCommands.progress(c, a, "分配专监审核", "");
        for (int i = 0; i < su.size(); i++) {
            Flow.todo(c, su.getLongValue(i), a.getLongValue("project_id"), TODO, 4, a.getLongValue("id"),
                    "审批 " + a.getString("name") + " 待专监审核", "approval_status", 2);
        }
        c.message = "分配成功";
        return null;
    }

    /**
     * The chief's decision at status 1 or 3 (status 1 approve, 2 return, 3 send to the owner), or
     * an assigned specialist's answer at status 2 (1 pass, 2 return).
     */
    static Object approvalCheck(Call c) {
        JSONObject a = approval(c);
        long id = a.getLongValue("id");
        int now = a.getIntValue("status");
        long status = c.num("status", 0);
        String opinion = c.str("opinion");
        if ((now == 1 || now == 3) && c.user().getIntValue("type") == 1) {
            if (status < 1 || status > 3) {
                throw new Call.Fail(2, "请选择审核结果");
            }
            int next = status == 1 ? 4 : status == 2 ? 6 : 5;
            a.put("status", next);
            a.put("opinion", opinion);
            if (c.params.getJSONArray("examine_file") != null) {
                a.put("examine_file", NoticeCommands.urls(c, "examine_file"));
            }
            Flow.closeAll(c, TODO, id);
            NoticeCommands.progress(c, a, status == 1 ? "总监审核通过" : status == 2 ? "总监审核退回" : "报送业主审核", opinion);
            if (next == 5) {
                for (long owner : NoticeCommands.members(c, a.getLongValue("project_id"), 9, 0)) {
                    Flow.todo(c, owner, a.getLongValue("project_id"), TODO, 4, id, "审批 " + a.getString("name") + " 待业主审核",
                            "approval_status", 5);
                }
            }
        } else if (now == 2 && canAudit(c, a) && (status == 1 || status == 2)) {
            boolean all = true;
            for (Object o : a.getJSONArray("specialists")) {
                JSONObject s = (JSONObject) o;
                if (s.getLongValue("user_id") == c.userId()) {
                    s.put("status", (int) status);
                    s.put("opinion", opinion);
                }
                all &= s.getIntValue("status") != 0;
            }
            Flow.done(c, TODO, id);
            NoticeCommands.progress(c, a, status == 1 ? "专监审核通过" : "专监审核退回", opinion);
            if (all) {
                a.put("status", 3);
                toChiefs(c, a, 4, "待总监审核");
            }
        } else {
            throw new Call.Fail(2, "该审批当前不能审核");
        }
        c.message = "审核成功";
        return null;
    }

    /**
     * The owner's decision at status 5: 1 agrees (7), 2 rejects (8); the opinion is kept as
     * owner_reason beside the supervision's.
     */
    static Object ownerApprovalCheck(Call c) {
        JSONObject a = approval(c);
        long status = c.num("status", 0);
        if (a.getIntValue("status") != 5 || c.user().getIntValue("type") != 9 || (status != 1 && status != 2)) {
            throw new Call.Fail(2, "该审批当前不能审核");
        }
        a.put("status", status == 1 ? 7 : 8);
        a.put("owner_reason", c.str("opinion"));
        Flow.closeAll(c, TODO, a.getLongValue("id"));
        NoticeCommands.progress(c, a, status == 1 ? "业主同意" : "业主驳回", c.str("opinion"));
        c.message = "审核成功";
        return null;
    }

    static JSONObject approval(Call c) {
        c.user();
        JSONObject a = c.store.get("approvals", c.need("id"));
        if (a == null) {
            throw new Call.Fail(2, "审批不存在");
        }
        return a;
    }

    /**
     * Whether the caller is an assigned specialist of an approval under their audit (status 2)
     * who has not answered yet.
     */
    static boolean canAudit(Call c, JSONObject a) {
        if (a.getIntValue("status") != 2) {
            return false;
        }
        for (Object o : a.getJSONArray("specialists")) {
            JSONObject s = (JSONObject) o;
            if (s.getLongValue("user_id") == c.userId() && s.getIntValue("status") == 0) {
                return true;
            }
        }
        return false;
    }

    static void toChiefs(Call c, JSONObject a, int operation, String what) {
        int status = a.getIntValue("status");
        for (long chief : NoticeCommands.members(c, a.getLongValue("project_id"), 1, 0)) {
            Flow.todo(c, chief, a.getLongValue("project_id"), TODO, operation, a.getLongValue("id"),
                    "审批 " + a.getString("name") + " " + what, "approval_status", status);
        }
    }
}
