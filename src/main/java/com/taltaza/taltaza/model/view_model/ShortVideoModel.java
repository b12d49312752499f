/*
 * ViewModel that only stores a list of short video beans and an int named what, both set and read
 * by callers; data is null until setData.
 */
package com.taltaza.taltaza.model.view_model;

import androidx.lifecycle.ViewModel;

import com.taltaza.taltaza.bean.home.ShortVideoBean;

import java.util.List;

public class ShortVideoModel extends ViewModel {
    private List<ShortVideoBean> data ;
    private int what ;

    public List<ShortVideoBean> getData() {
        return data;
    }

    public int getWhat() {
        return what;
    }

    public void setData(List<ShortVideoBean> data) {
        this.data = data;
    }

    public void setWhat(int what) {
        this.what = what;
    }
}
