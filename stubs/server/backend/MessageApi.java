package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.ToIntFunction;

/**
 * Stand-in for the backend's message area: what others do on the teacher's posts, articles and
 * courses, and the details behind it. State from seed/message.json: posts (media, likes), articles
 * (the users who keep them) and the comments on all of them (topicType 0 post, 1 article, 2 a
 * course of CourseApi, whose seed gives its likes) with their replies and likes. Answers are
 * computed from it for the asking user:
 * MSG_DYNAMIC (others' comments on the user's posts and articles "c"+id, replies to the user "r"+id,
 * likes of the user's posts "p"+post_user), MSG_COURSR (others' comments on the user's courses),
 * both newest first and paged; GET_DYNAMIC_DETAILS, MSG_ART_DETAIL and MSG_COURSR_COMMENT in the
 * whole-body shapes their beans read; CIRCLE_COMMENT, CIRCLE_REPLY, CIRCLE_PRAISE (praiseType 6 a
 * comment, else a post; operate 1 likes, 0 unlikes), MSG_ART_BLOCK (hides a comment) and COLLECT
 * (operate 1 keeps an article, 0 drops it). Requests about a post or comment this area doesn't hold
 * answer null, passing them to another area that routes the same path.
 */
public class MessageApi implements Backend.Area {
    public static final int POST = 0;
    public static final int ARTICLE = 1;
    public static final int COURSE = 2;

    public static class Like {
        public int userId;
        public String nickName;
        public long createTime;
    }

    public static class Post {
        public int id;
        public int userId;
        public String content;
        public List<JsonObject> resources = new ArrayList<>();
        public List<Like> praises = new ArrayList<>();
    }

    public static class Article {
        public int id;
        public int userId;
        public String title;
        public String author;
        public String headPortrait;
        public String backgroudPicture;
        public String lastUpdateDate;
        public List<String> content = new ArrayList<>();
        public List<String> images = new ArrayList<>();
        public List<String> video = new ArrayList<>();
        public Set<Integer> collectors = new HashSet<>();
    }

    /** A course of the course area (CourseApi), as this area reads it. */
    public static class Course {
        public int id;
        public int userId;
        public String course_name;
        public String course_poster;
        public List<Like> praises = new ArrayList<>();
    }

    public static class Comment {
        public int id;
        public int topicType;
        public int topicId;
        public int fromUid;
        public String fromNickName;
        public String content;
        public long createTime;
        public boolean blocked;
        public List<Like> praises = new ArrayList<>();
        public List<ReplyInfo> replyInfos = new ArrayList<>();
    }

    public static class ReplyInfo {
        public int id;
        public int commentId;
        public int fromUid;
        public int toUid;
        public String fromNickName;
        public String toNickName;
        public String content;
        public long createTime;
    }

    public final List<Post> posts = new ArrayList<>();
    public final List<Article> articles = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    /** New comments and replies get ids past the seeded ones. */
    private int lastId = 1000;
    private Backend b;

    @Override
    public void install(Backend b) throws IOException {
        this.b = b;
        JsonObject seed = Backend.seed("message").getAsJsonObject();
        posts.addAll(Arrays.asList(Backend.GSON.fromJson(seed.get("posts"), Post[].class)));
        articles.addAll(Arrays.asList(Backend.GSON.fromJson(seed.get("articles"), Article[].class)));
        comments.addAll(Arrays.asList(Backend.GSON.fromJson(seed.get("comments"), Comment[].class)));
        b.route("v1/msgDynamic", this::msgDynamic);
        b.route("v1/msgCourse", this::msgCourse);
        b.route("v1/dynamicDetails", this::dynamicDetails);
        b.route("v1/msgArtDetail", this::artDetail);
        b.route("v1/msgCourseComment", this::courseComments);
        b.route("v1/circleComment", this::newComment);
        b.route("v1/circleReply", this::reply);
        b.route("v1/circlePraise", this::praise);
        b.route("v1/msgArtBlock", this::block);
        b.route("v1/collect", this::collect);
    }

    /** MSG_DYNAMIC: Msg_DynamicBean rows. */
    private Backend.Reply msgDynamic(Backend.Req r) throws Backend.Fail {
        int me = id(r, "userId");
        List<JsonObject> notes = new ArrayList<>();
        for (Comment c : comments) {
            Post post = c.topicType == POST ? post(c.topicId) : null;
            Article art = c.topicType == ARTICLE ? article(c.topicId) : null;
            if (c.blocked || post == null && art == null) {
                continue;
            }
            if ((post != null ? post.userId : art.userId) == me && c.fromUid != me) {
                notes.add(note("c" + c.id, c.createTime, c.fromUid, c.fromNickName,
                        post != null ? " 评论了你的动态" : " 评论了你的文章", post, art, c));
            }
            for (ReplyInfo ri : c.replyInfos) {
                if (ri.toUid == me && ri.fromUid != me) {
                    JsonObject n = note("r" + ri.id, ri.createTime, ri.fromUid, ri.fromNickName, " 回复了你", post, art, c);
                    n.addProperty("replyContent", ri.content);
                    n.addProperty("replyId", "" + ri.id);
                    notes.add(n);
                }
            }
        }
        for (Post p : posts) {
            for (Like l : p.praises) {
                if (p.userId == me && l.userId != me) {
                    notes.add(note("p" + p.id + "_" + l.userId, l.createTime, l.userId, l.nickName, " 赞了你的动态", p, null, null));
                }
            }
        }
        // The times are "yyyy-MM-dd HH:mm:ss": as text they sort as in time.
        notes.sort((x, y) -> y.get("createTime").getAsString().compareTo(x.get("createTime").getAsString()));
        return Backend.Reply.ok(Backend.page(notes, r));
    }

    private JsonObject note(String id, long time, int from, String name, String what, Post post, Article art, Comment c) {
        return Backend.obj("id", id, "dataType", name + what, "createTime", time(time),
                "fromUid", "" + from, "fromNickName", name, "fromHeadPortait", head(from),
                "dynamicId", post == null ? "" : "" + post.id, "dynamicContent", post == null ? "" : post.content,
                "articleId", art == null ? "" : "" + art.id, "articleTitle", art == null ? "" : art.title,
                "articleHeadPortrait", art == null ? "" : b.link(art.backgroudPicture),
                "topicType", "" + (c == null ? POST : c.topicType), "topicId", "" + (c == null ? post.id : c.topicId),
                "commentId", c == null ? "" : "" + c.id, "commentContent", c == null ? "" : c.content,
                "replyContent", "", "replyId", "");
    }

    /** MSG_COURSR: Msg_CourseBean rows. */
    private Backend.Reply msgCourse(Backend.Req r) throws Backend.Fail {
        int me = id(r, "userId");
        List<JsonObject> list = new ArrayList<>();
        for (Comment c : newestFirst()) {
            Course course = c.topicType == COURSE ? course(c.topicId) : null;
            if (course != null && course.userId == me && c.fromUid != me && !c.blocked) {
                list.add(Backend.obj("id", c.id, "topic_id", course.id, "course_id", course.id,
                        "course_name", course.course_name, "course_poster", b.link(course.course_poster),
                        "from_uid", c.fromUid, "from_nick_name", c.fromNickName, "head_portrait", head(c.fromUid),
                        "content", c.content, "create_time", c.createTime,
                        "praiseCount", c.praises.size(), "is_praise", liked(c.praises, me) != null));
            }
        }
        return Backend.Reply.ok(Backend.page(list, r));
    }

    /** GET_DYNAMIC_DETAILS: a post's comments and media (Msg_Dynamic_DetailBean). */
    private Backend.Reply dynamicDetails(Backend.Req r) throws Backend.Fail {
        Post p = post(id(r, "dynamicId"));
        if (p == null) {
            return null;
        }
        JsonArray media = new JsonArray();
        for (JsonObject res : p.resources) {
            JsonObject m = res.deepCopy();
            m.addProperty("resourceUrl", b.link(res.get("resourceUrl").getAsString()));
            media.add(m);
        }
        JsonObject data = new JsonObject();
        data.add("commentInfos", comments(POST, p.id));
        data.add("bizResourceDetails", media);
        return whole(data, p.praises);
    }

    /** MSG_COURSR_COMMENT: a course's comments and who likes it (Msg_CoursePraiseBean). */
    private Backend.Reply courseComments(Backend.Req r) throws Backend.Fail {
        Course c = course(id(r, "courseId"));
        return c == null ? Backend.Reply.error("课程不存在") : whole(comments(COURSE, c.id), c.praises);
    }

    /** MSG_ART_DETAIL: an article (ArtDetailBean), isCollection for the asking user. */
    private Backend.Reply artDetail(Backend.Req r) throws Backend.Fail {
        Article a = article(id(r, "articleId"));
        if (a == null) {
            return Backend.Reply.error("文章不存在");
        }
        JsonObject o = Backend.obj("code", "0", "msg", "成功",
                "data", Backend.obj("title", a.title, "backgroudPicture", b.link(a.backgroudPicture),
                        "lastUpdateDate", a.lastUpdateDate),
                "author", a.author, "headPortrait", b.link(a.headPortrait), "content", a.content,
                "images", links(a.images), "video", links(a.video),
                "isCollection", String.valueOf(a.collectors.contains(r.intParam("userId", 0))));
        o.add("comments", comments(ARTICLE, a.id));
        return Backend.Reply.json(o);
    }

    /** CIRCLE_COMMENT: a new comment on a post, article or course. */
    private Backend.Reply newComment(Backend.Req r) throws Backend.Fail {
        int type = r.intParam("topicType", -1);
        int topic = id(r, "topicId");
        if ((type == POST ? post(topic) : type == ARTICLE ? article(topic) : type == COURSE ? course(topic) : null) == null) {
            return null;
        }
        Comment c = new Comment();
        c.id = ++lastId;
        c.topicType = type;
        c.topicId = topic;
        c.fromUid = id(r, "userId");
        c.fromNickName = r.param("nickName");
        c.content = r.need("content");
        c.createTime = System.currentTimeMillis();
        comments.add(c);
        return Backend.Reply.ok(commentJson(c));
    }

    /** CIRCLE_REPLY: a reply under a comment, to its author or to one who replied there. */
    private Backend.Reply reply(Backend.Req r) throws Backend.Fail {
        Comment c = comment(id(r, "commentId"));
        if (c == null) {
            return null;
        }
        ReplyInfo ri = new ReplyInfo();
        ri.id = ++lastId;
        ri.commentId = c.id;
        ri.fromUid = id(r, "fromUserId");
        ri.toUid = r.intParam("toUserId", c.fromUid);
        ri.fromNickName = r.param("fromNickName");
        ri.toNickName = r.param("toNickName");
        ri.content = r.need("content");
        ri.createTime = System.currentTimeMillis();
        c.replyInfos.add(ri);
        return Backend.Reply.ok(ri);
    }

    /** CIRCLE_PRAISE: operate 1 likes (refused when already liked), 0 unlikes. */
    private Backend.Reply praise(Backend.Req r) throws Backend.Fail {
        int me = id(r, "userId");
        int subject = id(r, "subjectId");
        Comment c = "6".equals(r.param("praiseType")) ? comment(subject) : null;
        Post p = c == null && !"6".equals(r.param("praiseType")) ? post(subject) : null;
        List<Like> likes = c != null ? c.praises : p != null ? p.praises : null;
        if (likes == null) {
            return null;
        }
        Like mine = liked(likes, me);
        if ("1".equals(r.param("operate"))) {
            if (mine != null) {
                return Backend.Reply.error("已点赞");
            }
            mine = new Like();
            mine.userId = me;
            mine.nickName = r.param("nickName");
            mine.createTime = System.currentTimeMillis();
            likes.add(mine);
        } else if (!likes.remove(mine)) {
            return Backend.Reply.error("还未点赞");
        }
        return Backend.Reply.ok(Backend.obj("praiseCount", likes.size()));
    }

    /** MSG_ART_BLOCK: the comment leaves the lists. */
    private Backend.Reply block(Backend.Req r) throws Backend.Fail {
        Comment c = comment(id(r, "subjectId"));
        if (c == null || c.blocked) {
            return Backend.Reply.error("内容不存在");
        }
        c.blocked = true;
        return Backend.Reply.ok(null);
    }

    /** COLLECT: operate 1 keeps the article for the user, 0 drops it. */
    private Backend.Reply collect(Backend.Req r) throws Backend.Fail {
        Article a = article(id(r, "subjectId"));
        int me = id(r, "userId");
        if (a == null) {
            return Backend.Reply.error("文章不存在");
        }
        if ("1".equals(r.param("operate"))) {
            a.collectors.add(me);
        } else {
            a.collectors.remove(me);
        }
        return Backend.Reply.ok(Backend.obj("isCollection", String.valueOf(a.collectors.contains(me))));
    }

    /** {code, msg, data, praiseNickNames}: the whole body the detail beans read. */
    private static Backend.Reply whole(Object data, List<Like> likes) {
        List<String> names = new ArrayList<>();
        for (Like l : likes) {
            names.add(l.nickName);
        }
        return Backend.Reply.json(Backend.obj("code", "0", "msg", "成功", "data", data, "praiseNickNames", names));
    }

    /** The visible comments on a topic, newest first, each with its replies newest first. */
    private JsonArray comments(int type, int topic) {
        JsonArray list = new JsonArray();
        for (Comment c : newestFirst()) {
            if (c.topicType == type && c.topicId == topic && !c.blocked) {
                list.add(commentJson(c));
            }
        }
        return list;
    }

    /** A comment as Msg_CommentBean and ArtDetailBean.CommentsBean read it. */
    private JsonObject commentJson(Comment c) {
        JsonArray replies = new JsonArray();
        for (int i = c.replyInfos.size() - 1; i >= 0; i--) {
            replies.add(Backend.GSON.toJsonTree(c.replyInfos.get(i)));
        }
        return Backend.obj("id", c.id, "fromUid", c.fromUid, "fromNickName", c.fromNickName,
                "headPortrait", head(c.fromUid), "praiseCount", c.praises.size(), "createTime", c.createTime,
                "content", c.content, "topicType", c.topicType, "topicId", c.topicId, "replyInfos", replies);
    }

    private List<Comment> newestFirst() {
        List<Comment> list = new ArrayList<>(comments);
        list.sort((x, y) -> Long.compare(y.createTime, x.createTime));
        return list;
    }

    /** A user's head: the account's picture, else the one students share. */
    private String head(int userId) {
        JsonObject account = b.area(AccountApi.class).find("userId", "" + userId);
        return b.link(account != null ? account.get("pic").getAsString() : "files/msg_head.png");
    }

    private List<String> links(List<String> paths) {
        List<String> list = new ArrayList<>();
        for (String p : paths) {
            list.add(b.link(p));
        }
        return list;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
    }

    /** A numeric id parameter that must be there (-1 when it isn't a number). */
    private static int id(Backend.Req r, String name) throws Backend.Fail {
        r.need(name);
        return r.intParam(name, -1);
    }

    private static Like liked(List<Like> likes, int userId) {
        return find(likes, l -> l.userId, userId);
    }

    public Post post(int id) {
        return find(posts, p -> p.id, id);
    }

    public Article article(int id) {
        return find(articles, a -> a.id, id);
    }

    /** The course of that id that the course area holds, or null. */
    public Course course(int id) {
        for (JsonObject c : b.area(CourseApi.class).courses) {
            if (c.get("id").getAsInt() == id) {
                return Backend.GSON.fromJson(c, Course.class);
            }
        }
        return null;
    }

    public Comment comment(int id) {
        return find(comments, c -> c.id, id);
    }

    private static <T> T find(List<T> list, ToIntFunction<T> id, int value) {
        for (T t : list) {
            if (id.applyAsInt(t) == value) {
                return t;
            }
        }
        return null;
    }
}
