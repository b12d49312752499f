/*
 * Tracks one upload item through plain getters and setters: its original local path, the key and
 * QiniuTokenBean used for it, its progress, its result state and the linked UserPhotoWallEntity.
 */
package com.taltaza.taltaza.bean.common;

import com.taltaza.taltaza.bean.home.UserPhotoWallEntity;

public class ResourcesInfo {
    /**
     * This is a boxed Double, so it stays null until setUploadProgress is called, and unboxing it
     * before then throws NullPointerException.
     */
    private Double uploadProgress;
    private String key;
    /**
     * Starts at 0, which the note above marks as failed, so a new instance reads as failed until
     * setUploadState records a nonzero value.
     */
    private int uploadState; //上传状态  0失败 其他成功
    private String originalPath; //图片原始地址
    private QiniuTokenBean qiniuTokenBean;
    private UserPhotoWallEntity userPhotoWallEntity;

    public String getKey() {
        return key;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public QiniuTokenBean getQiniuTokenBean() {
        return qiniuTokenBean;
    }

    public Double getUploadProgress() {
        return uploadProgress;
    }

    public int getUploadState() {
        return uploadState;
    }

    public UserPhotoWallEntity getUserPhotoWallEntity() {
        return userPhotoWallEntity;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setQiniuTokenBean(QiniuTokenBean qiniuTokenBean) {
        this.qiniuTokenBean = qiniuTokenBean;
    }

    public void setUploadProgress(Double uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public void setUserPhotoWallEntity(UserPhotoWallEntity userPhotoWallEntity) {
        this.userPhotoWallEntity = userPhotoWallEntity;
    }
}
