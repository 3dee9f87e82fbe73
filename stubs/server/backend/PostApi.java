package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the backend's posts area: PUBLISH_DYNAMIC (v1/publishDynamic), GET_MYDYNAMIC
 * (v1/myDynamic), CIRCLE_COMMENT (v1/circleComment), CIRCLE_REPLY (v1/circleReply, replies to a
 * comment on a post), DELECT_DYNAMIC (v1/deleteDynamic), WAIT_COMMENT (v1/waitComment, the
 * circle's posts awaiting the teacher's review) and WAIT_COMMENT_COMMIT (v1/waitCommentCommit).
 * Posts and the waiting list come from seed/post.json; a post keeps its attachments ("details"),
 * liker names ("praise") and comments ("comments") as arrays, and answers them as the JSON texts
 * the app's beans read.
 */
public class PostApi implements Backend.Area {
    /** Posts, newest first. */
    public final List<JsonObject> posts = new ArrayList<>();
    /** Circle posts awaiting a review; a review moves the post to reviewed. */
    public final List<JsonObject> waiting = new ArrayList<>();
    public final List<JsonObject> reviewed = new ArrayList<>();
    private int lastId;
    private Backend b;

    @Override
    public void install(Backend b) throws java.io.IOException {
        this.b = b;
        JsonObject seed = Backend.seed("post").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            posts.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("waiting")) {
            waiting.add(e.getAsJsonObject());
        }
        lastId = seed.get("lastId").getAsInt();
        b.route("v1/publishDynamic", this::publish);
        b.route("v1/myDynamic", this::myPosts);
        b.route("v1/circleComment", this::comment);
        b.route("v1/circleReply", this::reply);
        b.route("v1/deleteDynamic", this::delete);
        b.route("v1/waitComment", this::waitList);
        b.route("v1/waitCommentCommit", this::review);
    }

    /** PUBLISH_DYNAMIC: a post of the given type ("0" text, "2" images, "4" video) with the uploaded paths. */
    private synchronized Backend.Reply publish(Backend.Req r) throws Backend.Fail {
        String userId = r.need("userId");
        String type = r.need("type");
        String content = r.need("content");
        JsonArray details = new JsonArray();
        String paths = r.param("paths");
        for (String path : paths == null || paths.isEmpty() ? new String[0] : paths.split(",")) {
            if (b.stored(path) == null) {
                return Backend.Reply.error("文件不存在");
            }
            details.add(Backend.obj("resourceType", Integer.parseInt(type), "resourceUrl", path));
        }
        if (!type.equals("0") && details.size() == 0) {
            return Backend.Reply.error("请先上传文件");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject post = Backend.obj("resId", String.valueOf(++lastId), "userId", Integer.parseInt(userId),
                "circleId", r.intParam("circleId", 0), "resType", type, "circleContent", content,
                "createDate", now, "lastUpdateDate", now,
                "praise", new JsonArray(), "comments", new JsonArray());
        post.add("details", details);
        posts.add(0, post);
        return Backend.Reply.ok("发布成功", null);
    }

    /** GET_MYDYNAMIC: the user's posts in the circle, a page of them, as MyDynamicBean reads them. */
    private synchronized Backend.Reply myPosts(Backend.Req r) throws Backend.Fail {
        String userId = r.need("userId");
        String circleId = r.param("circleId");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject p : posts) {
            if (p.get("userId").getAsString().equals(userId)
                    && (circleId == null || circleId.isEmpty() || p.get("circleId").getAsString().equals(circleId))) {
                mine.add(view(p));
            }
        }
        return Backend.Reply.ok(Backend.obj("circleDynamic", Backend.page(mine, r)));
    }

    /** CIRCLE_COMMENT: a comment on the post topicId. */
    private synchronized Backend.Reply comment(Backend.Req r) throws Backend.Fail {
        JsonObject post = find(r.need("topicId"));
        if (post == null) {
            return null; // not one of these posts: another area's topic
        }
        String content = r.need("content");
        JsonObject c = Backend.obj("commentId", ++lastId, "replayId", 0, "fromUid", Integer.parseInt(r.need("userId")),
                "fromNickName", r.param("nickName"), "content", content, "replyStatus", 0);
        post.getAsJsonArray("comments").add(c);
        return Backend.Reply.ok("评论成功", null);
    }

    /** CIRCLE_REPLY: a reply within the comment commentId of the post topicId. */
    private synchronized Backend.Reply reply(Backend.Req r) throws Backend.Fail {
        JsonObject post = find(r.need("topicId"));
        if (post == null) {
            return null;
        }
        String commentId = r.need("commentId");
        String content = r.need("content");
        for (JsonElement e : post.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("commentId").getAsString().equals(commentId)) {
                post.getAsJsonArray("comments").add(Backend.obj("commentId", Integer.parseInt(commentId),
                        "replayId", ++lastId, "fromUid", Integer.parseInt(r.need("fromUserId")),
                        "fromNickName", r.param("fromNickName"), "toUid", r.intParam("toUserId", 0),
                        "toNickName", r.param("toNickName"), "content", content, "replyStatus", 1));
                return Backend.Reply.ok("回复成功", null);
            }
        }
        return Backend.Reply.error("评论不存在");
    }

    /** DELECT_DYNAMIC: the user's own post is gone. */
    private synchronized Backend.Reply delete(Backend.Req r) throws Backend.Fail {
        JsonObject post = post(r.need("dynamicId"));
        if (!post.get("userId").getAsString().equals(r.need("userId"))) {
            return Backend.Reply.error("只能删除自己的动态");
        }
        posts.remove(post);
        return Backend.Reply.ok("删除成功", null);
    }

    /** WAIT_COMMENT: the circle's posts awaiting a review, a page, as the whole body WaitCommentBean reads. */
    private synchronized Backend.Reply waitList(Backend.Req r) throws Backend.Fail {
        String circleId = r.need("circleId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : waiting) {
            if (w.get("circleId").getAsString().equals(circleId)) {
                JsonObject row = w.deepCopy();
                row.addProperty("userHeadUrl", b.link(w.get("userHeadUrl").getAsString()));
                list.add(row);
            }
        }
        return Backend.Reply.json(Backend.obj("code", 0, "msg", "成功", "data", Backend.page(list, r)));
    }

    /** WAIT_COMMENT_COMMIT: keeps the score (0 to 10) and text; the post leaves the waiting list. */
    private synchronized Backend.Reply review(Backend.Req r) throws Backend.Fail {
        String id = r.need("dynamicId");
        String content = r.need("content");
        double score;
        try {
            score = Double.parseDouble(r.need("score"));
        } catch (NumberFormatException e) {
            score = -1;
        }
        if (score < 0 || score > 10) {
            return Backend.Reply.error("评分应在0到10之间");
        }
        for (JsonObject w : waiting) {
            if (w.get("id").getAsString().equals(id)) {
                waiting.remove(w);
                w.addProperty("score", score);
                w.addProperty("review", content);
                reviewed.add(w);
                return Backend.Reply.ok("点评成功", null);
            }
        }
        return Backend.Reply.error("该动态不在待点评列表中");
    }

    /** The post with that resId. */
    public JsonObject post(String resId) throws Backend.Fail {
        JsonObject p = find(resId);
        if (p == null) {
            throw new Backend.Fail(Backend.Reply.error("动态不存在"));
        }
        return p;
    }

    private JsonObject find(String resId) {
        for (JsonObject p : posts) {
            if (p.get("resId").getAsString().equals(resId)) {
                return p;
            }
        }
        return null;
    }

    /** A post as the app reads it: author from the accounts, arrays as JSON texts ("" when empty), full URLs. */
    private JsonObject view(JsonObject p) {
        JsonObject v = p.deepCopy();
        JsonObject author = b.area(AccountApi.class).find("userId", p.get("userId").getAsString());
        v.addProperty("nickName", author == null ? "" : author.get("nickname").getAsString());
        v.addProperty("headUrl", author == null ? "" : b.link(author.get("pic").getAsString()));
        if (p.has("datumUrl")) {
            v.addProperty("datumUrl", b.link(p.get("datumUrl").getAsString()));
        }
        for (JsonElement d : v.getAsJsonArray("details")) {
            JsonObject o = d.getAsJsonObject();
            o.addProperty("resourceUrl", b.link(o.get("resourceUrl").getAsString()));
        }
        // Comments newest first, as the app adds its own.
        JsonArray comments = p.getAsJsonArray("comments");
        JsonArray newest = new JsonArray();
        for (int i = comments.size() - 1; i >= 0; i--) {
            newest.add(comments.get(i));
        }
        v.addProperty("circleDynamicDetailEntities", text(v.remove("details").getAsJsonArray()));
        v.addProperty("praiseNickeName", text(v.remove("praise").getAsJsonArray()));
        v.addProperty("commentInfos", text(newest));
        v.remove("comments");
        return v;
    }

    private static String text(JsonArray a) {
        return a.size() == 0 ? "" : Backend.GSON.toJson(a);
    }
}
