package com.evvivo.ds.bean;

import java.util.List;

/**
 * The whole answer of a course's comments: the comments and the names of those who liked it.
 */
public class Msg_CoursePraiseBean {
    private List<Msg_CommentBean> data;
    private List<String> praiseNickNames;

    public List<Msg_CommentBean> getData() {
        return data;
    }

    public List<String> getPraiseNickNames() {
        return praiseNickNames;
    }
}
