/*
 * Stand-in for AppUpdate 2.x's OnDownloadListener (com.azhon.appupdate), which the registry does not
 * serve in the 2.x API: the download's progress, called on the main thread.
 */
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {
    void start();

    /** max is the length in bytes (-1 when the server sends none); progress is bytes so far. */
    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
