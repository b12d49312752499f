package com.taltaza.taltaza.bean.share;

/**
 * An invitee reward row; no field is read outside its adapter.
 */
public class ShareGifVo {
}
