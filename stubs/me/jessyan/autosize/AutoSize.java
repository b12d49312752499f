/*
 * Stand-in for AndroidAutoSize's AutoSize (me.jessyan.autosize), which the registry does not serve:
 * initCompatMultiProcess reads the design width from the manifest and, for every activity created,
 * scales the density so the design width in dp fills the screen width, telling the adapt listener
 * before and after. Without design_width_in_dp meta-data (as in this app) nothing is changed.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

public final class AutoSize {
    private static Application initializedFor;

    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
        Context app = context.getApplicationContext();
        if (!(app instanceof Application)) {
            app = context;
        }
        if (!(app instanceof Application)) {
            return;
        }
        final Application application = (Application) app;
        synchronized (AutoSize.class) {
            if (initializedFor == application) {
                return;
            }
            initializedFor = application;
        }
        AutoSizeConfig.getInstance().init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                autoConvertDensity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                autoConvertDensity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void autoConvertDensity(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        int designWidth = config.getDesignWidthInDp();
        if (designWidth <= 0) {
            return;
        }
        onAdaptListener listener = config.getOnAdaptListener();
        if (listener != null) {
            listener.onAdaptBefore(activity, activity);
        }
        DisplayMetrics system = android.content.res.Resources.getSystem().getDisplayMetrics();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float density = metrics.widthPixels / (float) designWidth;
        float fontRatio = system.density > 0 ? system.scaledDensity / system.density : 1f;
        float scaledDensity = config.isExcludeFontScale() ? density : density * fontRatio;
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        apply(metrics, density, scaledDensity, densityDpi);
        Application application = config.getApplication();
        if (application != null) {
            apply(application.getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
        }
        if (listener != null) {
            listener.onAdaptAfter(activity, activity);
        }
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
