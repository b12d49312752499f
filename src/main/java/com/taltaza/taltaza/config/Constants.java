/*
 * Holds the WX_APP_ID string as one shared constant.
 */
package com.taltaza.taltaza.config;

public class Constants {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
