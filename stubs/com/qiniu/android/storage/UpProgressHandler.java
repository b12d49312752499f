/*
 * Stand-in for the Qiniu SDK's UpProgressHandler (com.qiniu.android.storage): upload progress of
 * one file, 0..1, on the main looper.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
