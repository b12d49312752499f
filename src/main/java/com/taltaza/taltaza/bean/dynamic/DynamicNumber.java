package com.taltaza.taltaza.bean.dynamic;

public class DynamicNumber {

    private int size;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
