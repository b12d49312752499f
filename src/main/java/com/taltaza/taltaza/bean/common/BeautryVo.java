package com.taltaza.taltaza.bean.common;

/**
 * One beauty setting of the camera panel (DataConfig.beautryData).
 */
public class BeautryVo {

    private String name;
    private String key;
    private int selectedIcon;
    private int normalIcon;
    private boolean isSelected;
    private int value;

    public BeautryVo(String name, String key, int selectedIcon, int normalIcon, boolean isSelected, int value) {
        this.name = name;
        this.key = key;
        this.selectedIcon = selectedIcon;
        this.normalIcon = normalIcon;
        this.isSelected = isSelected;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public int getValue() {
        return value;
    }
}
