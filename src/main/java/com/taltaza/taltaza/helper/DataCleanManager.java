package com.taltaza.taltaza.helper;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** The size of the app's caches, for the settings screen's "clear cache" row. */
public class DataCleanManager {

    private DataCleanManager() {
    }

    /** The size of everything under the folder, e.g. "0M", "12.5KB", "3.27MB", "1.02GB". */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    /** Bytes of all files under the folder (or of the file itself). */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Less than 1 KB reads "0M" (as the screen shows after clearing); else KB, MB or GB. */
    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return "0M";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return scaled(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return scaled(mb) + "MB";
        }
        return scaled(gb) + "GB";
    }

    private static String scaled(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
