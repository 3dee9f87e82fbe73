package com.evvivo.ds.bean;

/**
 * The logged-in teacher, as the login answers it; also the JSON body of the profile update, where
 * only userId and pic are set (null fields are left out of the JSON).
 */
public class UserBean {
    private int userId;
    private String nickname;
    private String name;
    private String circleId;
    private String student_num;
    private String apprentice_num;
    private String position;
    private String pic;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getStudent_num() {
        return student_num;
    }

    public String getApprentice_num() {
        return apprentice_num;
    }

    public String getPosition() {
        return position;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
