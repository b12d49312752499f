package com.taltaza.taltaza.bean.common;

import java.util.List;

/**
 * Request body for the multi-file upload token.
 */
public class QiNiuUploadParamVo {

    private String keyPrefix;
    private List<String> keys;

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }
}
