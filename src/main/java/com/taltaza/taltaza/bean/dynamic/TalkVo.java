package com.taltaza.taltaza.bean.dynamic;

/**
 * Request body for publishing a post (dataType 1 = secret).
 */
public class TalkVo {

    private long userId;
    private String city;
    private String address;
    private double latitude;
    private double longitude;
    private String content;
    private int mediaType;
    private String mediaJson;
    private String voiceJson;
    private int areSync; // 0/1
    private int dataType; // 1 秘密

    public long getUserId() {
        return userId;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getContent() {
        return content;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getMediaJson() {
        return mediaJson;
    }

    public String getVoiceJson() {
        return voiceJson;
    }

    public int getAreSync() {
        return areSync;
    }

    public int getDataType() {
        return dataType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaJson(String mediaJson) {
        this.mediaJson = mediaJson;
    }

    public void setVoiceJson(String voiceJson) {
        this.voiceJson = voiceJson;
    }

    public void setAreSync(int areSync) {
        this.areSync = areSync;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
