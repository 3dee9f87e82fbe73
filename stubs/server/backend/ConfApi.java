package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the conference SDK's servers (ILVConfSDK's JSON protocol), which the app reaches at
 * ServerUrl.CONF_SERVER (base + "conf") and WB_SERVER (base + "wb"): a JSON body
 * {"cmd":..,"sub_cmd":..,...} with sdkappid and identifier in the query; the answer is a whole JSON
 * body with error_code (0, else with error_msg). Conferences live in memory: create_conf makes one,
 * join_conf and report_join_conf make the caller a member, quit_conf ends that, heart_beat and modify_member_info keep
 * a member's state, report_board_data stores the board's items and get_board_data answers them.
 */
public class ConfApi implements Backend.Area {
    public static final int NOT_LOGGED_IN = 10004;
    public static final int NO_CONF = 10010;
    public static final int BAD_PASSWORD = 10011;
    public static final int NOT_MEMBER = 10012;
    public static final int UNKNOWN_CMD = 10001;
    /** Seconds between the members' heart beats. */
    public static final int HEARTBEAT_INTERVAL = 10;
    public final Map<Integer, Conf> confs = new LinkedHashMap<>();
    private Backend b;

    /** A conference: its members (id to their state) and its board's items in order. */
    public static final class Conf {
        public final int id;
        public final String name;
        public final String pwd;
        public final String owner;
        public final String home;
        public final String token = UUID.randomUUID().toString();
        public final long createTime = System.currentTimeMillis() / 1000;
        public final Map<String, JsonObject> members = new LinkedHashMap<>();
        public final List<JsonObject> board = new ArrayList<>();

        Conf(int id, String name, String pwd, String owner, String home) {
            this.id = id;
            this.name = name;
            this.pwd = pwd;
            this.owner = owner;
            this.home = home;
        }
    }

    @Override
    public void install(Backend b) {
        this.b = b;
        b.route("conf", this::conf);
        b.route("wb", this::wb);
    }

    private synchronized Backend.Reply conf(Backend.Req r) throws Backend.Fail {
        String me = r.param("identifier");
        switch (String.valueOf(r.param("sub_cmd"))) {
            case "create_conf":
                if (me == null || me.isEmpty() || me.equals("null")) {
                    return error(NOT_LOGGED_IN, "未登录");
                }
                Conf c = new Conf(1001 + confs.size(), String.valueOf(r.param("conf_name")), r.param("conf_pwd") == null ? "" : r.param("conf_pwd"),
                        me, String.valueOf(r.param("home_screen")));
                confs.put(c.id, c);
                return Backend.Reply.json(detail(c));
            case "join_conf":
                c = find(r);
                if (!c.pwd.isEmpty() && !c.pwd.equals(r.param("conf_pwd"))) {
                    return error(BAD_PASSWORD, "会议密码错误");
                }
                c.members.put(me, Backend.obj("id", me, "nick", String.valueOf(r.param("nick"))));
                JsonObject joined = detail(c);
                joined.addProperty("heartbeat_interval", HEARTBEAT_INTERVAL);
                return Backend.Reply.json(joined);
            case "report_join_conf":
                return Backend.Reply.json(detail(member(r)));
            case "quit_conf":
                member(r).members.remove(me);
                return Backend.Reply.json(Backend.obj("error_code", 0));
            case "heart_beat":
                store(member(r), r);
                return Backend.Reply.json(Backend.obj("error_code", 0));
            case "modify_member_info":
                c = member(r);
                JsonArray infos = r.json().getAsJsonObject().getAsJsonArray("modify_infos");
                for (JsonElement e : infos) {
                    if (me.equals(e.getAsJsonObject().get("id").getAsString())) {
                        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                            c.members.get(me).add(f.getKey(), f.getValue());
                        }
                    }
                }
                return Backend.Reply.json(Backend.obj("error_code", 0, "modify_infos", infos));
            default:
                return error(UNKNOWN_CMD, "未知命令 " + r.param("sub_cmd"));
        }
    }

    /** The whiteboard server: report_board_data is answered with error_code alone, as heart_beat. */
    private synchronized Backend.Reply wb(Backend.Req r) throws Backend.Fail {
        switch (String.valueOf(r.param("sub_cmd"))) {
            case "report_board_data":
                store(member(r), r);
                return Backend.Reply.json(Backend.obj("error_code", 0));
            case "get_board_data":
                return Backend.Reply.json(Backend.obj("error_code", 0, "board_data_list", member(r).board));
            default:
                return error(UNKNOWN_CMD, "未知命令 " + r.param("sub_cmd"));
        }
    }

    /** Adds the request's board_data_list; a "clean" item drops the earlier items of its board. */
    private static void store(Conf c, Backend.Req r) {
        JsonArray items = r.json().getAsJsonObject().getAsJsonArray("board_data_list");
        for (JsonElement e : items == null ? new JsonArray() : items) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("type").getAsString().equals("displayLine")) {
                item.addProperty("type", "dispalyLine"); // an undo or redo, kept and answered in the server's spelling
            }
            if (item.get("type").getAsString().equals("clean")) {
                c.board.removeIf(old -> boardId(old).equals(boardId(item)));
            }
            c.board.add(item);
        }
    }

    private static String boardId(JsonObject item) {
        return item.getAsJsonObject("content").get("boardId").getAsString();
    }

    private Conf find(Backend.Req r) throws Backend.Fail {
        Conf c = confs.get(r.intParam("conf_id", -1));
        if (c == null) {
            throw new Backend.Fail(error(NO_CONF, "会议不存在"));
        }
        return c;
    }

    private Conf member(Backend.Req r) throws Backend.Fail {
        Conf c = find(r);
        if (!c.members.containsKey(r.param("identifier"))) {
            throw new Backend.Fail(error(NOT_MEMBER, "不是会议成员"));
        }
        return c;
    }

    private JsonObject detail(Conf c) {
        return Backend.obj("error_code", 0, "conf_id", c.id, "conf_name", c.name, "conf_pwd", c.pwd, "owner", c.owner,
                "member_count", c.members.size(), "conf_token", c.token, "create_time", String.valueOf(c.createTime),
                "state", 1, "chat_group_id", "chat_" + c.id, "board_group_id", "board_" + c.id, "room_id", c.id,
                "home_screen", c.home, "join_conf_url", b.baseUrl() + "conf?conf_id=" + c.id);
    }

    private static Backend.Reply error(int code, String msg) {
        return Backend.Reply.json(Backend.obj("error_code", code, "error_msg", msg));
    }
}
