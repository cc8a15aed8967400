/*
 * Stand-in of the app's backend (development only, not the real server): safety index, safety and supervision logs, risks and risk traces.
 * Seeded (seed-safety.json): the six safety-index entries and the projects' risk sources. Records:
 * "safe_logs" and "risk_traces" (risk_id, user_id, suitation, position, images, video).
 * `java -cp … backend.SafetyCommands` prints each seeded risk's QR text for the app's scanner.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

class SafetyCommands {

    static void register(Map<String, Call.Command> m) {
        m.put("safeIndex", SafetyCommands::safeIndex);
        m.put("safeLogList", SafetyCommands::safeLogList);
        m.put("addSafeLog", SafetyCommands::addSafeLog);
        m.put("riskSourceList_v2", SafetyCommands::riskList);
        m.put("riskSourceDetail_v2", SafetyCommands::riskDetail);
        m.put("addRiskTrackRecord_v2", SafetyCommands::addTrace);
    }

    public static void main(String[] args) {
        for (JSONObject r : Store.fromSeed().all("risks")) {
            System.out.println(r.getString("sn") + " " + r.getString("name") + " (project " + r.getLongValue("project_id")
                    + "): " + obj("function", "riskSource", "id", r.getString("id")).toJSONString());
        }
    }

    /**
     * The six entries, each with its live count in the project: logs, safety patrols (a type
     * named with 安全), checks, notices, open risks, cameras.
     */
    static Object safeIndex(Call c) {
        long pid = HomeCommands.project(c).getLongValue("id");
        JSONArray safety = new JSONArray();
        for (Object t : c.store.list("patrolType")) {
            if (((JSONObject) t).getString("name").contains("安全")) {
                safety.add(((JSONObject) t).getLongValue("id"));
            }
        }
        int[] num = {
                c.store.count("safe_logs", r -> r.getLongValue("project_id") == pid),
                c.store.count("patrols", r -> r.getLongValue("project_id") == pid && r.getJSONArray("patrol_type").stream()
                        .anyMatch(t -> Store.in(safety, ((Number) t).longValue()))),
                c.store.count("checks", r -> r.getLongValue("project_id") == pid),
                c.store.count("notices", r -> r.getLongValue("project_id") == pid),
                c.store.count("risks", r -> r.getLongValue("project_id") == pid && r.getIntValue("status") == 1),
                c.store.count("cameras", r -> r.getLongValue("project_id") == pid)};
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : c.store.all("safe_index")) {
            int id = e.getIntValue("id");
            out.add(obj("id", id, "name", e.getString("name"), "img", c.url(e.getString("img")), "num", num[id - 1]));
        }
        return out;
    }

    static Object safeLogList(Call c) {
        long pid = HomeCommands.project(c).getLongValue("id");
        c.user();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : c.page(Store.newestFirst(c.store.where("safe_logs", r -> r.getLongValue("project_id") == pid)))) {
            out.add(obj("id", l.getLongValue("id"), "log_time", l.getString("log_time"), "content", l.getString("content"),
                    "nick_name", c.store.nick(l.getLongValue("user_id")), "create_time", l.getString("create_time")));
        }
        return obj("list", out);
    }

    static Object addSafeLog(Call c) {
        long pid = HomeCommands.project(c).getLongValue("id");
        c.store.insert("safe_logs", obj("project_id", pid, "user_id", c.userId(), "log_time", c.needStr("log_time"),
                "content", c.needStr("content"), "lng", c.str("lng"), "lat", c.str("lat")));
        c.message = "添加成功";
        return null;
    }

    /**
     * The project's risk sources (sent without a token: user_id is taken as sent).
     */
    static Object riskList(Call c) {
        long pid = c.need("project_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : c.page(c.store.where("risks", r -> r.getLongValue("project_id") == pid))) {
            out.add(obj("id", r.getLongValue("id"), "sn", r.getString("sn"), "name", r.getString("name"),
                    "type", r.getString("type"), "status", r.getIntValue("status"), "grade", r.getIntValue("grade")));
        }
        return obj("list", out);
    }

    static JSONObject risk(Call c, String key) {
        JSONObject r = c.store.get("risks", c.need(key));
        if (r == null) {
            throw new Call.Fail(2, "危险源不存在");
        }
        return r;
    }

    /**
     * One risk with a page of its track records, newest first.
     */
    static Object riskDetail(Call c) {
        c.user();
        JSONObject r = risk(c, "id");
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject t : c.page(Store.newestFirst(c.store.where("risk_traces", x -> x.getLongValue("risk_id") == r.getLongValue("id"))))) {
            records.add(obj("report_person", c.store.nick(t.getLongValue("user_id")), "repot_time", t.getString("create_time"),
                    "suitation", t.getString("suitation"), "position", t.getString("position"),
                    "images", t.getJSONArray("images"), "video", t.getJSONArray("video")));
        }
        return obj("sn", r.getString("sn"), "name", r.getString("name"), "status", r.getString("status"),
                "grade", r.getString("grade"), "type", r.getString("type"), "position", r.getString("position"),
                "describe", r.getString("describe"), "propose_person", r.getString("propose_person"),
                "propose_time", r.getString("propose_time"), "link", r.getString("link"), "track_record_list", records);
    }

    /**
     * A track record by user_id (sent without a token); close_risk "1" closes the risk.
     */
    static Object addTrace(Call c) {
        JSONObject r = risk(c, "risk_id");
        long uid = c.need("user_id");
        if (c.store.user(uid) == null) {
            throw Call.Fail.expired();
        }
        JSONObject t = c.store.insert("risk_traces", obj("risk_id", r.getLongValue("id"), "user_id", uid,
                "suitation", c.str("suitation"), "position", c.str("position"), "lat", c.str("lat"), "lng", c.str("lng"),
                "images", SspCommands.split(c, "images", false), "video", SspCommands.split(c, "video", false)));
        if ("1".equals(c.str("close_risk"))) {
            synchronized (c.store) {
                r.put("status", 2);
            }
        }
        c.store.insert("dynamics", obj("project_id", r.getLongValue("project_id"), "user_id", uid, "type", 12,
                "link_id", r.getLongValue("id"), "content", c.store.nick(uid) + "添加了危险源跟踪记录", "trace_id", t.getLongValue("id")));
        c.message = "提交成功";
        return null;
    }
}
