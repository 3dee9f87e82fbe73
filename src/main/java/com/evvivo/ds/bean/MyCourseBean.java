package com.evvivo.ds.bean;

/**
 * A course of the teacher. is_finished is 0 while the course is still running.
 */
public class MyCourseBean {
    private int id;
    private String course_name;
    private String course_poster;
    private int is_finished;

    public int getId() {
        return id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getCourse_poster() {
        return course_poster;
    }

    public int getIs_finished() {
        return is_finished;
    }
}
