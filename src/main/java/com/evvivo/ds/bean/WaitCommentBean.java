/*
 * Maps the whole answer listing posts that await a review: a status code, a message, and a list of
 * entries. Each entry carries the post id, the poster's nickname and avatar address, the post text
 * and its last update date. All of these are read only through getters.
 */
package com.evvivo.ds.bean;

import java.util.List;

/**
 * The whole answer of the posts waiting for a review: code 0 is success.
 */
public class WaitCommentBean {
    private int code;
    private String msg;
    /**
     * Read this list only after checking the code, since it is filled from the answer as sent.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The fields have no setters, so their values come only from the parsed answer.
     */
    public static class DataBean {
        private int id;
        private String userNickName;
        private String userHeadUrl;
        private String content;
        private String lastUpdateDate;

        public int getId() {
            return id;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public String getUserHeadUrl() {
            return userHeadUrl;
        }

        public String getContent() {
            return content;
        }

        public String getLastUpdateDate() {
            return lastUpdateDate;
        }
    }
}
