/*
 * Stand-in of the app's backend (development only, not the real server): cameras, attachments, documents and QR codes.
 * Uploads and the files handed out are served by Server itself; the camera token too.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

class MediaCommands {

    static void register(Map<String, Call.Command> m) {
        m.put("cameraList", MediaCommands::cameraList);
    }

    /**
     * The cameras of project_id (seed-project.json "cameras"); the app sends no auth_token here.
     */
    static Object cameraList(Call c) {
        long pid = c.need("project_id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject cam : c.store.where("cameras", r -> r.getLongValue("project_id") == pid)) {
            list.add(obj("deviceSerial", cam.getString("serial"), "deviceName", cam.getString("name")));
        }
        return obj("list", list);
    }
}
