/*
 * Holds four custom permission name strings in a nested constant holder class. Each name is the
 * application id, then ".permission.", then a suffix.
 */
package com.taltaza.taltaza;

/**
 * Permission Names for declared permission & uses-permission
 */
public final class PushPermissions {
  /**
   * Constants only. Callers refer to them as PushPermissions.PushPermissionNames.X.
   */
  public static final class PushPermissionNames {
    public static final String JPUSH_MESSAGE = "com.taltaza.taltaza.permission.JPUSH_MESSAGE";

    public static final String PROCESS_PUSH_MSG = "com.taltaza.taltaza.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER = "com.taltaza.taltaza.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "com.taltaza.taltaza.permission.PUSH_WRITE_PROVIDER";
  }
}
