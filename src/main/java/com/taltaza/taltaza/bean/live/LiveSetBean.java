package com.taltaza.taltaza.bean.live;

public class LiveSetBean {

    private int x; // 视频宽
    private int y; // 视频高
    private int fps;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getFps() {
        return fps;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }
}
