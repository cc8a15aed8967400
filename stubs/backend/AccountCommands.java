/*
 * Stand-in of the app's backend (development only, not the real server): sign-in, the user's
 * own account (editUser in its five forms, the SMS code of a new mobile), the user's messages
 * and the app version.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import static backend.Call.obj;

/**
 * Registers seven command names, each mapped to a handler. Each handler reads its parameters
 * through Call, looks up rows in the shared Store, and then either returns a reply body, returns
 * null for a bare success, or refuses by throwing Call.Fail. Edits to stored user and news rows
 * are made while holding the Store's lock: the new login token, each editUser form and the read
 * flag. Codes from phoneCode are appended to phone_codes, and checkPhoneCode compares only against
 * the last one appended for that caller and phone.
 */
class AccountCommands {

    static void register(Map<String, Call.Command> m) {
        m.put("login", AccountCommands::login);
        m.put("editUser", AccountCommands::editUser);
        m.put("newVersion_v2", AccountCommands::version);
        m.put("getPhoneCode", AccountCommands::phoneCode);
        m.put("checkPhoneCode", AccountCommands::checkPhoneCode);
        m.put("newsList", AccountCommands::newsList);
        m.put("readNews", AccountCommands::readNews);
    }

    /**
     * login_name + password → the user with a fresh auth_token; the previous token goes stale.
     */
    static Object login(Call c) {
        String name = c.needStr("login_name");
        String pwd = c.needStr("password");
        JSONObject u = c.store.first("users", r -> name.equals(r.getString("login_name")));
        if (u == null || !pwd.equals(u.getString("password"))) {
            throw new Call.Fail(2, "用户名或密码错误");
        }
        synchronized (c.store) {
            u.put("auth_token", UUID.randomUUID().toString().replace("-", ""));
        }
        c.message = "登录成功";
        return userView(c, u);
    }

    static JSONObject userView(Call c, JSONObject u) {
        return obj("id", u.getLongValue("id"), "auth_token", u.getString("auth_token"),
                "type", u.getIntValue("type"), "nick_name", u.getString("nick_name"),
                "role", u.getString("role"), "mobile", u.getString("mobile"), "email", u.getString("email"),
                "head_portrait", c.url(u.getString("head_portrait")), "open_notice", u.getIntValue("open_notice"));
    }

    /**
     * The form is told by the keys sent: head_portrait, open_notice, email, mobile, or
     * old_pwd + new_pwd.
     */
    static Object editUser(Call c) {
        JSONObject u = c.user();
        synchronized (c.store) {
            if (c.params.containsKey("old_pwd") || c.params.containsKey("new_pwd")) {
                String newPwd = c.needStr("new_pwd");
                if (!c.str("old_pwd").equals(u.getString("password"))) {
                    throw new Call.Fail(2, "原密码错误");
                }
                u.put("password", newPwd);
            } else if (c.has("head_portrait")) {
                u.put("head_portrait", c.str("head_portrait"));
            } else if (c.params.containsKey("open_notice")) {
                long v = c.need("open_notice");
                if (v != 0 && v != 1) {
                    throw new Call.Fail(2, "参数错误: open_notice");
                }
                u.put("open_notice", v);
            } else if (c.has("email")) {
                u.put("email", c.str("email"));
            } else if (c.has("mobile")) {
                u.put("mobile", c.str("mobile"));
            } else {
                throw new Call.Fail(2, "参数缺失或错误");
            }
        }
        c.message = "修改成功";
        return null;
    }

    static Object version(Call c) {
        JSONObject v = c.store.first("version", r -> true);
        if (v == null) {
            throw new Call.Fail(2, "暂无版本信息");
        }
        return obj("version_code", v.getIntValue("version_code"), "version_name", v.getString("version_name"),
                "link", c.url(v.getString("link")), "size", v.getString("size"), "desc", v.getString("desc"));
    }

    /**
     * A 6-digit code for the phone, kept (phone_codes) and printed instead of sent by SMS.
     */
    static Object phoneCode(Call c) {
        String phone = c.needStr("phone");
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        c.store.insert("phone_codes", obj("user_id", c.userId(), "phone", phone, "code", code));
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        c.message = "验证码已发送";
        return null;
    }

    /**
     * Succeeds when code is the latest one made for the phone by the caller.
     */
    static Object checkPhoneCode(Call c) {
        String phone = c.needStr("phone");
        String code = c.needStr("code");
        long uid = c.userId();
        List<JSONObject> sent = c.store.where("phone_codes", r -> r.getLongValue("user_id") == uid && phone.equals(r.getString("phone")));
        if (sent.isEmpty() || !code.equals(sent.get(sent.size() - 1).getString("code"))) {
            throw new Call.Fail(2, "验证码错误");
        }
        c.message = "验证成功";
        return null;
    }

    /**
     * The caller's news in the project, unread (is_read 1) or read (2), newest first, paged; each
     * with the sender's name and avatar.
     */
    static Object newsList(Call c) {
        long uid = c.userId();
        long pid = c.need("project_id");
        long isRead = c.num("is_read", 1);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : c.page(Store.newestFirst(c.store.where("news", r -> r.getLongValue("user_id") == uid
                && r.getLongValue("project_id") == pid && r.getIntValue("is_read") == isRead)))) {
            JSONObject from = c.store.user(n.getLongValue("from_user_id"));
            out.add(obj("id", n.getLongValue("id"), "head_portrait", c.url(from == null ? "" : from.getString("head_portrait")),
                    "nickname", c.store.nick(n.getLongValue("from_user_id")), "create_time", n.getString("create_time"),
                    "content", n.getString("content")));
        }
        return obj("list", out);
    }

    static Object readNews(Call c) {
        long uid = c.userId();
        long id = c.need("id");
        JSONObject n = c.store.first("news", r -> r.getLongValue("id") == id && r.getLongValue("user_id") == uid);
        if (n == null) {
            throw new Call.Fail(2, "消息不存在");
        }
        synchronized (c.store) {
            n.put("is_read", 2);
        }
        return null;
    }
}
