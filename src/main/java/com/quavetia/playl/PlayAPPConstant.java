package com.quavetia.playl;

import android.content.Context;

/**
 * The video player module's hold on the application: the Application attaches itself once at
 * start-up ({@code PlayAPPConstant.init().attach(app)}), and the player opens its media through
 * that context (local paths, content URIs and network URLs alike).
 */
public final class PlayAPPConstant {

    private static PlayAPPConstant instance;

    private Context context;

    private PlayAPPConstant() {
    }

    /** The module's single instance, created on the first call. */
    public static synchronized PlayAPPConstant init() {
        if (instance == null) {
            instance = new PlayAPPConstant();
        }
        return instance;
    }

    /** Keeps the application context (never an Activity, so nothing is leaked). */
    public void attach(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** The attached application context; null until attach was called. */
    public Context getContext() {
        return context;
    }
}
