/*
 * Stand-in for the Qiniu SDK's Zone (com.qiniu.android.common): a storage region. The stand-in
 * uploads to the URL in the qiniu.upload.url setting whatever the zone, so a zone is only a name.
 */
package com.qiniu.android.common;

public abstract class Zone {

    private final String name;

    protected Zone(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Zone(" + name + ")";
    }
}
