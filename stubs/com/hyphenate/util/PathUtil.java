/*
 * Stand-in for the Hyphenate chat SDK's PathUtil (com.hyphenate.util): the SDK's local media folders
 * (image, voice, file) under the app's files dir (set by EMClient.init; before that under
 * <java.io.tmpdir>/hyphenate). Folders are created on first use.
 */
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static PathUtil instance;
    private File root = new File(System.getProperty("java.io.tmpdir"), "hyphenate");

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    public synchronized void initDirs(Context context) {
        if (context != null && context.getFilesDir() != null) {
            root = new File(context.getFilesDir(), "hyphenate");
        }
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getFilePath() {
        return dir("file");
    }

    private synchronized File dir(String name) {
        File dir = new File(root, name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
