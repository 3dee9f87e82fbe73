package com.evvivo.ds.bean;

import java.util.List;

/**
 * A page of the teacher's own posts.
 */
public class MyDynamicBean {
    private List<CircleDynamicBean> circleDynamic;

    public List<CircleDynamicBean> getCircleDynamic() {
        return circleDynamic;
    }

    /**
     * A post. createDate is "yyyy-MM-dd HH:mm:ss"; resType "2" is a document at datumUrl, "13" and
     * "14" show their resName as text. The detail screen reads this post's JSON as a
     * CircleItemBean.CircleDynamicBean, so the fields it shows are kept here under its names.
     */
    public static class CircleDynamicBean {
        private String createDate;
        private String resType;
        private String resId;
        private String resName;
        private String datumUrl;
        private String circleContent;
        private String circleDynamicDetailEntities;
        private String nickName;
        private String headUrl;
        private String lastUpdateDate;
        private String praiseNickeName;
        private String commentInfos;

        public String getCreateDate() {
            return createDate;
        }

        public String getResType() {
            return resType;
        }

        public String getResId() {
            return resId;
        }

        public String getResName() {
            return resName;
        }

        public String getDatumUrl() {
            return datumUrl;
        }

        public String getCircleContent() {
            return circleContent;
        }

        public String getCircleDynamicDetailEntities() {
            return circleDynamicDetailEntities;
        }
    }
}
