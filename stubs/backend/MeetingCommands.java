/*
 * Stand-in of the app's backend (development only, not the real server): meetings and trainings.
 * Meetings and trainings are kept alike: the record (meetings / trainings), each invited member's
 * answer and sign-in (answers: user id → {status 1 join / 2 decline, remarks, sign_time}), and the
 * minutes or training record (record: {summary, image, sign_in, sound_recording, is_record 1 draft
 * / 2 submitted, audit 0 / 1 pending / 2 passed / 3 returned}; trainings have no audit). Their
 * type lists (meetingType, trainingType) are seed-meeting.json lists, answered by ListCommands.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

class MeetingCommands {

    /**
     * What differs between a meeting and a training: its table, the keys its add sends, its
     * dynamic and to-do types, and whether the minutes are audited.
     */
    static final class Kind {
        final String table, typeList, typeKey, timeKey, addrKey, word;
        final int dynamicType, todoType;
        final boolean audited;

        Kind(String table, String typeList, String typeKey, String timeKey, String addrKey, String word,
             int dynamicType, int todoType, boolean audited) {
            this.table = table;
            this.typeList = typeList;
            this.typeKey = typeKey;
            this.timeKey = timeKey;
            this.addrKey = addrKey;
            this.word = word;
            this.dynamicType = dynamicType;
            this.todoType = todoType;
            this.audited = audited;
        }
    }

    static final Kind MEETING = new Kind("meetings", "meetingType", "meeting_type", "meeting_time", "meeting_addr",
            "会议", 3, 4, true);
    static final Kind TRAINING = new Kind("trainings", "trainingType", "type", "time", "addr", "培训", 8, 5, false);

    static void register(Map<String, Call.Command> m) {
        m.put("meetingPeople", MeetingCommands::members);
        m.put("projectMember", MeetingCommands::members);
        m.put("addMeeting_v2", c -> add(c, MEETING));
        m.put("addTraining", c -> add(c, TRAINING));
        m.put("meetingList", MeetingCommands::meetingList);
        m.put("trainingList", MeetingCommands::trainingList);
        m.put("meetingDetail", c -> detail(c, MEETING));
        m.put("trainingDetail", c -> detail(c, TRAINING));
        m.put("confirmMeeting", c -> confirm(c, MEETING));
        m.put("confirmTraining", c -> confirm(c, TRAINING));
        m.put("signMeeting", c -> sign(c, MEETING));
        m.put("signTraining", c -> sign(c, TRAINING));
        m.put("addMeetingRecord", c -> addRecord(c, MEETING));
        m.put("addTrainingRecord", c -> addRecord(c, TRAINING));
        m.put("meetingRecordDetail", c -> recordDetail(c, MEETING));
        m.put("trainingRecordDetail", c -> recordDetail(c, TRAINING));
        m.put("auditMeetingSummary", MeetingCommands::auditSummary);
    }

    /**
     * The project's members on post, as {id: user id, name}; also the one projectMember answer
     * (the staff dynamics' member filter as well as meetings, trainings and checks).
     */
    static Object members(Call c) {
        c.user();
        long pid = c.need("project_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : c.store.where("members", r -> r.getLongValue("project_id") == pid && r.getIntValue("status") != 3)) {
            out.add(obj("id", m.getLongValue("user_id"), "name", c.store.nick(m.getLongValue("user_id"))));
        }
        return out;
    }

    /**
     * An array param, sent as a JSON array or as its text; empty when absent.
     */
    static JSONArray array(Call c, String key) {
        Object v = c.params.get(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        return v == null || v.toString().isEmpty() ? new JSONArray() : JSON.parseArray(v.toString());
    }

    static String typeName(Call c, String list, long id) {
        JSONArray types = c.store.list(list);
        for (int i = 0; types != null && i < types.size(); i++) {
            if (types.getJSONObject(i).getLongValue("id") == id) {
                return types.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    static Object add(Call c, Kind k) {
        long pid = c.need("project_id");
        String name = c.needStr("name");
        long type = c.need(k.typeKey);
        if (typeName(c, k.typeList, type).isEmpty()) {
            throw new Call.Fail(2, "参数错误: " + k.typeKey);
        }
        long recordBy = c.need("record_by");
        JSONArray join = array(c, "join_member");
        // A meeting's host is typed in; a training's is a member picked by id.
        String compere = k == MEETING ? c.needStr("compere") : c.store.nick(c.need("compere"));
        JSONObject row = c.store.insert(k.table, obj("project_id", pid, "user_id", c.userId(), "name", name,
                "type_id", type, "time", c.needStr(k.timeKey), "addr", c.needStr(k.addrKey), "compere", compere,
                "content", c.str("content"), "join_member", join, "other_join_member", c.str("other_join_member"),
                "record_by", recordBy, "images", array(c, "images"), "lng", c.params.get("lng"), "lat", c.params.get("lat"),
                "answers", new JSONObject(true), "record", null));
        long id = row.getLongValue("id");
        for (Object uid : join) {
            Flow.todo(c, ((Number) uid).longValue(), pid, k.todoType, 5, id, "请确认是否参加" + k.word + "「" + name + "」");
        }
        Flow.todo(c, recordBy, pid, k.todoType, 3, id, "请填写" + k.word + "「" + name + "」的记录");
        Flow.dynamic(c, pid, k.dynamicType, id, "发起了" + k.word + "「" + name + "」");
        c.message = "提交成功";
        return null;
    }

    static List<JSONObject> listOf(Call c, Kind k) {
        c.user();
        long pid = c.need("project_id");
        long type = c.num("type", 0);
        List<JSONObject> rows = c.store.where(k.table, r -> r.getLongValue("project_id") == pid
                && (type == 0 || r.getLongValue("type_id") == type));
        Comparator<JSONObject> byTime = Comparator.comparing((JSONObject r) -> Store.s(r, "time"))
                .thenComparing(r -> r.getLongValue("id"));
        rows.sort(c.num("order", 1) == 2 ? byTime : byTime.reversed());
        return rows;
    }

    /**
     * The meeting list pages by mPage (the app's key) or page.
     */
    static Object meetingList(Call c) {
        List<JSONObject> rows = listOf(c, MEETING);
        if (c.has("mPage")) {
            c.params.put("page", c.params.get("mPage"));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : c.page(rows)) {
            int status = meetingStatus(r);
            out.add(obj("id", r.getLongValue("id"), "name", r.getString("name"), "status", new String[]{"", "未开始", "已召开", "已完成"}[status],
                    "status_id", status, "compere", r.getString("compere"), "meeting_time", r.getString("time")));
        }
        return obj("list", out);
    }

    /**
     * 3 once the minutes are passed; 2 once the time has come, someone signed in or minutes were
     * submitted; else 1.
     */
    static int meetingStatus(JSONObject r) {
        JSONObject rec = r.getJSONObject("record");
        if (rec != null && rec.getIntValue("audit") == 2) {
            return 3;
        }
        boolean signed = false;
        for (Object a : r.getJSONObject("answers").values()) {
            signed |= !Store.s((JSONObject) a, "sign_time").isEmpty();
        }
        return signed || (rec != null && rec.getIntValue("is_record") == 2)
                || Store.s(r, "time").compareTo(Store.now()) <= 0 ? 2 : 1;
    }

    static Object trainingList(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : c.page(listOf(c, TRAINING))) {
            out.add(obj("id", r.getLongValue("id"), "name", r.getString("name"),
                    "type_name", typeName(c, TRAINING.typeList, r.getLongValue("type_id")),
                    "compere", r.getString("compere"), "training_time", r.getString("time")));
        }
        return obj("list", out);
    }

    static JSONObject find(Call c, Kind k, long id) {
        JSONObject r = c.store.get(k.table, id);
        if (r == null) {
            throw new Call.Fail(2, k.word + "不存在");
        }
        return r;
    }

    static List<Object> attachments(Call c, JSONArray urls) {
        List<Object> out = new ArrayList<>();
        for (Object u : urls == null ? new JSONArray() : urls) {
            String url = c.url(String.valueOf(u));
            out.add(obj("img", url, "url", url, "type", url.matches("(?i).*\\.(jpe?g|png|gif|bmp|webp|mp4|3gp)$") ? 1 : 2));
        }
        return out;
    }

    static List<String> signins(Call c, JSONObject r) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : r.getJSONObject("answers").entrySet()) {
            String t = Store.s((JSONObject) e.getValue(), "sign_time");
            if (!t.isEmpty()) {
                out.add(c.store.nick(Long.parseLong(e.getKey())) + " " + t);
            }
        }
        return out;
    }

    static Object detail(Call c, Kind k) {
        long uid = c.userId();
        JSONObject r = find(c, k, c.need("id"));
        List<JSONObject> join = new ArrayList<>();
        for (Object u : r.getJSONArray("join_member")) {
            join.add(obj("id", ((Number) u).longValue(), "name", c.store.nick(((Number) u).longValue())));
        }
        JSONObject answer = r.getJSONObject("answers").getJSONObject(String.valueOf(uid));
        JSONObject rec = r.getJSONObject("record");
        boolean submitted = rec != null && rec.getIntValue("is_record") == 2;
        boolean canRecord = uid == r.getLongValue("record_by") && (!submitted || rec.getIntValue("audit") == 3);
        JSONObject out = obj("name", r.getString("name"), k.typeKey, typeName(c, k.typeList, r.getLongValue("type_id")),
                k.timeKey, r.getString("time"), k.addrKey, r.getString("addr"), "content", r.getString("content"),
                "compere", r.getString("compere"), "join_member", join, "other_join_member", r.getString("other_join_member"),
                "attachment", attachments(c, r.getJSONArray("images")), "record_by", c.store.nick(r.getLongValue("record_by")),
                "can_record", canRecord ? 1 : 0, "submit_record", submitted ? 1 : 0,
                "is_join", Store.in(r.getJSONArray("join_member"), uid) && answer == null ? 1 : 0,
                "is_sgin", answer != null && answer.getIntValue("status") == 1 && Store.s(answer, "sign_time").isEmpty() ? 1 : 0,
                "signin", signins(c, r));
        return out;
    }

    /**
     * A member's answer (status 1 join, 2 decline, with remarks); the training id comes as
     * meeting_id too.
     */
    static Object confirm(Call c, Kind k) {
        long uid = c.userId();
        JSONObject r = find(c, k, c.need("meeting_id"));
        long status = c.need("status");
        if (!Store.in(r.getJSONArray("join_member"), uid)) {
            throw new Call.Fail(2, "您不在参加人员中");
        }
        if (r.getJSONObject("answers").containsKey(String.valueOf(uid))) {
            throw new Call.Fail(2, "您已确认过");
        }
        if (status != 1 && status != 2) {
            throw new Call.Fail(2, "参数错误: status");
        }
        r.getJSONObject("answers").put(String.valueOf(uid), obj("status", status, "remarks", c.str("remarks"), "sign_time", ""));
        doneTodos(c, k, r.getLongValue("id"), 5, uid);
        c.message = status == 1 ? "已确认参加" : "已确认不参加";
        return null;
    }

    /**
     * Marks done the to-dos on the record with that operation (5 confirm, 3 write, 4 audit), of
     * the user (0: anyone's).
     */
    static void doneTodos(Call c, Kind k, long id, int operation, long uid) {
        for (JSONObject t : c.store.where("todos", t -> (uid == 0 || t.getLongValue("user_id") == uid) && t.getIntValue("type") == k.todoType
                && t.getLongValue("link_id") == id && t.getIntValue("operation_type") == operation)) {
            t.put("status", 2);
        }
    }

    static Object sign(Call c, Kind k) {
        JSONObject r = find(c, k, c.need("meeting_id"));
        JSONObject answer = r.getJSONObject("answers").getJSONObject(String.valueOf(c.userId()));
        if (answer == null || answer.getIntValue("status") != 1) {
            throw new Call.Fail(2, "请先确认参加");
        }
        if (!Store.s(answer, "sign_time").isEmpty()) {
            throw new Call.Fail(2, "您已签到");
        }
        answer.put("sign_time", Store.now().substring(0, 16));
        answer.put("lng", c.params.get("lng"));
        answer.put("lat", c.params.get("lat"));
        c.message = "签到成功";
        return null;
    }

    /**
     * The clerk saves (is_record 1) or submits (2) the record; a submitted meeting record waits
     * for a type-1 member's audit.
     */
    static Object addRecord(Call c, Kind k) {
        JSONObject r = find(c, k, c.need("id"));
        long id = r.getLongValue("id");
        if (c.userId() != r.getLongValue("record_by")) {
            throw new Call.Fail(2, "您不是记录人员");
        }
        JSONObject rec = r.getJSONObject("record");
        if (rec != null && rec.getIntValue("is_record") == 2 && rec.getIntValue("audit") != 3) {
            throw new Call.Fail(2, "记录已提交");
        }
        long isRecord = c.need("is_record");
        boolean submit = isRecord == 2;
        r.put("record", obj("summary", c.str("summary"), "image", array(c, "image"), "sign_in", array(c, "sign_in"),
                "sound_recording", c.str("sound_recording"), "is_record", isRecord, "audit", submit && k.audited ? 1 : 0));
        if (submit) {
            doneTodos(c, k, id, 3, c.userId());
            if (k.audited) {
                long pid = r.getLongValue("project_id");
                for (JSONObject m : c.store.where("members", m -> m.getLongValue("project_id") == pid && m.getIntValue("status") != 3)) {
                    JSONObject u = c.store.user(m.getLongValue("user_id"));
                    if (u != null && u.getIntValue("type") == 1) {
                        Flow.todo(c, u.getLongValue("id"), pid, k.todoType, 4, id, "请审核会议「" + r.getString("name") + "」的记录");
                    }
                }
            }
        }
        c.message = submit ? "提交成功" : "保存成功";
        return null;
    }

    static Object recordDetail(Call c, Kind k) {
        c.user();
        JSONObject r = find(c, k, c.need("id"));
        JSONObject rec = r.getJSONObject("record");
        if (rec == null) {
            return null;
        }
        JSONObject out = obj("id", r.getLongValue("id"), "summary", rec.getString("summary"),
                "image", attachments(c, rec.getJSONArray("image")), "sign_in", attachments(c, rec.getJSONArray("sign_in")),
                "sound_recording", c.url(rec.getString("sound_recording")));
        if (k.audited) {
            out.putAll(obj("audit", rec.getIntValue("audit"), "summary_file", new JSONArray(), "signin", signins(c, r)));
        }
        return out;
    }

    /**
     * A type-1 user passes (2) or returns (3) submitted minutes; returned minutes go back to the
     * clerk.
     */
    static Object auditSummary(Call c) {
        if (c.user().getIntValue("type") != 1) {
            throw new Call.Fail(2, "您没有审核权限");
        }
        JSONObject r = find(c, MEETING, c.need("id"));
        JSONObject rec = r.getJSONObject("record");
        if (rec == null || rec.getIntValue("audit") != 1) {
            throw new Call.Fail(2, "会议记录不在待审核状态");
        }
        long audit = c.need("audit");
        if (audit != 2 && audit != 3) {
            throw new Call.Fail(2, "参数错误: audit");
        }
        rec.put("audit", audit);
        long id = r.getLongValue("id");
        doneTodos(c, MEETING, id, 4, 0);
        if (audit == 3) {
            Flow.todo(c, r.getLongValue("record_by"), r.getLongValue("project_id"), MEETING.todoType, 3, id,
                    "会议「" + r.getString("name") + "」的记录被退回,请修改后提交");
        }
        c.message = audit == 2 ? "审核通过" : "已退回";
        return null;
    }
}
