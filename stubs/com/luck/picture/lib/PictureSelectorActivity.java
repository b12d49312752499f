/*
 * Stand-in for PictureSelector 2.x's picker screen (com.luck.picture.lib), which the registry does
 * not serve in the API this app uses: a grid of the device's images and/or videos read from the
 * MediaStore, newest first. Tapping chooses (single mode: returns at once) or toggles an item
 * within the model's limits; "完成" returns RESULT_OK with the chosen LocalMedia under
 * PictureConfig.EXTRA_RESULT_SELECTION, after the optional centre crop and compression, which run
 * on a background thread. Views carry tags for tests: "picture_grid", "picture_done",
 * "picture_cancel". Must be declared in the app's manifest.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PictureSelectorActivity extends Activity {
    static final String EXTRA_THEME = "picture.theme";
    static final String EXTRA_CHOOSE_MODE = "picture.choose_mode";
    static final String EXTRA_SELECTION_MODE = "picture.selection_mode";
    static final String EXTRA_MAX = "picture.max";
    static final String EXTRA_MIN = "picture.min";
    static final String EXTRA_MAX_VIDEO = "picture.max_video";
    static final String EXTRA_SPAN = "picture.span";
    static final String EXTRA_GIF = "picture.gif";
    static final String EXTRA_WITH_VIDEO_IMAGE = "picture.with_video_image";
    static final String EXTRA_CROP = "picture.crop";
    static final String EXTRA_ASPECT_X = "picture.aspect_x";
    static final String EXTRA_ASPECT_Y = "picture.aspect_y";
    static final String EXTRA_COMPRESS = "picture.compress";
    static final String EXTRA_QUALITY = "picture.quality";
    static final String EXTRA_MIN_COMPRESS_KB = "picture.min_compress_kb";
    static final String EXTRA_SELECTED = "picture.selected";
    private static final String TAG = "PictureSelector";

    private final List<LocalMedia> items = new ArrayList<>();
    private final List<LocalMedia> chosen = new ArrayList<>();
    private int chooseMode;
    private boolean single;
    private int maxSelect;
    private int minSelect;
    private int maxVideo;
    private int span;
    private boolean gif;
    private boolean withVideoImage;
    private boolean crop;
    private int aspectX;
    private int aspectY;
    private boolean compress;
    private int quality;
    private int minCompressKb;
    private ImageEngine engine;
    private GridAdapter adapter;
    private TextView doneView;
    private boolean delivering;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        readSettings();
        engine = PictureSelector.resolveEngine();
        setContentView(buildViews());
        items.addAll(queryMedia());
        List<LocalMedia> preset = savedInstanceState != null
                ? savedInstanceState.getParcelableArrayList(EXTRA_SELECTED)
                : getIntent().getParcelableArrayListExtra(EXTRA_SELECTED);
        if (preset != null) {
            for (LocalMedia media : preset) {
                LocalMedia item = find(media != null ? media.getPath() : null);
                if (item != null && !chosen.contains(item)) {
                    chosen.add(item);
                }
            }
        }
        refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRA_SELECTED, new ArrayList<>(chosen));
    }

    private void readSettings() {
        android.content.Intent intent = getIntent();
        chooseMode = intent.getIntExtra(EXTRA_CHOOSE_MODE, PictureMimeType.ofAll());
        single = intent.getIntExtra(EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE;
        maxSelect = Math.max(1, intent.getIntExtra(EXTRA_MAX, 9));
        minSelect = intent.getIntExtra(EXTRA_MIN, 0);
        maxVideo = intent.getIntExtra(EXTRA_MAX_VIDEO, 0);
        span = Math.max(1, intent.getIntExtra(EXTRA_SPAN, 4));
        gif = intent.getBooleanExtra(EXTRA_GIF, false);
        withVideoImage = intent.getBooleanExtra(EXTRA_WITH_VIDEO_IMAGE, false);
        crop = intent.getBooleanExtra(EXTRA_CROP, false);
        aspectX = intent.getIntExtra(EXTRA_ASPECT_X, 0);
        aspectY = intent.getIntExtra(EXTRA_ASPECT_Y, 0);
        compress = intent.getBooleanExtra(EXTRA_COMPRESS, false);
        quality = intent.getIntExtra(EXTRA_QUALITY, 80);
        minCompressKb = intent.getIntExtra(EXTRA_MIN_COMPRESS_KB, 100);
    }

    // ---- media store ----

    private List<LocalMedia> queryMedia() {
        List<Object[]> rows = new ArrayList<>();
        try {
            if (chooseMode != PictureMimeType.ofVideo()) {
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, rows);
            }
            if (chooseMode != PictureMimeType.ofImage()) {
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, rows);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to read the media store", e);
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        }
        Collections.sort(rows, (a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        List<LocalMedia> media = new ArrayList<>();
        for (Object[] row : rows) {
            media.add((LocalMedia) row[0]);
        }
        return media;
    }

    private void query(Uri uri, boolean video, List<Object[]> rows) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_MODIFIED};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                long id = getLong(cursor, MediaStore.MediaColumns._ID);
                String data = getString(cursor, MediaStore.MediaColumns.DATA);
                long size = getLong(cursor, MediaStore.MediaColumns.SIZE);
                if (cursor.getColumnIndex(MediaStore.MediaColumns.SIZE) >= 0 && size <= 0) {
                    continue; // empty or still being written
                }
                String mime = getString(cursor, MediaStore.MediaColumns.MIME_TYPE);
                if (TextUtils.isEmpty(mime) || !(mime.startsWith("image") || mime.startsWith("video"))) {
                    mime = video ? "video/mp4" : "image/jpeg";
                }
                if (!gif && mime.equalsIgnoreCase("image/gif")) {
                    continue;
                }
                LocalMedia media = new LocalMedia();
                media.setId(id);
                media.setPath(!TextUtils.isEmpty(data) ? data : ContentUris.withAppendedId(uri, id).toString());
                media.setMimeType(mime);
                media.setSize(size);
                media.setWidth((int) getLong(cursor, MediaStore.MediaColumns.WIDTH));
                media.setHeight((int) getLong(cursor, MediaStore.MediaColumns.HEIGHT));
                if (video) {
                    media.setDuration(getLong(cursor, MediaStore.Video.VideoColumns.DURATION));
                }
                rows.add(new Object[]{media, getLong(cursor, MediaStore.MediaColumns.DATE_MODIFIED)});
            }
        }
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private LocalMedia find(String path) {
        if (path == null) {
            return null;
        }
        for (LocalMedia item : items) {
            if (path.equals(item.getPath())) {
                return item;
            }
        }
        return null;
    }

    // ---- choosing ----

    private void onItemTapped(int position) {
        if (delivering || position < 0 || position >= items.size()) {
            return;
        }
        LocalMedia media = items.get(position);
        if (single) {
            chosen.clear();
            chosen.add(media);
            refresh();
            deliver();
            return;
        }
        if (chosen.remove(media)) {
            refresh();
            return;
        }
        String refusal = refusal(media);
        if (refusal != null) {
            Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
            return;
        }
        chosen.add(media);
        refresh();
    }

    /** Why the item may not be added to the current choice, or null. */
    private String refusal(LocalMedia media) {
        boolean video = PictureMimeType.isHasVideo(media.getMimeType());
        int videos = 0;
        for (LocalMedia item : chosen) {
            if (PictureMimeType.isHasVideo(item.getMimeType())) {
                videos++;
            }
        }
        if (!withVideoImage && !chosen.isEmpty() && (videos > 0) != video) {
            return "不能同时选择图片和视频";
        }
        int videoLimit = maxVideo > 0 ? maxVideo : maxSelect;
        if (video && videos >= videoLimit) {
            return String.format(Locale.CHINA, "你最多可以选择%d个视频", videoLimit);
        }
        if ((!video || withVideoImage) && chosen.size() >= maxSelect) {
            return String.format(Locale.CHINA, "你最多可以选择%d张图片", maxSelect);
        }
        return null;
    }

    private void onDoneTapped() {
        if (delivering) {
            return;
        }
        int least = Math.max(1, minSelect);
        if (chosen.size() < least) {
            Toast.makeText(this, String.format(Locale.CHINA, "至少选择%d项", least), Toast.LENGTH_SHORT).show();
            return;
        }
        deliver();
    }

    /** Crops / compresses the chosen images off the main thread, then returns them. */
    private void deliver() {
        delivering = true;
        if (doneView != null) {
            doneView.setEnabled(false);
        }
        final ArrayList<LocalMedia> result = new ArrayList<>(chosen);
        if (!crop && !compress) {
            finishWith(result);
            return;
        }
        final Context app = getApplicationContext();
        new Thread(() -> {
            for (LocalMedia media : result) {
                if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    continue;
                }
                if (crop && !"image/gif".equalsIgnoreCase(media.getMimeType())) {
                    cropCentre(app, media);
                }
                if (compress) {
                    String source = media.isCut() ? media.getCutPath() : media.getPath();
                    try {
                        File file = Luban.with(app).load(source).ignoreBy(minCompressKb).quality(quality).get().get(0);
                        media.setCompressPath(file.getAbsolutePath());
                        media.setCompressed(true);
                    } catch (IOException | RuntimeException e) {
                        Log.w(TAG, "cannot compress " + source, e);
                    }
                }
            }
            runOnUiThread(() -> finishWith(result));
        }, "PictureSelector-deliver").start();
    }

    /** Cuts the largest centred aspectX:aspectY region out of the image into the app's cache. */
    private void cropCentre(Context context, LocalMedia media) {
        String path = media.getPath();
        Bitmap source = null;
        Bitmap cut = null;
        try {
            try (InputStream in = open(context, path)) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IOException("cannot decode " + path);
            }
            int w = source.getWidth();
            int h = source.getHeight();
            int cw = w;
            int ch = h;
            if (aspectX > 0 && aspectY > 0) {
                if ((long) w * aspectY > (long) h * aspectX) {
                    cw = (int) ((long) h * aspectX / aspectY);
                } else {
                    ch = (int) ((long) w * aspectY / aspectX);
                }
            }
            cut = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
            File dir = new File(cacheRoot(context), "picture_crop");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File target = new File(dir, "crop_" + System.currentTimeMillis() + "_" + media.getId() + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                if (!cut.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("cannot encode " + target);
                }
            }
            media.setCutPath(target.getAbsolutePath());
            media.setCut(true);
            media.setWidth(cw);
            media.setHeight(ch);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot crop " + path, e);
        } finally {
            if (cut != null && cut != source) {
                cut.recycle();
            }
            if (source != null) {
                source.recycle();
            }
        }
    }

    private void finishWith(ArrayList<LocalMedia> result) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        setResult(RESULT_OK, new android.content.Intent()
                .putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
        finish();
    }

    // ---- views ----

    private View buildViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        bar.setPadding(pad, 0, pad, 0);
        TextView cancel = barText("取消");
        cancel.setTag("picture_cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        TextView title = barText(chooseMode == PictureMimeType.ofVideo() ? "选择视频"
                : chooseMode == PictureMimeType.ofImage() ? "选择图片" : "相册");
        title.setGravity(Gravity.CENTER);
        doneView = barText("");
        doneView.setTag("picture_done");
        doneView.setOnClickListener(v -> onDoneTapped());
        doneView.setVisibility(single ? View.INVISIBLE : View.VISIBLE);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        bar.addView(title, new LinearLayout.LayoutParams(0, dp(48), 1f));
        bar.addView(doneView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout body = new FrameLayout(this);
        GridView grid = new GridView(this);
        grid.setTag("picture_grid");
        grid.setNumColumns(span);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing(dp(2));
        grid.setVerticalSpacing(dp(2));
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onItemTapped(position));
        TextView empty = new TextView(this);
        empty.setText("没有找到图片或视频");
        empty.setGravity(Gravity.CENTER);
        grid.setEmptyView(empty);
        body.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        body.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private void refresh() {
        if (doneView != null) {
            doneView.setText(String.format(Locale.CHINA, "完成(%d/%d)", chosen.size(), maxSelect));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private final class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public LocalMedia getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cell cell = convertView instanceof Cell ? (Cell) convertView : new Cell();
            int size = parent.getWidth() > 0 ? parent.getWidth() / span
                    : getResources().getDisplayMetrics().widthPixels / span;
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            cell.bind(items.get(position), size);
            return cell;
        }
    }

    private final class Cell extends FrameLayout {
        final ImageView image = new ImageView(PictureSelectorActivity.this);
        final TextView check = new TextView(PictureSelectorActivity.this);
        final TextView duration = new TextView(PictureSelectorActivity.this);
        String boundPath;

        Cell() {
            super(PictureSelectorActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.LTGRAY);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            LayoutParams checkParams = new LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END);
            checkParams.setMargins(0, dp(4), dp(4), 0);
            addView(check, checkParams);
            duration.setTextColor(Color.WHITE);
            duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            duration.setShadowLayer(2, 0, 0, Color.BLACK);
            LayoutParams durationParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.START);
            durationParams.setMargins(dp(4), 0, 0, dp(2));
            addView(duration, durationParams);
        }

        void bind(LocalMedia media, int size) {
            int index = chosen.indexOf(media);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(index >= 0 ? 0xFF07C160 : 0x66000000);
            circle.setStroke(dp(1), Color.WHITE);
            check.setBackground(circle);
            check.setText(index >= 0 ? String.valueOf(index + 1) : "");
            check.setVisibility(single ? GONE : VISIBLE);
            boolean video = PictureMimeType.isHasVideo(media.getMimeType());
            duration.setVisibility(video ? VISIBLE : GONE);
            long seconds = media.getDuration() / 1000;
            duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            if (!media.getPath().equals(boundPath)) {
                boundPath = media.getPath();
                image.setImageDrawable(null);
                if (engine != null) {
                    engine.loadGridImage(PictureSelectorActivity.this, boundPath, image);
                } else {
                    image.setImageBitmap(decode(PictureSelectorActivity.this, boundPath, video, size));
                }
            }
        }
    }

    // ---- shared with the preview screen: loading without an ImageEngine ----

    /** The image (a video's first frame) down-sampled to about reqSize px, or null. */
    static Bitmap decode(Context context, String path, boolean video, int reqSize) {
        try {
            if (video) {
                return PictureMimeType.isContent(path) ? null
                        : ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = open(context, path)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (reqSize > 0 && Math.min(options.outWidth, options.outHeight) / (sample * 2) >= reqSize) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = open(context, path)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot load " + path, e);
            return null;
        }
    }

    static InputStream open(Context context, String path) throws IOException {
        if (PictureMimeType.isContent(path)) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
            if (in == null) {
                throw new IOException("cannot open " + path);
            }
            return in;
        }
        return new java.io.FileInputStream(path);
    }

    private static File cacheRoot(Context context) {
        File external = context.getExternalCacheDir();
        return external != null ? external : context.getCacheDir();
    }
}
