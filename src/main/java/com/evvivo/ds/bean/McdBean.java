/*
 * A plain holder for one course record, with private fields and a matching getter and setter for
 * each. It has no logic or validation, so unset fields read back as 0, 0.0, false or null. Field
 * names keep their underscore style, and the accessors follow them.
 */
package com.evvivo.ds.bean;

public class McdBean {
    //课程圈id
    private int circle_id;
    /**
     * A raw long value; the unit is whatever the source supplies, and nothing here converts it.
     */
    private long create_time;
    private String course_name;
    private String real_name;
    /**
     * Held as a String, unlike the int is_finished and is_pay, so it has to be compared as text.
     */
    private String is_collection;
    /**
     * An int flag; the meaning of each value is not defined in this class.
     */
    private int is_finished;
    private String course_desc;
    private String course_poster;
    private String last_update_by;
    private int user_id;
    private int id;
    private String position;
    /**
     * An int status code with no mapping defined here.
     */
    private int course_status;
    private int is_pay;
    private String course_desc_text;
    //    浏览量
    private int read_count;
    /**
     * Held as a double, so sums and comparisons are subject to floating-point rounding.
     */
    private double total_price;
    private String head_portrait;
    /**
     * A raw long, like create_time, with no conversion applied.
     */
    private long last_update_date;
    /**
     * An int status; the field keeps the recomment spelling, and its accessors use it too.
     */
    private int recomment_status;

    /**
     * Unlike most fields, recomment_status has its getter and setter placed first.
     */
    public int getRecomment_status() {
        return recomment_status;
    }

    public void setRecomment_status(int recomment_status) {
        this.recomment_status = recomment_status;
    }

    public int getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(int circle_id) {
        this.circle_id = circle_id;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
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

    public int getCourse_status() {
        return course_status;
    }

    public void setCourse_status(int course_status) {
        this.course_status = course_status;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }

    public int getIs_finished() {
        return is_finished;
    }

    public void setIs_finished(int is_finished) {
        this.is_finished = is_finished;
    }

    public String getCourse_desc() {
        return course_desc;
    }

    public void setCourse_desc(String course_desc) {
        this.course_desc = course_desc;
    }

    public String getCourse_poster() {
        return course_poster;
    }

    public void setCourse_poster(String course_poster) {
        this.course_poster = course_poster;
    }

    public String getLast_update_by() {
        return last_update_by;
    }

    public void setLast_update_by(String last_update_by) {
        this.last_update_by = last_update_by;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }


    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public String getCourse_desc_text() {
        return course_desc_text;
    }

    public void setCourse_desc_text(String course_desc_text) {
        this.course_desc_text = course_desc_text;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public long getLast_update_date() {
        return last_update_date;
    }

    public void setLast_update_date(long last_update_date) {
        this.last_update_date = last_update_date;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }
}
