package com.taltaza.taltaza.bean.anchor;

/**
 * An anchor data row; no field is read outside its adapter.
 */
public class AnchorDataVo {
}
