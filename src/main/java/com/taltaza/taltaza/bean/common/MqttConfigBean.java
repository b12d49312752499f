package com.taltaza.taltaza.bean.common;

public class MqttConfigBean {

    private String host; // 完整地址 tcp://host:port
    private int timeout;
    private int keepalive;
    private String username;
    private String password;
    private String clientId; // 游客使用

    public String getHost() {
        return host;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getKeepalive() {
        return keepalive;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getClientId() {
        return clientId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setKeepalive(int keepalive) {
        this.keepalive = keepalive;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
