package com.taltaza.taltaza.bean.common;

/**
 * WeChat pay certificate; no field is read in the app.
 */
public class WeChatPayModel {
}
