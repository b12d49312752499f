package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/** Reads the system screen brightness for the video view's brightness gesture. */
public class BrightnessHelper {

    private static final int MAX_BRIGHTNESS = 255;

    private final ContentResolver resolver;

    public BrightnessHelper(Context context) {
        this.resolver = context.getContentResolver();
    }

    /** The system brightness on its 0–255 scale; full brightness when the setting is unset. */
    public int getSystemBrightness() {
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, MAX_BRIGHTNESS);
    }
}
