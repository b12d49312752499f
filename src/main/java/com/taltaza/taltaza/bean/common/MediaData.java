package com.taltaza.taltaza.bean.common;

import java.io.Serializable;

/**
 * One picture, video or voice of a post or photo wall. Serialized with fastjson as the
 * mediaJson/voiceJson request fields; Serializable because UserInfoVo, itself passed as
 * Serializable, holds a list of these.
 */
public class MediaData implements Serializable {

    private String url;
    private String staticUrl; // 视频截帧地址
    private int mediaType; // 1图片 2视频 3语音
    private int order;
    private int width;
    private int height;
    /**
     * Boxed: null means no length, which hides the voice row.
     */
    private Integer timeLenth; // 语音时长 秒

    public String getUrl() {
        return url;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getOrder() {
        return order;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Integer getTimeLenth() {
        return timeLenth;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTimeLenth(Integer timeLenth) {
        this.timeLenth = timeLenth;
    }
}
