package com.evvivo.ds.bean;

import java.util.List;

/**
 * A chapter of a course with its lessons. The list also travels as JSON to the play screen, with
 * the chosen lesson marked by select.
 */
public class McdListBean {
    private String sectionName;
    private List<DetailsBean> details;

    public String getSectionName() {
        return sectionName;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    /**
     * The label of a lesson's resourceType, as the lesson list and the play screen act on it:
     * 1 video, 3 web page, 4 audio, 5 PDF; 0 and 2 open nothing.
     */
    public static String getFileType(int resourceType) {
        switch (resourceType) {
            case 0:
                return "文本";
            case 1:
                return "视频";
            case 2:
                return "图片";
            case 3:
                return "网页";
            case 4:
                return "音频";
            case 5:
                return "PDF";
            default:
                return "";
        }
    }

    public static class DetailsBean {
        private String resourceName;
        private int resourceType;
        private String resourceUrl;
        private boolean select;
        private int playCount;
        private long createTime;

        public String getResourceName() {
            return resourceName;
        }

        public int getResourceType() {
            return resourceType;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public int getPlayCount() {
            return playCount;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
