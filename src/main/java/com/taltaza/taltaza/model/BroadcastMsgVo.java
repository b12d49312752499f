/*
 * Holds the settings of one public-screen broadcast message as plain fields with getters and
 * setters, with no logic linking them. The styling fields start with defaults: hex color strings,
 * a showGender of 2 and a modeType of "def". A new instance therefore already carries values for
 * these, while content, title, logo, the mode fields and vipState stay null until set.
 */
package com.taltaza.taltaza.model;

public class BroadcastMsgVo  {
    /**
     * Color defaults are kept as strings, and a setter replaces them as given, with no format
     * check.
     */
    private String borderColor= "#55ffffff";
    private String labelBackground= "#4B000000";
    // 公屏内容
    private String content;
    private String fontColor= "#ffffff";
    private String modeTo;
    private String broadcastModeEnum;
    /**
     * Boxed Integer with a default of 2, so it is non-null unless a caller passes null to the
     * setter.
     */
    private Integer showGender= 2;
    private String modeLogo;
    private String title;
    // 模式类型
    private String modeType= "def";
    // 公屏滚动文本
    private String rolling_screen;
    /**
     * Unlike the other boxed field, vipState has no default and is null on a new instance;
     * unboxing the getter's result into an int then throws NullPointerException.
     */
    private Integer vipState;

    public String getBorderColor() {
        return borderColor;
    }

    public String getBroadcastModeEnum() {
        return broadcastModeEnum;
    }

    public String getContent() {
        return content;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getLabelBackground() {
        return labelBackground;
    }

    public String getModeLogo() {
        return modeLogo;
    }

    public String getModeTo() {
        return modeTo;
    }

    public String getModeType() {
        return modeType;
    }

    public String getRolling_screen() {
        return rolling_screen;
    }

    public Integer getShowGender() {
        return showGender;
    }

    public String getTitle() {
        return title;
    }

    public Integer getVipState() {
        return vipState;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBroadcastModeEnum(String broadcastModeEnum) {
        this.broadcastModeEnum = broadcastModeEnum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setLabelBackground(String labelBackground) {
        this.labelBackground = labelBackground;
    }

    public void setModeLogo(String modeLogo) {
        this.modeLogo = modeLogo;
    }

    public void setModeTo(String modeTo) {
        this.modeTo = modeTo;
    }

    public void setModeType(String modeType) {
        this.modeType = modeType;
    }

    public void setRolling_screen(String rolling_screen) {
        this.rolling_screen = rolling_screen;
    }

    public void setShowGender(Integer showGender) {
        this.showGender = showGender;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVipState(Integer vipState) {
        this.vipState = vipState;
    }
}
