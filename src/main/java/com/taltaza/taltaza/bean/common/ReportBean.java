package com.taltaza.taltaza.bean.common;

/**
 * One report reason and whether it is ticked.
 */
public class ReportBean {

    private String text;
    private boolean check;

    public ReportBean(String resource) {
        this.text = resource;
    }

    public String getText() {
        return text;
    }

    public boolean getCheck() {
        return check;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
