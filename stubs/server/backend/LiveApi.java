package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the backend's live area: POST_LIVE_NAME (v1/postLiveName, creates a live and
 * answers its id; code 10001 for a minute after the teacher's newest live was created when its
 * stream never came up: the app left it before the room opened), UPLOAD_LIVE_DATA
 * (v1/uploadLiveData, operate 1 records the room and push URL of the teacher's newest live; the
 * end of a live is the streaming service's to tell, and the app sends none), POST_LIVE_IM
 * (v1/postLiveIm, keeps a chat line in the live whose stream it names), BINDING_COURSE
 * (v1/bindingCourse, adds slide URLs to a live), DELETE_COURSE (v1/deleteCourse, removes the
 * slide at an index) and v1/userDetails (a user's profile).
 * The lives it creates, with their slides and chat lines, stay in {@link #lives} for the other
 * areas (the replays). Profiles come from seed/live.json.
 */
public class LiveApi implements Backend.Area {
    /** How long a live whose stream never came up keeps its teacher from starting another. */
    public static final long ABANDONED_AFTER_MS = 60000;
    /** The lives in the order they were created. */
    public final List<Live> lives = new CopyOnWriteArrayList<>();
    /** The users' profiles (UserDetailBean's fields), headPortrait relative to the base. */
    public final List<JsonObject> users = new ArrayList<>();
    private int nextId;
    private Backend b;

    /** A live lesson as the backend keeps it. */
    public static final class Live {
        public int id;
        public int userId;
        public String title;
        public String posterImage;
        /** 0 video, 1 video with slides. */
        public int type;
        public long createTime;
        /** Set by the first operate 1, with the room and stream. */
        public long startTime;
        public int liveRoomCode;
        public String liveStreamUrl;
        /** The push URL after "live/", as the app names the stream. */
        public String streamId;
        public final List<String> courses = new CopyOnWriteArrayList<>();
        public final List<Chat> chat = new CopyOnWriteArrayList<>();
    }

    /** A chat line of a live, as POST_LIVE_IM sends it (currentDuration: seconds into the live). */
    public static final class Chat {
        public String userId;
        public String headUrl;
        public String nickName;
        public String messageContent;
        public String messageTime;
        public long currentDuration;
    }

    @Override
    public void install(Backend b) throws IOException {
        this.b = b;
        JsonObject seed = Backend.seed("live").getAsJsonObject();
        nextId = seed.get("firstLiveId").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.add(e.getAsJsonObject());
        }
        b.route("v1/postLiveName", this::postLiveName);
        b.route("v1/uploadLiveData", this::uploadLiveData);
        b.route("v1/postLiveIm", this::postLiveIm);
        b.route("v1/bindingCourse", this::bindingCourse);
        b.route("v1/deleteCourse", this::deleteCourse);
        b.route("v1/userDetails", this::userDetails);
    }

    private synchronized Backend.Reply postLiveName(Backend.Req r) throws Backend.Fail {
        String userId = r.need("userId");
        if (b.area(AccountApi.class).find("userId", userId) == null) {
            return Backend.Reply.error("账号不存在");
        }
        int type = r.intParam("type", -1);
        if (type != 0 && type != 1) {
            return Backend.Reply.error("直播类型错误");
        }
        Live last = newest(userId);
        if (last != null && last.startTime == 0 && System.currentTimeMillis() - last.createTime < ABANDONED_AFTER_MS) {
            return Backend.Reply.error("10001", "上次直播未开启");
        }
        Live l = new Live();
        l.id = nextId++;
        l.userId = Integer.parseInt(userId);
        l.title = r.need("title");
        l.posterImage = r.need("posterImage");
        l.type = type;
        l.createTime = System.currentTimeMillis();
        lives.add(l);
        return Backend.Reply.ok(String.valueOf(l.id));
    }

    private synchronized Backend.Reply uploadLiveData(Backend.Req r) throws Backend.Fail {
        String userId = r.need("userId");
        String operate = r.need("operate");
        Live live = newest(userId);
        if (live == null) {
            return Backend.Reply.error("没有直播");
        }
        if ("1".equals(operate)) {
            String url = r.need("liveStreamUrl");
            if (!url.contains("live/")) {
                return Backend.Reply.error("推流地址错误");
            }
            live.liveRoomCode = r.intParam("liveRoomCode", 0);
            live.liveStreamUrl = url;
            live.streamId = url.substring(url.indexOf("live/") + 5);
            if (live.startTime == 0) {
                live.startTime = System.currentTimeMillis();
            }
        } else {
            return Backend.Reply.error("未知操作");
        }
        return Backend.Reply.ok(null);
    }

    private Backend.Reply postLiveIm(Backend.Req r) throws Backend.Fail {
        String streamId = r.need("streamId");
        Live live = null;
        for (Live l : lives) {
            if (streamId.equals(l.streamId)) {
                live = l;
            }
        }
        if (live == null) {
            return Backend.Reply.error("直播不存在");
        }
        Chat c = new Chat();
        c.userId = r.need("userId");
        c.headUrl = r.param("headUrl");
        c.nickName = r.param("nickName");
        c.messageContent = r.need("messageContent");
        c.messageTime = r.need("messageTime");
        c.currentDuration = r.intParam("currentDuration", 0);
        live.chat.add(c);
        return Backend.Reply.ok(null);
    }

    private Backend.Reply bindingCourse(Backend.Req r) throws Backend.Fail {
        Live live = live(r.need("liveId"));
        for (String path : r.need("paths").split(",")) {
            live.courses.add(path);
        }
        return Backend.Reply.ok(null);
    }

    private Backend.Reply deleteCourse(Backend.Req r) throws Backend.Fail {
        Live live = live(r.need("liveId"));
        int index = r.intParam("index", -1);
        if (index < 0 || index >= live.courses.size()) {
            return Backend.Reply.error("课件不存在");
        }
        live.courses.remove(index);
        return Backend.Reply.ok(null);
    }

    private Backend.Reply userDetails(Backend.Req r) throws Backend.Fail {
        String userId = r.need("userId");
        for (JsonObject u : users) {
            if (u.get("userId").getAsString().equals(userId)) {
                JsonObject p = u.deepCopy();
                p.addProperty("headPortrait", b.link(u.get("headPortrait").getAsString()));
                return Backend.Reply.ok(p);
            }
        }
        return Backend.Reply.error("用户不存在");
    }

    /** The user's newest live, or null. */
    private Live newest(String userId) {
        Live live = null;
        for (Live l : lives) {
            if (String.valueOf(l.userId).equals(userId)) {
                live = l;
            }
        }
        return live;
    }

    /** The live of that id, or null. */
    public Live find(int id) {
        for (Live l : lives) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    private Live live(String id) throws Backend.Fail {
        Live l;
        try {
            l = find(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            l = null;
        }
        if (l == null) {
            throw new Backend.Fail(Backend.Reply.error("直播不存在"));
        }
        return l;
    }
}
