package com.taltaza.taltaza.bean.common;

public class ShareUserBean {

    private String wxUrl;
    private String url;

    public String getWxUrl() {
        return wxUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setWxUrl(String wxUrl) {
        this.wxUrl = wxUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
