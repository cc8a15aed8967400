/*
 * Stand-in of the app's backend (development only, not the real server): the knowledge base —
 * questions with their answers and praises, materials — and the project's documents and report
 * library. Seeded documents, reports and materials point at files of stubs/backend/files.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Call.obj;

class KnowledgeCommands {
    /**
     * How many questions and materials the knowledge home shows.
     */
    static final int INDEX_QUESTIONS = 5;
    static final int INDEX_MATERIALS = 4;

    static void register(Map<String, Call.Command> m) {
        m.put("questionList", KnowledgeCommands::questionList);
        m.put("knowledgeIndex", KnowledgeCommands::knowledgeIndex);
        m.put("questionDetail", KnowledgeCommands::questionDetail);
        m.put("answerList", KnowledgeCommands::answerList);
        m.put("addPraise", KnowledgeCommands::addPraise);
        m.put("addQuestion", KnowledgeCommands::addQuestion);
        m.put("addAnswer", KnowledgeCommands::addAnswer);
        m.put("knowledgeList", KnowledgeCommands::knowledgeList);
        m.put("knowledgeDetail", KnowledgeCommands::knowledgeDetail);
        m.put("filesCountList", KnowledgeCommands::filesCountList);
        m.put("filesTypeList", KnowledgeCommands::filesTypeList);
        m.put("ownerFilesList", KnowledgeCommands::ownerFilesList);
        m.put("reportCountList", KnowledgeCommands::reportCountList);
        m.put("reportList", KnowledgeCommands::reportList);
        m.put("reportListOther", KnowledgeCommands::reportListOther);
    }

    /**
     * Newest first; "type" filters by question type, "require" by the seeded conditions
     * (questionRequire: 1 asked by me, 2 answered by me, 3 not answered yet), start_time..end_time
     * by the day asked, key_word by title or content.
     */
    static Object questionList(Call c) {
        long uid = c.userId();
        long type = c.num("type", 0);
        long require = c.num("require", 0);
        String word = c.str("key_word");
        List<JSONObject> rows = Store.newestFirst(c.store.where("questions", r -> (type == 0 || r.getLongValue("type") == type)
                && inDays(c, r) && (Store.s(r, "title").contains(word) || Store.s(r, "content").contains(word))));
        rows.removeIf(q -> {
            long id = q.getLongValue("id");
            return require == 1 && q.getLongValue("user_id") != uid
                    || require == 2 && c.store.count("answers", a -> a.getLongValue("question_id") == id && a.getLongValue("user_id") == uid) == 0
                    || require == 3 && c.store.count("answers", a -> a.getLongValue("question_id") == id) > 0;
        });
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : c.page(rows)) {
            out.add(questionView(c, q));
        }
        return obj("list", out);
    }

    static JSONObject questionView(Call c, JSONObject q) {
        long id = q.getLongValue("id");
        return obj("id", id, "title", q.getString("title"), "img_url", c.url(q.getString("img_url")),
                "create_time", q.getString("create_time"), "author", c.store.nick(q.getLongValue("user_id")),
                "answer_num", c.store.count("answers", a -> a.getLongValue("question_id") == id));
    }

    /**
     * The latest questions and the most viewed materials.
     */
    static Object knowledgeIndex(Call c) {
        c.user();
        List<JSONObject> qs = Store.newestFirst(c.store.all("questions"));
        List<JSONObject> question = new ArrayList<>();
        for (JSONObject q : qs.subList(0, Math.min(INDEX_QUESTIONS, qs.size()))) {
            question.add(questionView(c, q));
        }
        List<JSONObject> ms = c.store.all("materials");
        ms.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("views")).reversed());
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject m : ms.subList(0, Math.min(INDEX_MATERIALS, ms.size()))) {
            hot.add(obj("id", m.getLongValue("id"), "image", c.url(m.getString("image")), "title", m.getString("title"),
                    "create_time", m.getString("create_time")));
        }
        return obj("question", question, "hot", hot);
    }

    /**
     * Whether the row's create day lies within start_time..end_time (each bound only when sent).
     */
    static boolean inDays(Call c, JSONObject r) {
        String day = Store.s(r, "create_time").length() >= 10 ? Store.s(r, "create_time").substring(0, 10) : "";
        return (!c.has("start_time") || day.compareTo(c.str("start_time")) >= 0)
                && (!c.has("end_time") || day.compareTo(c.str("end_time")) <= 0);
    }

    static JSONObject question(Call c) {
        JSONObject q = c.store.get("questions", c.need("id"));
        if (q == null) {
            throw new Call.Fail(2, "问题不存在");
        }
        return q;
    }

    /**
     * All the question's file URLs (a seeded question has at most img_url).
     */
    static List<String> questionFiles(Call c, JSONObject q) {
        List<String> out = new ArrayList<>();
        JSONArray files = q.getJSONArray("files");
        if (files != null) {
            for (Object f : files) {
                out.add(c.url(String.valueOf(f)));
            }
        } else if (!Store.s(q, "img_url").isEmpty()) {
            out.add(c.url(q.getString("img_url")));
        }
        return out;
    }

    static int praises(JSONObject answer) {
        JSONArray by = answer.getJSONArray("praised_by");
        return by == null ? 0 : by.size();
    }

    /**
     * The question with its answer count and the praises its answers got.
     */
    static Object questionDetail(Call c) {
        c.user();
        JSONObject q = question(c);
        long id = q.getLongValue("id");
        List<JSONObject> answers = c.store.where("answers", a -> a.getLongValue("question_id") == id);
        int praise = 0;
        for (JSONObject a : answers) {
            praise += praises(a);
        }
        return obj("title", q.getString("title"), "desc", Store.s(q, "content"), "img_url", questionFiles(c, q),
                "answer_num", answers.size(), "praise_num", praise);
    }

    /**
     * The question's answers in the order given, each with whether the caller praised it.
     */
    static Object answerList(Call c) {
        long uid = c.userId();
        long id = question(c).getLongValue("id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : c.page(c.store.where("answers", r -> r.getLongValue("question_id") == id))) {
            JSONObject u = c.store.user(a.getLongValue("user_id"));
            out.add(obj("id", a.getLongValue("id"), "answer", a.getString("content"),
                    "created_by", u == null ? "" : u.getString("nick_name"), "image", u == null ? "" : c.url(u.getString("head_portrait")),
                    "time", a.getString("create_time"), "praise_num", praises(a),
                    "is_praised", Store.in(a.getJSONArray("praised_by"), uid) ? 1 : 0));
        }
        return obj("list", out);
    }

    /**
     * type 1: the caller praises answer id; type 2: takes the praise back.
     */
    static Object addPraise(Call c) {
        long uid = c.userId();
        JSONObject a = c.store.get("answers", c.need("id"));
        if (a == null) {
            throw new Call.Fail(2, "回答不存在");
        }
        synchronized (c.store) {
            JSONArray by = a.getJSONArray("praised_by");
            if (by == null) {
                by = new JSONArray();
                a.put("praised_by", by);
            }
            boolean praised = Store.in(by, uid);
            if (c.need("type") == 1) {
                if (praised) {
                    throw new Call.Fail(2, "您已赞过");
                }
                by.add(uid);
                c.message = "点赞成功";
            } else {
                if (!praised) {
                    throw new Call.Fail(2, "您还没有赞过");
                }
                by.removeIf(o -> ((Number) o).longValue() == uid);
                c.message = "已取消点赞";
            }
        }
        return null;
    }

    static Object addQuestion(Call c) {
        long uid = c.userId();
        JSONArray files = c.params.getJSONArray("file");
        JSONArray stored = files == null ? new JSONArray() : files;
        c.store.insert("questions", obj("user_id", uid, "type", c.num("type", 0), "title", c.needStr("title"),
                "content", c.str("desc"), "files", stored, "img_url", stored.isEmpty() ? "" : stored.getString(0)));
        c.message = "提问成功";
        return null;
    }

    static Object addAnswer(Call c) {
        long uid = c.userId();
        long id = question(c).getLongValue("id");
        c.store.insert("answers", obj("question_id", id, "user_id", uid, "content", c.needStr("answer")));
        c.message = "回答成功";
        return null;
    }

    /**
     * Materials newest first; filters "type", start_time..end_time and "keyword" in the title.
     */
    static Object knowledgeList(Call c) {
        c.user();
        long type = c.num("type", 0);
        String word = c.str("keyword");
        List<JSONObject> rows = Store.newestFirst(c.store.where("materials", r -> (type == 0 || r.getLongValue("type") == type)
                && inDays(c, r) && Store.s(r, "title").contains(word)));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : c.page(rows)) {
            out.add(obj("id", m.getLongValue("id"), "image", c.url(m.getString("image")), "title", m.getString("title"),
                    "create_time", m.getString("create_time")));
        }
        return obj("list", out);
    }

    /**
     * One material; reading it counts a view (the home's "hot" list follows views).
     */
    static Object knowledgeDetail(Call c) {
        c.user();
        JSONObject m = c.store.get("materials", c.need("id"));
        if (m == null) {
            throw new Call.Fail(2, "资料不存在");
        }
        m.put("views", m.getLongValue("views") + 1);
        JSONObject u = c.store.user(m.getLongValue("user_id"));
        return obj("title", m.getString("title"), "head_portrait", u == null ? "" : c.url(u.getString("head_portrait")),
                "author", u == null ? "" : u.getString("nick_name"), "praise_num", m.getIntValue("praise_num"),
                "create_time", m.getString("create_time"), "img_url", c.url(m.getString("img_url")),
                "img_width", m.getIntValue("img_width"), "img_height", m.getIntValue("img_height"), "desc", Store.s(m, "desc"));
    }

    /**
     * The page asked with "num" and "mPage" (the documents screens' page key).
     */
    static <T> List<T> mPage(Call c, List<T> rows) {
        int num = (int) c.num("num", 0);
        int page = (int) Math.max(1, c.num("mPage", 1));
        if (num <= 0) {
            return rows;
        }
        int from = Math.min(rows.size(), (page - 1) * num);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + num)));
    }

    static List<JSONObject> files(Call c, List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : rows) {
            out.add(obj("name", d.getString("name"), "url", c.url(d.getString("url"))));
        }
        return out;
    }

    /**
     * The project's document types, each with how many documents it holds of those it needs.
     */
    static Object filesCountList(Call c) {
        c.user();
        long pid = HomeCommands.project(c).getLongValue("id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : c.store.where("doc_types", r -> r.getLongValue("project_id") == pid)) {
            long id = t.getLongValue("id");
            out.add(obj("type_id", id, "type", t.getString("type"), "logo", c.url(t.getString("logo")),
                    "num", c.store.count("documents", d -> d.getLongValue("doc_type") == id),
                    "need_check_num", t.getIntValue("need_check_num")));
        }
        return out;
    }

    static Object filesTypeList(Call c) {
        c.user();
        long pid = HomeCommands.project(c).getLongValue("id");
        long type = c.need("type");
        return obj("list", files(c, mPage(c, Store.newestFirst(c.store.where("documents",
                r -> r.getLongValue("project_id") == pid && r.getLongValue("doc_type") == type)))));
    }

    /**
     * The project's documents the owner sees (owner 1).
     */
    static Object ownerFilesList(Call c) {
        c.user();
        long pid = HomeCommands.project(c).getLongValue("id");
        return obj("list", files(c, mPage(c, Store.newestFirst(c.store.where("documents",
                r -> r.getLongValue("project_id") == pid && r.getIntValue("owner") == 1)))));
    }

    /**
     * The project's report types, each with its number of reports and the latest one's time.
     */
    static Object reportCountList(Call c) {
        c.user();
        long pid = HomeCommands.project(c).getLongValue("id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : c.store.where("report_types", r -> r.getLongValue("project_id") == pid)) {
            List<JSONObject> rows = Store.newestFirst(t.getIntValue("type") == 3 ? ProcessReviewCommands.passedReports(c, pid) : reports(c, pid, t.getIntValue("type")));
            out.add(obj("type", t.getIntValue("type"), "type_cn", t.getString("type_cn"), "num", rows.size(),
                    "update_time", rows.isEmpty() ? "" : rows.get(0).getString("create_time")));
        }
        return out;
    }

    static List<JSONObject> reports(Call c, long pid, long type) {
        return c.store.where("report_files", r -> r.getLongValue("project_id") == pid && r.getLongValue("type") == type);
    }

    /**
     * Daily or monthly reports grouped by their date, newest first; the supervision logs screen
     * pages them with num and mPage.
     */
    static Object reportList(Call c) {
        c.user();
        long pid = HomeCommands.project(c).getLongValue("id");
        List<JSONObject> rows = reports(c, pid, c.need("type"));
        rows.sort(Comparator.comparing((JSONObject r) -> Store.s(r, "date")).reversed());
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject r : rows) {
            groups.computeIfAbsent(Store.s(r, "date"), k -> new ArrayList<>()).add(r);
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> g : groups.entrySet()) {
            out.add(obj("date", g.getKey(), "con", files(c, g.getValue())));
        }
        return obj("list", mPage(c, out));
    }

    static Object reportListOther(Call c) {
        c.user();
        long pid = HomeCommands.project(c).getLongValue("id");
        return obj("list", files(c, Store.newestFirst(reports(c, pid, c.need("type")))));
    }
}
