package com.evvivo.ds.bean;

/**
 * One attachment of a post: resourceType 0 text, 1 file, 2 image, 3 link, 4 video.
 */
public class CircleItemDynamicDetailBean {
    private int resourceType;
    private String resourceUrl;

    public int getResourceType() {
        return resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
