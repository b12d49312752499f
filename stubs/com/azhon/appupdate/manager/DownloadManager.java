/*
 * Stand-in for AppUpdate 2.x's DownloadManager (com.azhon.appupdate), which the registry does not
 * serve in the 2.x API: download() checks the new versionCode against the installed one, then
 * really fetches the APK over HTTP into the app's cache folder on a background thread, reporting
 * start / progress / done / error to the configured OnDownloadListener on the main thread (and in a
 * notification when asked). No update dialog: download() starts the download itself.
 */
package com.azhon.appupdate.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.core.app.NotificationCompat;
import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadManager {
    private static final String TAG = "AppUpdate";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFY_ID = 1011;
    private static final int TIMEOUT_MS = 30_000;

    private static DownloadManager instance;
    /** True while a download thread runs; a second download() meanwhile is ignored. */
    private static volatile boolean downloading;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String apkUrl;
    private String apkName;
    private int smallIcon = -1;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private int apkVersionCode = Integer.MIN_VALUE;
    private String apkVersionName;
    private String apkDescription;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The shared instance (a new one after release(), or for another Application). */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** Toast "already the newest version" when download() finds no newer versionCode. */
    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration != null ? configuration : new UpdateConfiguration();
        return this;
    }

    /** The new version's versionCode; when set, download() runs only if it is above the installed one. */
    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /** Starts the download (see the class comment); a download already running is not started twice. */
    public void download() {
        final OnDownloadListener listener = configuration.getOnDownloadListener();
        if (TextUtils.isEmpty(apkUrl) || TextUtils.isEmpty(apkName)) {
            final Exception e = new IllegalArgumentException("apkUrl and apkName must be set");
            log("download refused: " + e.getMessage());
            if (listener != null) {
                main.post(() -> listener.error(e));
            }
            return;
        }
        if (apkVersionCode != Integer.MIN_VALUE && apkVersionCode <= installedVersionCode()) {
            log("no newer version: " + apkVersionCode);
            if (showNewerToast) {
                toast("当前已是最新版本");
            }
            return;
        }
        synchronized (DownloadManager.class) {
            if (downloading) {
                log("a download is already running");
                return;
            }
            downloading = true;
        }
        if (configuration.isShowBgdToast()) {
            toast("正在后台下载新版本…");
        }
        final String url = apkUrl;
        final File target = new File(downloadDir(), apkName);
        final UpdateConfiguration config = configuration;
        final int icon = smallIcon;
        new Thread(() -> run(url, target, config, icon), "AppUpdate-download").start();
    }

    /** Lets go of the shared instance (call from onDestroy); a running download still finishes. */
    public void release() {
        synchronized (DownloadManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void run(String url, File target, UpdateConfiguration config, int icon) {
        final OnDownloadListener listener = config.getOnDownloadListener();
        final boolean notify = config.isShowNotification();
        main.post(() -> {
            if (listener != null) {
                listener.start();
            }
        });
        if (notify) {
            notifyProgress(icon, -1, 0, false, "正在下载新版本");
        }
        HttpURLConnection connection = null;
        try {
            log("downloading " + url + " to " + target);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            final int max = connection.getContentLength();
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            int lastPercent = -1;
            long lastReported = 0;
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    boolean report;
                    if (max > 0) {
                        int percent = (int) (done * 100 / max);
                        report = percent != lastPercent;
                        if (report) {
                            lastPercent = percent;
                        }
                    } else {
                        report = done - lastReported >= 256 * 1024;
                    }
                    if (report) {
                        lastReported = done;
                        final int progress = (int) done;
                        main.post(() -> {
                            if (listener != null) {
                                listener.downloading(max, progress);
                            }
                        });
                        if (notify) {
                            notifyProgress(icon, max, progress, false, "正在下载新版本");
                        }
                    }
                }
            }
            if (max > 0 && done != max) {
                throw new IOException("incomplete download: " + done + " of " + max + " bytes");
            }
            if (done != lastReported) {
                final int progress = (int) done;
                main.post(() -> {
                    if (listener != null) {
                        listener.downloading(max, progress);
                    }
                });
            }
            log("downloaded " + done + " bytes");
            if (notify) {
                notifyProgress(icon, 0, 0, true, "下载完成");
            }
            downloading = false;
            main.post(() -> {
                if (listener != null) {
                    listener.done(target);
                }
                if (config.isJumpInstallPage()) {
                    openInstaller(target);
                }
            });
        } catch (final IOException | RuntimeException e) {
            Log.e(TAG, "download failed", e);
            if (target.exists() && !target.delete()) {
                log("cannot delete " + target);
            }
            if (notify) {
                notifyProgress(icon, 0, 0, true, "下载失败");
            }
            downloading = false;
            main.post(() -> {
                if (listener != null) {
                    listener.error(e);
                }
            });
        } finally {
            downloading = false;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private File downloadDir() {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    private int installedVersionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Integer.MAX_VALUE;
        }
    }

    /** The system installer for the APK (a file: URI; the app switches off file-URI checks). */
    private void openInstaller(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot open the installer", e);
        }
    }

    private void notifyProgress(int icon, int max, int progress, boolean finished, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "AppUpdate", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != -1 ? icon : android.R.drawable.stat_sys_download)
                .setContentTitle(apkName)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(!finished)
                .setAutoCancel(finished);
        if (!finished) {
            builder.setProgress(Math.max(max, 0), Math.max(progress, 0), max <= 0);
        }
        manager.notify(NOTIFY_ID, builder.build());
    }

    private void toast(final String text) {
        main.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    private void log(String message) {
        if (configuration.isEnableLog()) {
            Log.d(TAG, message);
        }
    }
}
