package com.taltaza.taltaza.bean.common;

/**
 * Alipay pay certificate; no field is read in the app.
 */
public class AlipayModel {
}
