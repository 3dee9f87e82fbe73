package com.evvivo.ds.bean;

import java.util.List;

/**
 * A page of the circle feed.
 */
public class CircleItemBean {
    private List<CircleDynamicBean> circleDynamic;

    public List<CircleDynamicBean> getCircleDynamic() {
        return circleDynamic;
    }

    /**
     * A post. circleDynamicDetailEntities, praiseNickeName and commentInfos are JSON array texts
     * (of CircleItemDynamicDetailBean, names and CommentItemBean). The same JSON is also read from
     * a MyDynamicBean.CircleDynamicBean, whose field names match these.
     */
    public static class CircleDynamicBean {
        private String nickName;
        private String headUrl;
        private String circleContent;
        private String lastUpdateDate;
        private String circleDynamicDetailEntities;
        private String praiseNickeName;
        private String commentInfos;
        private String resType;
        private String resId;

        public String getNickName() {
            return nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getCircleContent() {
            return circleContent;
        }

        public String getLastUpdateDate() {
            return lastUpdateDate;
        }

        public String getCircleDynamicDetailEntities() {
            return circleDynamicDetailEntities;
        }

        public String getPraiseNickeName() {
            return praiseNickeName;
        }

        public String getCommentInfos() {
            return commentInfos;
        }

        public void setCommentInfos(String commentInfos) {
            this.commentInfos = commentInfos;
        }

        public String getResType() {
            return resType;
        }

        public String getResId() {
            return resId;
        }
    }
}
