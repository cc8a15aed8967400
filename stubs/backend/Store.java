/*
 * Stand-in of the app's backend (development only, not the real server): the in-memory data.
 * Every table of seed.json becomes a list of rows (fastjson JSONObjects with a numeric "id");
 * what the app changes (its sign-ins, its account) is kept here while the server runs and is gone
 * when it stops.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Tables of rows. Seed keys holding arrays are tables; "lists" holds the fixed reference lists
 * ({id, name} rows, by command); "names" holds code → text maps (e.g. to-do type names).
 * Tables used: users, companies, projects, project_companies, members, functions, schedules,
 * questions, answers, materials, todos, news, dynamics, ssp, report_files, files, patrols, processes,
 * sides, risks, wbs_f, wbs_s, wbs_t, wbs_l, process_types, side_types, version.
 */
public class Store {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final JSONObject lists;
    private final JSONObject names;

    public Store(JSONObject seed) {
        for (String key : seed.keySet()) {
            Object v = seed.get(key);
            if (v instanceof JSONArray) {
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : (JSONArray) v) {
                    rows.add((JSONObject) o);
                }
                tables.put(key, rows);
            }
        }
        JSONObject l = seed.getJSONObject("lists");
        lists = l == null ? new JSONObject() : l;
        JSONObject n = seed.getJSONObject("names");
        names = n == null ? new JSONObject() : n;
    }

    /**
     * Each area's seed file, seed-AREA.json (AREA as in AREA_SEEDS), adds its tables' rows and its lists and names.
     */
    static final String[] AREA_SEEDS = {"project", "safety", "side", "process", "notice", "meeting", "knowledge"};

    /**
     * seed.json and the area seeds from the class path, or from stubs/backend/ under the working
     * directory.
     */
    public static Store fromSeed() {
        JSONObject seed = readSeed("seed.json");
        for (String area : AREA_SEEDS) {
            JSONObject more = readSeed("seed-" + area + ".json");
            if (more == null) {
                continue;
            }
            for (String key : more.keySet()) {
                Object v = more.get(key);
                if (v instanceof JSONArray && seed.get(key) instanceof JSONArray) {
                    seed.getJSONArray(key).addAll((JSONArray) v);
                } else if (v instanceof JSONObject && seed.get(key) instanceof JSONObject) {
                    seed.getJSONObject(key).putAll((JSONObject) v);
                } else {
                    seed.put(key, v);
                }
            }
        }
        return new Store(seed);
    }

    private static JSONObject readSeed(String name) {
        try (InputStream in = Server.class.getResourceAsStream(name)) {
            Path file = Paths.get("stubs/backend", name);
            byte[] bytes = in != null ? in.readAllBytes() : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            if (bytes == null && name.equals("seed.json")) {
                throw new IOException("missing");
            }
            return bytes == null ? null : JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(name + " not readable", e);
        }
    }

    public synchronized List<JSONObject> all(String table) {
        return new ArrayList<>(table(table));
    }

    public synchronized List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    public int count(String table, Predicate<JSONObject> test) {
        return where(table, test).size();
    }

    public JSONObject first(String table, Predicate<JSONObject> test) {
        List<JSONObject> rows = where(table, test);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public JSONObject get(String table, long id) {
        return first(table, r -> r.getLongValue("id") == id);
    }

    /**
     * A fixed reference list by command, or null when the seed has none.
     */
    public JSONArray list(String cmd) {
        return lists.getJSONArray(cmd);
    }

    public List<String> listNames() {
        return new ArrayList<>(lists.keySet());
    }

    /**
     * The text of a code, e.g. name("todo_type", 12); "" when unknown.
     */
    public String name(String map, Object code) {
        JSONObject m = names.getJSONObject(map);
        String s = m == null ? null : m.getString(String.valueOf(code));
        return s == null ? "" : s;
    }

    public JSONObject user(long id) {
        return get("users", id);
    }

    public String nick(long userId) {
        JSONObject u = user(userId);
        return u == null ? "" : u.getString("nick_name");
    }

    /**
     * Projects the user is on and not withdrawn from (member status 3), in seed order (admins:
     * all projects).
     */
    public List<JSONObject> projectsOf(JSONObject user) {
        if (user.getIntValue("type") == 6) {
            return all("projects");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : where("members", r -> r.getLongValue("user_id") == user.getLongValue("id")
                && r.getIntValue("status") != 3)) {
            JSONObject p = get("projects", m.getLongValue("project_id"));
            if (p != null && !out.contains(p)) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * Adds the row to the table with the next id (and create_time now, unless it has one).
     */
    public synchronized JSONObject insert(String table, JSONObject row) {
        long max = 0;
        for (JSONObject r : table(table)) {
            max = Math.max(max, r.getLongValue("id"));
        }
        row.put("id", max + 1);
        if (!row.containsKey("create_time")) {
            row.put("create_time", now());
        }
        table(table).add(row);
        return row;
    }

    private List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /**
     * Sorts the rows newest first: by create_time, then by id (the later added first).
     */
    public static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort(Comparator.comparing((JSONObject r) -> s(r, "create_time"))
                .thenComparing(r -> r.getLongValue("id")).reversed());
        return rows;
    }

    /**
     * Whether the array holds the number (seed arrays hold Integers, arrays built here Longs).
     */
    public static boolean in(JSONArray a, long v) {
        if (a != null) {
            for (Object o : a) {
                if (o instanceof Number && ((Number) o).longValue() == v) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A row's text field, "" when absent.
     */
    public static String s(JSONObject row, String key) {
        String v = row.getString(key);
        return v == null ? "" : v;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
