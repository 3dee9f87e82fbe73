package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the backend's questions area: QUESTION_LIST (v1/questionList, the questions asked in
 * the teacher's circle, unanswered type "0" or answered "1", newest first, paged), ANSWER_COMMIT
 * (v1/answerCommit, text or voice answer), ANSWER_UPDATE (v1/answerUpdate, operate 1 replaces the
 * answer, 0 deletes it), QUESTION_STATUS (v1/questionStatus, operateType 0 ignores, 1 blocks: the
 * question leaves the lists) and AUDIO_PLAY (v1/audioPlay?answerId=, the voice answer's bytes).
 * Askers and questions (the app's QuestionListBean) come from seed/question.json.
 * The answer calls are read by the app without their body, so their failures are HTTP statuses.
 */
public class QuestionApi implements Backend.Area {
    /** Every question, in the bean's shape less userInfo; questionsStatus 1 ignored, 2 blocked. */
    public final List<JsonObject> questions = new ArrayList<>();
    private final List<JsonObject> askers = new ArrayList<>();
    private int lastAnswerId;
    private Backend b;

    @Override
    public void install(Backend b) throws IOException {
        this.b = b;
        JsonObject seed = Backend.seed("question").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("askers")) {
            askers.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            questions.add(q);
            if (answered(q)) {
                lastAnswerId = Math.max(lastAnswerId, q.getAsJsonObject("circleAnswers").get("id").getAsInt());
            }
        }
        b.route("v1/questionList", this::list);
        b.route("v1/answerCommit", this::commit);
        b.route("v1/answerUpdate", this::update);
        b.route("v1/questionStatus", this::status);
        b.route("v1/audioPlay", this::audio);
    }

    private synchronized Backend.Reply list(Backend.Req r) throws Backend.Fail {
        JsonObject teacher = b.area(AccountApi.class).find("userId", r.need("userId"));
        if (teacher == null) {
            return Backend.Reply.error("用户不存在");
        }
        boolean answeredTab = "1".equals(r.need("type"));
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject q : questions) {
            if (q.get("circleId").equals(teacher.get("circleId")) && status(q) == 0 && answered(q) == answeredTab) {
                shown.add(view(q));
            }
        }
        shown.sort((x, y) -> Long.compare(y.get("createTime").getAsLong(), x.get("createTime").getAsLong()));
        return Backend.Reply.ok(Backend.page(shown, r));
    }

    private synchronized Backend.Reply commit(Backend.Req r) {
        JsonObject q = question(r.intParam("questionId", -1));
        if (q == null || status(q) != 0) {
            return Backend.Reply.status(404, "问题不存在");
        }
        if (answered(q)) {
            return Backend.Reply.status(409, "问题已回复");
        }
        JsonObject answer = answer(r);
        if (answer == null) {
            return Backend.Reply.status(400, "回复内容为空");
        }
        answer.addProperty("id", ++lastAnswerId);
        answer.addProperty("questionId", q.get("id").getAsInt());
        q.add("circleAnswers", answer);
        return Backend.Reply.ok(answer);
    }

    private synchronized Backend.Reply update(Backend.Req r) {
        JsonObject q = byAnswer(r.intParam("answerId", -1));
        if (q == null) {
            return Backend.Reply.status(404, "回复不存在");
        }
        if (r.intParam("operate", -1) == 0) {
            q.remove("circleAnswers");
            return Backend.Reply.ok(null);
        }
        JsonObject answer = answer(r);
        if (answer == null) {
            return Backend.Reply.status(400, "回复内容为空");
        }
        JsonObject old = q.getAsJsonObject("circleAnswers");
        answer.add("id", old.get("id"));
        answer.add("questionId", old.get("questionId"));
        q.add("circleAnswers", answer);
        return Backend.Reply.ok(answer);
    }

    private synchronized Backend.Reply status(Backend.Req r) {
        JsonObject q = question(r.intParam("questionId", -1));
        int operate = r.intParam("operateType", -1);
        if (q == null || status(q) != 0) {
            return Backend.Reply.error("问题不存在");
        }
        if (operate != 0 && operate != 1) {
            return Backend.Reply.error("操作类型错误");
        }
        q.addProperty("questionsStatus", operate + 1);
        return Backend.Reply.ok(null);
    }

    private synchronized Backend.Reply audio(Backend.Req r) throws IOException {
        JsonObject q = byAnswer(r.intParam("answerId", -1));
        JsonObject answer = q == null ? null : q.getAsJsonObject("circleAnswers");
        if (answer == null || answer.get("answerType").getAsInt() != 1) {
            return Backend.Reply.status(404, "没有语音回复");
        }
        String url = answer.get("answerMedio").getAsString();
        Backend.Upload up = b.stored(url);
        byte[] bytes = up != null ? up.bytes
                : Files.readAllBytes(new File(Backend.HOME, url.substring(url.indexOf("files/"))).toPath());
        return Backend.Reply.bytes("audio/mp4", bytes);
    }

    /** The answer a commit or update asks for: type 0 text (content), type 1 voice (file, seconds). */
    private JsonObject answer(Backend.Req r) {
        JsonObject a = new JsonObject();
        int type = r.intParam("type", 0);
        String content = r.param("content");
        a.addProperty("answerType", type);
        if (type == 1) {
            Backend.Upload file = r.file("file");
            if (file == null || file.bytes.length == 0) {
                return null;
            }
            a.addProperty("answerMedio", b.store(file));
            a.addProperty("answerContent", content == null ? "" : content);
            a.addProperty("duration", r.intParam("seconds", 0));
        } else {
            if (content == null || content.trim().isEmpty()) {
                return null;
            }
            a.addProperty("answerContent", content);
            a.addProperty("duration", 0);
        }
        a.addProperty("createTime", System.currentTimeMillis());
        return a;
    }

    /** A question as the list answers it: with its asker and full media URLs. */
    private JsonObject view(JsonObject q) {
        JsonObject v = q.deepCopy();
        for (JsonObject a : askers) {
            if (a.get("userId").equals(q.get("userId"))) {
                JsonObject user = a.deepCopy();
                user.addProperty("headPortrait", b.link(a.get("headPortrait").getAsString()));
                v.add("userInfo", user);
            }
        }
        if (v.has("detailList")) {
            for (JsonElement d : v.getAsJsonArray("detailList")) {
                JsonObject o = d.getAsJsonObject();
                o.addProperty("resourceUrl", b.link(o.get("resourceUrl").getAsString()));
            }
        }
        if (answered(v) && v.getAsJsonObject("circleAnswers").has("answerMedio")) {
            JsonObject a = v.getAsJsonObject("circleAnswers");
            a.addProperty("answerMedio", b.link(a.get("answerMedio").getAsString()));
        }
        return v;
    }

    private JsonObject question(int id) {
        for (JsonObject q : questions) {
            if (q.get("id").getAsInt() == id) {
                return q;
            }
        }
        return null;
    }

    private JsonObject byAnswer(int answerId) {
        for (JsonObject q : questions) {
            if (answered(q) && q.getAsJsonObject("circleAnswers").get("id").getAsInt() == answerId) {
                return q;
            }
        }
        return null;
    }

    private static boolean answered(JsonObject q) {
        return q.has("circleAnswers") && q.get("circleAnswers").isJsonObject();
    }

    private static int status(JsonObject q) {
        return q.has("questionsStatus") ? q.get("questionsStatus").getAsInt() : 0;
    }
}
