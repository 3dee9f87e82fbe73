/*
 * A Serializable holder for one message record about a course: who sent it, its content, praise
 * state and count, and the course's id, name, poster and description. It has only fields with
 * getters and setters and no logic. It declares no serialVersionUID, so the JVM computes one from
 * the class shape; adding or removing fields changes that id and breaks reading of earlier
 * serialized forms.
 */
package com.evvivo.ds.bean;

import java.io.Serializable;

/**
 * Serializable lets instances go into Intent extras or a Bundle as one object.
 */
public class Msg_CourseBean implements Serializable {

    private int id;//后台消息id
    private int topic_id;
    /**
     * A primitive boolean, so it reads false until it is set.
     */
    private boolean is_praise;//true:已点赞,false:未点赞
    /**
     * The only camelCase field; its accessors are getPraiseCount and setPraiseCount.
     */
    private int praiseCount;
    //区分人与课程
    private int topic_type;
    //区分评论点赞回复
    private int comment_status;
    private String create_by;
    /**
     * A raw long with no unit conversion here.
     */
    private long create_time;//动态时间
    private String course_desc;//课程描述
    private String course_poster;//课程海报
    private int course_id;//课程id

    private String head_portrait;
    private String from_nick_name;
    private String course_name;
    private String content;
    /**
     * The sender's user id; an int, 0 when unset.
     */
    private int from_uid;

    /**
     * Boolean getter named with the is prefix plus the field name, giving isIs_praise.
     */
    public boolean isIs_praise() {
        return is_praise;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(int topic_type) {
        this.topic_type = topic_type;
    }

    public int getComment_status() {
        return comment_status;
    }

    public void setComment_status(int comment_status) {
        this.comment_status = comment_status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(int from_uid) {
        this.from_uid = from_uid;
    }

    public String getCreate_by() {
        return create_by;
    }

    public void setCreate_by(String create_by) {
        this.create_by = create_by;
    }

    public String getCourse_poster() {
        return course_poster;
    }

    public void setCourse_poster(String course_poster) {
        this.course_poster = course_poster;
    }

    public String getCourse_desc() {
        return course_desc;
    }

    public void setCourse_desc(String course_desc) {
        this.course_desc = course_desc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String getFrom_nick_name() {
        return from_nick_name;
    }

    public void setFrom_nick_name(String from_nick_name) {
        this.from_nick_name = from_nick_name;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }


}
