package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the backend's live replay area: GET_MYLIVE_REVIEW (v1/myLiveReview, a teacher's
 * ended lives, newest first, paged) and GET_LIVE_IM (v1/liveIm, the chat lines of one live in the
 * order of their offset, in seconds, into the replay). The lives, with their recordings served
 * under files/, and their chat come from seed/replay.json; the lines of a live LiveApi holds are
 * those POST_LIVE_IM kept.
 */
public class ReplayApi implements Backend.Area {
    /** The ended lives as the backend keeps them, each with its "chat" lines. */
    public final List<JsonObject> lives = new ArrayList<>();
    private Backend b;

    @Override
    public void install(Backend b) throws java.io.IOException {
        this.b = b;
        for (JsonElement e : Backend.seed("replay").getAsJsonArray()) {
            lives.add(e.getAsJsonObject());
        }
        b.route("v1/myLiveReview", this::myLiveReview);
        b.route("v1/liveIm", this::liveIm);
    }

    /** The app's MyLiveReviewBean: the recording's length, viewers and URL are its first detail. */
    private synchronized Backend.Reply myLiveReview(Backend.Req r) throws Backend.Fail {
        String userId = r.need("userId");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject l : lives) {
            if (l.get("userId").getAsString().equals(userId)) {
                mine.add(Backend.obj("id", l.get("id"), "liveTitle", l.get("liveTitle"),
                        "livePosterImage", b.link(l.get("livePosterImage").getAsString()), "createTime", l.get("createTime"),
                        "details", new JsonObject[] {Backend.obj("duration", l.get("duration"), "playCount", l.get("playCount"),
                                "resourceUrl", b.link(l.get("resourceUrl").getAsString()))}));
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject l) -> l.get("createTime").getAsLong()).reversed());
        return Backend.Reply.ok(Backend.page(mine, r));
    }

    /** The app's LiveDmBean list, sorted by reviewPlaySchedule as the player needs. */
    private synchronized Backend.Reply liveIm(Backend.Req r) throws Backend.Fail {
        int id = r.intParam("reviewId", -1);
        JsonObject live = find(id);
        LiveApi.Live held = live == null ? b.area(LiveApi.class).find(id) : null;
        if (live == null && held == null) {
            return Backend.Reply.error("直播不存在");
        }
        List<JsonObject> lines = new ArrayList<>();
        if (live != null) {
            for (JsonElement e : live.getAsJsonArray("chat")) {
                JsonObject line = e.getAsJsonObject().deepCopy();
                line.addProperty("headPortrait", b.link(line.get("headPortrait").getAsString()));
                lines.add(line);
            }
        } else {
            // A live held by LiveApi: the lines POST_LIVE_IM kept, at their second into the live.
            for (LiveApi.Chat c : held.chat) {
                lines.add(Backend.obj("nickName", c.nickName, "messageContent", c.messageContent,
                        "headPortrait", c.headUrl == null ? "" : c.headUrl, "reviewPlaySchedule", c.currentDuration));
            }
        }
        lines.sort(Comparator.comparingLong(l -> l.get("reviewPlaySchedule").getAsLong()));
        return Backend.Reply.ok(lines);
    }

    private JsonObject find(int id) {
        for (JsonObject l : lives) {
            if (l.get("id").getAsInt() == id) {
                return l;
            }
        }
        return null;
    }
}
