package com.taltaza.taltaza.widget.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SizeUtils;
import com.taltaza.taltaza.bean.common.MediaData;

import java.util.List;

/**
 * The picture grid of a post: up to nine cells (NineGridViewWrapper) in rows of three, or of two
 * for exactly four pictures. A single picture is shown larger, two thirds of the width, in its own
 * aspect ratio when the media carries one. Cells are drawn by the app-wide ImageLoader, given the
 * cell size once it is laid out; a tap on a cell goes to the adapter.
 */
public class NineGridView extends ViewGroup {

    public interface ImageLoader {
        void onDisplayImage(Context context, NineGridViewWrapper imageView, MediaData mediaData,
                            Integer width, Integer height);
    }

    private static final int MAX_COUNT = 9;

    private static ImageLoader imageLoader;

    private final int gap;
    private NineGridViewClickAdapter adapter;
    private int columns;
    private int cellWidth;
    private int cellHeight;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = SizeUtils.dp2px(4f);
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setAdapter(NineGridViewClickAdapter adapter) {
        this.adapter = adapter;
        int count = count();
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            final NineGridViewWrapper cell = new NineGridViewWrapper(getContext());
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NineGridView.this.adapter != null) {
                        NineGridView.this.adapter.onImageItemClick(indexOfChild(v));
                    }
                }
            });
            addView(cell);
        }
        // Cells are (re)bound in onLayout, when their size is known.
        for (int i = 0; i < count; i++) {
            getChildAt(i).setTag(null);
        }
        requestLayout();
    }

    private int count() {
        return adapter == null ? 0 : Math.min(MAX_COUNT, adapter.getMediaDataList().size());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        int count = count();
        int height = 0;
        if (count == 1) {
            columns = 1;
            cellWidth = available * 2 / 3;
            cellHeight = cellWidth;
            MediaData media = adapter.getMediaDataList().get(0);
            if (media != null && media.getWidth() > 0 && media.getHeight() > 0) {
                cellHeight = (int) ((long) cellWidth * media.getHeight() / media.getWidth());
                cellHeight = Math.min(cellHeight, cellWidth * 4 / 3);
            }
            height = cellHeight;
        } else if (count > 1) {
            columns = count == 4 ? 2 : 3;
            cellWidth = (available - 2 * gap) / 3;
            cellHeight = cellWidth;
            int rows = (count + columns - 1) / columns;
            height = rows * cellHeight + (rows - 1) * gap;
        }
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellWidthSpec, cellHeightSpec);
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        List<MediaData> mediaDataList = adapter == null ? null : adapter.getMediaDataList();
        for (int i = 0; i < getChildCount(); i++) {
            NineGridViewWrapper cell = (NineGridViewWrapper) getChildAt(i);
            int left = getPaddingLeft() + (i % columns) * (cellWidth + gap);
            int top = getPaddingTop() + (i / columns) * (cellHeight + gap);
            cell.layout(left, top, left + cellWidth, top + cellHeight);
            if (mediaDataList == null || imageLoader == null) {
                continue;
            }
            MediaData media = mediaDataList.get(i);
            String bound = System.identityHashCode(media) + ":" + cellWidth + "x" + cellHeight;
            if (!bound.equals(cell.getTag())) {
                cell.setTag(bound);
                imageLoader.onDisplayImage(getContext(), cell, media, cellWidth, cellHeight);
            }
        }
    }
}
