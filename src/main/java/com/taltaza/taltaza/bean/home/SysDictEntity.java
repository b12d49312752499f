package com.taltaza.taltaza.bean.home;

/**
 * Generic dictionary row: gifts, banners, menus, labels, VIP plans, ban times, prices.
 */
public class SysDictEntity {

    private long id;
    private String name;
    private String value;
    private String code; // "VIP" 会员礼物，"url" 链接
    private String logo; // 图标
    private String remark; // 礼物 svga 地址 / 价格说明
    private boolean check; // 本地选中状态

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }

    public String getLogo() {
        return logo;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isCheck() {
        return check;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
