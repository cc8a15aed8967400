/*
 * Stand-in of the app's backend (development only, not the real server): the fixed reference
 * lists (patrol, notice, rig and other types) — one command per key of seed.json's "lists".
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

class ListCommands {

    static void register(Map<String, Call.Command> m, Store store) {
        for (String cmd : store.listNames()) {
            m.put(cmd, ListCommands::list);
        }
    }

    /**
     * [{id, name}] (and unit where the list has one). Lists whose rows carry a project_id are
     * narrowed to the project asked; the others answer every caller, signed in or not.
     */
    static Object list(Call c) {
        JSONArray rows = c.store.list(c.cmd);
        long pid = c.num("project_id", 0);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (pid != 0 && r.containsKey("project_id") && r.getLongValue("project_id") != pid) {
                continue;
            }
            JSONObject o = obj("id", r.getLongValue("id"), "name", r.getString("name"));
            if (r.containsKey("unit")) {
                o.put("unit", r.getString("unit"));
            }
            out.add(o);
        }
        return out;
    }
}
