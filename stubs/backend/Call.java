/*
 * Stand-in of the app's backend (development only, not the real server): one command call —
 * its params, the caller (from auth_token) and helpers the command families share.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Call {
    /**
     * A refusal: answered as {resultCode: code, resultMessage: message}.
     */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        /**
         * The login has expired or was replaced (resultCode 3): the app asks to sign in again.
         */
        static Fail expired() {
            return new Fail(3, "登陆过期请重新登陆");
        }
    }

    /**
     * One command: takes the call, returns the reply body (or throws Fail).
     */
    public interface Command {
        Object run(Call c);
    }

    public final String cmd;
    public final JSONObject params;
    public final Store store;
    /**
     * "http://host:port" as the app reached us, for URLs we hand out.
     */
    public final String base;
    /**
     * The signed-in caller, or null when the call carried no auth_token.
     */
    final JSONObject caller;
    /**
     * The resultMessage of a success; a command may set its own.
     */
    public String message = "成功";
    /**
     * Fields of a success sent beside body (getFourName's unit type "type").
     */
    public final JSONObject top = new JSONObject(true);

    Call(String cmd, JSONObject params, Store store, String base, JSONObject caller) {
        this.cmd = cmd;
        this.params = params;
        this.store = store;
        this.base = base;
        this.caller = caller;
    }

    /**
     * The caller; a command that needs one refuses an anonymous call as an expired login.
     */
    public JSONObject user() {
        if (caller == null) {
            throw Fail.expired();
        }
        return caller;
    }

    public long userId() {
        return user().getLongValue("id");
    }

    public boolean has(String key) {
        Object v = params.get(key);
        return v != null && !"".equals(v.toString());
    }

    public String str(String key) {
        String s = params.getString(key);
        return s == null ? "" : s.trim();
    }

    public long num(String key, long def) {
        if (!has(key)) {
            return def;
        }
        try {
            return (long) Double.parseDouble(params.getString(key));
        } catch (NumberFormatException e) {
            throw new Fail(2, "参数错误: " + key);
        }
    }

    public long need(String key) {
        if (!has(key)) {
            throw new Fail(2, "参数缺失: " + key);
        }
        return num(key, 0);
    }

    public String needStr(String key) {
        if (!has(key)) {
            throw new Fail(2, "参数缺失: " + key);
        }
        return str(key);
    }

    /**
     * The page asked with "num" and "page" (num 0 or absent: everything).
     */
    public <T> List<T> page(List<T> rows) {
        int num = (int) num("num", 0);
        int page = (int) Math.max(1, num("page", 1));
        if (num <= 0) {
            return rows;
        }
        int from = Math.min(rows.size(), (page - 1) * num);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + num)));
    }

    public int pages(int total) {
        int num = (int) num("num", 0);
        return num <= 0 ? 1 : Math.max(1, (total + num - 1) / num);
    }

    /**
     * A stored URL: a path of ours ("/uploads/…") gets this server's address in front.
     */
    public String url(String stored) {
        return stored != null && stored.startsWith("/") ? base + stored : (stored == null ? "" : stored);
    }

    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }
}
