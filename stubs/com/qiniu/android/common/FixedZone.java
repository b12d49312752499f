/*
 * Stand-in for the Qiniu SDK's FixedZone (com.qiniu.android.common): the named regions. Only
 * zone0 is used by the app; a name only (see Zone).
 */
package com.qiniu.android.common;

public final class FixedZone extends Zone {

    public static final FixedZone zone0 = new FixedZone("z0");

    private FixedZone(String name) {
        super(name);
    }
}
