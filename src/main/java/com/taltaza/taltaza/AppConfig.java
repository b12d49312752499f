/*
 * Compile-time build settings: debug and build type, application id, flavor, version code and
 * name, analytics and crash-report switches, and push credentials.
 */
package com.taltaza.taltaza;

public final class AppConfig {
  /**
   * These are static final primitives and strings, so the compiler inlines them into every class
   * that reads them, and changing one means recompiling those readers.
   */
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.taltaza.taltaza";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "taltaza_yingyongbao";

  public static final int VERSION_CODE = 13;

  public static final String VERSION_NAME = "1.1.3";

  public static final boolean ENABLE_ANALYTICS = false;

  public static final boolean ENABLE_CRASH_REPORT = false;

  public static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";

  public static final String PUSH_APP_KEY = "YOUR_PUSH_APP_KEY";

  public static final String PUSH_APP_SECRET = "YOUR_PUSH_APP_SECRET";
}
