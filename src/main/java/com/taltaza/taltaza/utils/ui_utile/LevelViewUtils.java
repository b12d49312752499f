package com.taltaza.taltaza.utils.ui_utile;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Level badges. A level's badge is the drawable named {@code level_<n>} (the same art the live
 * message list draws through {@link #getDrawableId}); level 0 or less has no badge and hides the
 * view. The online-rank badge of the live room's top viewers is {@code ic_live_rank_<rank>}.
 */
public class LevelViewUtils {

    private static final String LEVEL_PREFIX = "level_";
    private static final String ONLINE_RANK_PREFIX = "ic_live_rank_";

    private LevelViewUtils() {
    }

    /** The badge of a user's level in lists and cards. */
    public static void setLevelView(int level, ImageView imageView) {
        showLevel(level, imageView);
    }

    /** The badge of the second (smaller) user of a ranking row. */
    public static void setLevelViewSaml(int level, ImageView imageView) {
        showLevel(level, imageView);
    }

    /** The badge on the level-details bar and the call screens. */
    public static void setLevelDetailsView(int level, ImageView imageView) {
        showLevel(level, imageView);
    }

    /** The badge on the Mine page. */
    public static void setMineLevel(int level, ImageView imageView) {
        showLevel(level, imageView);
    }

    /**
     * The rank badge (1 = first) of a viewer in the live room's online pile; a rank without art
     * leaves the place empty (INVISIBLE, so the pile keeps its spacing).
     */
    public static void setOnliveLevel(int rank, ImageView imageView) {
        int resId = getDrawableId(imageView.getContext(), ONLINE_RANK_PREFIX + rank);
        if (resId != 0) {
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /** The id of the drawable (or mipmap) of that name in the app's resources; 0 if none. */
    public static int getDrawableId(Context context, String name) {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(name, "drawable", packageName);
        if (resId == 0) {
            resId = context.getResources().getIdentifier(name, "mipmap", packageName);
        }
        return resId;
    }

    private static void showLevel(int level, ImageView imageView) {
        if (level <= 0) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(getDrawableId(imageView.getContext(), LEVEL_PREFIX + level));
    }
}
