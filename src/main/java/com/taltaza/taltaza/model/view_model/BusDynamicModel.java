/*
 * Holds the state of one item (an id, an accid, a data type, and delete and interest flags) as
 * plain fields on a ViewModel subclass; it has no LiveData or logic of its own.
 */
package com.taltaza.taltaza.model.view_model;

import androidx.lifecycle.ViewModel;

public class BusDynamicModel extends ViewModel {
    /**
     * id is a boxed Long and stays null until setId is called, unlike the primitive fields, which
     * start at false or 0.
     */
    private Long id;
    private String accid;
    private int dataType;
    private boolean is_delete = false;
    private boolean is_not_interested = false;
    /**
     * Interest state is stored twice, as booleans and as ints (is_not_interested with
     * not_interested, is_are_interested with areInterested). Each setter writes only its own
     * field, so callers must keep each pair consistent themselves.
     */
    private int not_interested = 0;
    // 是否 感兴趣
    private boolean is_are_interested = false;
    private int areInterested = 0;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public int getAreInterested() {
        return areInterested;
    }

    public int getDataType() {
        return dataType;
    }

    public Long getId() {
        return id;
    }

    public int getNot_interested() {
        return not_interested;
    }

    public boolean isIs_are_interested() {
        return is_are_interested;
    }

    public boolean isIs_delete() {
        return is_delete;
    }

    public boolean isIs_not_interested() {
        return is_not_interested;
    }

    public void setAreInterested(int areInterested) {
        this.areInterested = areInterested;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs_are_interested(boolean is_are_interested) {
        this.is_are_interested = is_are_interested;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }

    public void setIs_not_interested(boolean is_not_interested) {
        this.is_not_interested = is_not_interested;
    }

    public void setNot_interested(int not_interested) {
        this.not_interested = not_interested;
    }
}
