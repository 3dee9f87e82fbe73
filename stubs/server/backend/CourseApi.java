package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the backend's course area: GET_MYCOURSE (v1/myCourse, a teacher's courses, paged),
 * GET_MYCOURSE_DETAILS (v1/myCourseDetails, the introduction with the teacher's name and head) and
 * GET_MYCOURSE_LIST (v1/myCourseList, the chapters with their lessons). Courses come from
 * seed/course.json; lesson files and posters are served from files/.
 */
public class CourseApi implements Backend.Area {
    /** The courses as the backend keeps them, each with its "chapters". */
    public final List<JsonObject> courses = new ArrayList<>();
    private Backend b;

    @Override
    public void install(Backend b) throws IOException {
        this.b = b;
        for (JsonElement e : Backend.seed("course").getAsJsonArray()) {
            courses.add(e.getAsJsonObject());
        }
        b.route("v1/myCourse", this::myCourse);
        b.route("v1/myCourseDetails", this::details);
        b.route("v1/myCourseList", this::chapters);
    }

    private Backend.Reply myCourse(Backend.Req r) throws Backend.Fail {
        String userId = r.need("userId");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : courses) {
            if (c.get("userId").getAsString().equals(userId)) {
                mine.add(Backend.obj("id", c.get("id"), "course_name", c.get("course_name"),
                        "course_poster", b.link(c.get("course_poster").getAsString()), "is_finished", c.get("is_finished")));
            }
        }
        return Backend.Reply.ok(Backend.page(mine, r));
    }

    private Backend.Reply details(Backend.Req r) throws Backend.Fail {
        JsonObject c = course(r);
        JsonObject d = c.deepCopy();
        d.remove("chapters");
        d.addProperty("course_poster", b.link(c.get("course_poster").getAsString()));
        d.addProperty("course_desc", c.get("course_desc").getAsString().replace("src=\"files/", "src=\"" + b.link("files/")));
        JsonObject teacher = b.area(AccountApi.class).find("userId", c.get("userId").getAsString());
        d.addProperty("real_name", teacher.get("name").getAsString());
        d.addProperty("head_portrait", b.link(teacher.get("pic").getAsString()));
        return Backend.Reply.ok(d);
    }

    private Backend.Reply chapters(Backend.Req r) throws Backend.Fail {
        JsonElement chapters = course(r).get("chapters").deepCopy();
        for (JsonElement ch : chapters.getAsJsonArray()) {
            for (JsonElement l : ch.getAsJsonObject().getAsJsonArray("details")) {
                JsonObject lesson = l.getAsJsonObject();
                lesson.addProperty("resourceUrl", b.link(lesson.get("resourceUrl").getAsString()));
            }
        }
        return Backend.Reply.ok(chapters);
    }

    /** The course of the request's courseId, or the answer that there is none. */
    private JsonObject course(Backend.Req r) throws Backend.Fail {
        String id = r.need("courseId");
        for (JsonObject c : courses) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        throw new Backend.Fail(Backend.Reply.error("课程不存在"));
    }
}
