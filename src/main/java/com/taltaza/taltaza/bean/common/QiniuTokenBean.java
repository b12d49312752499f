package com.taltaza.taltaza.bean.common;

/**
 * Upload token for one key. The final url is urlPrefix + key.
 */
public class QiniuTokenBean {

    private String key;
    private String token;
    private String urlPrefix;

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }
}
