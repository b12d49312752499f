/*
 * Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan.autosize), which the registry does not
 * serve: holds the settings the app makes (custom-fragment switch, font-scale exclusion, adapt
 * listener) and the design width read from the manifest's meta-data.
 */
package me.jessyan.autosize;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import me.jessyan.autosize.external.ExternalAdaptManager;

public final class AutoSizeConfig {
    static final String KEY_DESIGN_WIDTH_IN_DP = "design_width_in_dp";

    private static volatile AutoSizeConfig instance;

    private final ExternalAdaptManager externalAdaptManager = new ExternalAdaptManager();
    private Application application;
    private boolean customFragment;
    private boolean excludeFontScale;
    private onAdaptListener onAdaptListener;
    private int designWidthInDp;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        if (instance == null) {
            synchronized (AutoSizeConfig.class) {
                if (instance == null) {
                    instance = new AutoSizeConfig();
                }
            }
        }
        return instance;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }

    boolean isCustomFragment() {
        return customFragment;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    boolean isExcludeFontScale() {
        return excludeFontScale;
    }

    /** Returns void (not this) so Kotlin can assign it as the property {@code onAdaptListener}. */
    public void setOnAdaptListener(onAdaptListener onAdaptListener) {
        this.onAdaptListener = onAdaptListener;
    }

    public onAdaptListener getOnAdaptListener() {
        return onAdaptListener;
    }

    public ExternalAdaptManager getExternalAdaptManager() {
        return externalAdaptManager;
    }

    Application getApplication() {
        return application;
    }

    int getDesignWidthInDp() {
        return designWidthInDp;
    }

    /** Reads the design width from the manifest's application meta-data (0 when absent). */
    void init(Application application) {
        this.application = application;
        designWidthInDp = 0;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidthInDp = meta.getInt(KEY_DESIGN_WIDTH_IN_DP, 0);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // no meta-data: no design size, no adaptation
        }
    }
}
