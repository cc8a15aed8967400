/*
 * Stand-in of the app's backend (development only, not the real server): what a write hands on
 * to the people concerned — a to-do (with a news row) for whoever must act next, the caller's own
 * to-do marked done, and a dynamic in the project's feed.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import static backend.Call.obj;

class Flow {

    /**
     * A pending to-do of the type (todo_type in seed.json's names) and operation (todo_operation)
     * for the user, on the record link_id, with a news row telling them; extra key/value pairs
     * (procedure_id, side_type, approval_status, …) go into the to-do as they are.
     */
    static JSONObject todo(Call c, long userId, long projectId, int type, int operation, long linkId,
                           String content, Object... extra) {
        JSONObject t = obj("user_id", userId, "project_id", projectId, "type", type, "operation_type", operation,
                "link_id", linkId, "status", 1, "content", content, "from_user_id", c.userId());
        t.putAll(obj(extra));
        c.store.insert("todos", t);
        c.store.insert("news", obj("user_id", userId, "from_user_id", c.userId(), "project_id", projectId,
                "is_read", 1, "content", content));
        return t;
    }

    /**
     * Marks done the caller's pending to-dos of the type on the record; returns how many.
     */
    static int done(Call c, int type, long linkId) {
        long uid = c.userId();
        int n = 0;
        synchronized (c.store) {
            for (JSONObject t : c.store.where("todos", r -> r.getLongValue("user_id") == uid
                    && r.getIntValue("type") == type && r.getLongValue("link_id") == linkId && r.getIntValue("status") == 1)) {
                t.put("status", 2);
                n++;
            }
        }
        return n;
    }

    /**
     * Marks done every pending to-do of the type on the record, whoever holds it.
     */
    static void closeAll(Call c, int type, long linkId) {
        synchronized (c.store) {
            for (JSONObject t : c.store.where("todos", r -> r.getIntValue("type") == type
                    && r.getLongValue("link_id") == linkId && r.getIntValue("status") == 1)) {
                t.put("status", 2);
            }
        }
    }

    /**
     * A dynamic of the caller in the project's feed (dynamicList): type as the app's dynamic
     * screens route it, link_id the record; extra pairs (side_type, …) go in as they are.
     */
    static JSONObject dynamic(Call c, long projectId, int type, long linkId, String content, Object... extra) {
        JSONObject d = obj("project_id", projectId, "user_id", c.userId(), "type", type, "link_id", linkId,
                "content", content);
        d.putAll(obj(extra));
        return c.store.insert("dynamics", d);
    }
}
