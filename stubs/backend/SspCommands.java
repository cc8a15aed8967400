/*
 * Stand-in of the app's backend (development only, not the real server): snapshots: photo, video and voice notes to people.
 * A snapshot is a row of the "ssp" table: project_id, user_id (the sender), text_description,
 * location, image/video (URL lists), voice, notifier (user ids), read_by (who opened it, as
 * HomeCommands counts the unread ones) and read_times (user id → when).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

class SspCommands {

    static void register(Map<String, Call.Command> m) {
        m.put("notificationsList_v2", SspCommands::notifiers);
        m.put("spotConvenientlyPhotographSubmit_v2", SspCommands::submit);
        m.put("spotConvenientlyPhotographList_v2", SspCommands::list);
        m.put("spotConvenientlyPhotographDetail_v2", SspCommands::detail);
    }

    /**
     * The project's members on post other than the caller.
     */
    static Object notifiers(Call c) {
        long pid = HomeCommands.project(c).getLongValue("id");
        long uid = c.userId();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : c.store.where("members", r -> r.getLongValue("project_id") == pid
                && r.getIntValue("status") != 3 && r.getLongValue("user_id") != uid)) {
            out.add(obj("id", m.getLongValue("user_id"), "name", c.store.nick(m.getLongValue("user_id"))));
        }
        return out;
    }

    /**
     * A comma-joined param as a list ("" → empty).
     */
    static JSONArray split(Call c, String key, boolean numbers) {
        JSONArray out = new JSONArray();
        for (String s : c.str(key).split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(numbers ? (Object) Long.parseLong(s.trim()) : s.trim());
            }
        }
        return out;
    }

    static Object submit(Call c) {
        long pid = HomeCommands.project(c).getLongValue("id");
        JSONObject s = c.store.insert("ssp", obj("project_id", pid, "user_id", c.userId(),
                "text_description", c.str("text_description"), "location", c.str("location"),
                "image", split(c, "image", false), "video", split(c, "video", false), "voice", c.str("voice"),
                "notifier", split(c, "notifier", true), "read_by", new JSONArray(), "read_times", new JSONObject()));
        Flow.dynamic(c, pid, 13, s.getLongValue("id"), c.store.nick(c.userId()) + "发布了随手拍");
        c.message = "提交成功";
        return null;
    }

    static Object list(Call c) {
        long pid = c.need("project_id");
        long uid = c.userId();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : c.page(Store.newestFirst(c.store.where("ssp", r -> r.getLongValue("project_id") == pid)))) {
            JSONArray image = s.getJSONArray("image");
            JSONObject u = c.store.user(s.getLongValue("user_id"));
            out.add(obj("id", s.getString("id"), "head_portrait", c.url(u.getString("head_portrait")),
                    "image", image.isEmpty() ? "" : image.getString(0), "text_description", s.getString("text_description"),
                    "sender", u.getString("nick_name"), "send_time", s.getString("create_time"),
                    "is_me", s.getLongValue("user_id") == uid ? "1" : "0"));
        }
        return obj("list", out);
    }

    /**
     * The snapshot, now read by the caller.
     */
    static Object detail(Call c) {
        long uid = c.userId();
        JSONObject s = c.store.get("ssp", c.need("id"));
        if (s == null) {
            throw new Call.Fail(2, "随手拍不存在");
        }
        JSONArray notifier = new JSONArray();
        synchronized (c.store) {
            if (!Store.in(s.getJSONArray("read_by"), uid)) {
                s.getJSONArray("read_by").add(uid);
                s.getJSONObject("read_times").put(String.valueOf(uid), Store.now());
            }
            for (Object id : s.getJSONArray("notifier")) {
                String read = s.getJSONObject("read_times").getString(id.toString());
                notifier.add(obj("name", c.store.nick(((Number) id).longValue()), "is_read", read == null ? "0" : "1",
                        "read_time", read == null ? "" : read));
            }
        }
        return obj("detail", obj("image", s.getJSONArray("image"), "video", s.getJSONArray("video"),
                "voice", s.getString("voice"), "text_description", s.getString("text_description"),
                "location", s.getString("location"), "sender", c.store.nick(s.getLongValue("user_id")),
                "send_time", s.getString("create_time"), "notifier", notifier));
    }
}
