package com.evvivo.ds.bean;

import java.util.List;

/**
 * The whole answer of a post's detail: its comments, media and the names of those who liked it.
 */
public class Msg_Dynamic_DetailBean {
    private DataBean data;
    private List<String> praiseNickNames;

    public DataBean getData() {
        return data;
    }

    public List<String> getPraiseNickNames() {
        return praiseNickNames;
    }

    public static class DataBean {
        private List<Msg_CommentBean> commentInfos;
        private List<BizResourceDetailsBean> bizResourceDetails;

        public List<Msg_CommentBean> getCommentInfos() {
            return commentInfos;
        }

        public List<BizResourceDetailsBean> getBizResourceDetails() {
            return bizResourceDetails;
        }

        /**
         * One medium of the post: resourceType 4 is a video, others are images.
         */
        public static class BizResourceDetailsBean {
            private int resourceType;
            private String resourceUrl;

            public int getResourceType() {
                return resourceType;
            }

            public String getResourceUrl() {
                return resourceUrl;
            }
        }
    }
}
