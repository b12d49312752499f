/*
 * Stand-in for the Qiniu SDK's Recorder (com.qiniu.android.storage), the store of resumable-upload
 * progress. The stand-in makes one form upload per file and keeps no such records; the app passes
 * null.
 */
package com.qiniu.android.storage;

public interface Recorder {
}
