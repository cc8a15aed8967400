/*
 * Stand-in of the app's backend (development only, not the real server): the knowledge base —
 * questions with their answer counts, and materials.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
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
    }

    /**
     * Newest first; "type" filters by question type.
     */
    static Object questionList(Call c) {
        c.user();
        long type = c.num("type", 0);
        List<JSONObject> rows = Store.newestFirst(c.store.where("questions", r -> type == 0 || r.getLongValue("type") == type));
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
}
