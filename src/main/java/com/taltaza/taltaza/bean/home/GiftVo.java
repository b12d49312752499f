package com.taltaza.taltaza.bean.home;

/**
 * A received gift row; no field is read outside its adapter.
 */
public class GiftVo {
}
