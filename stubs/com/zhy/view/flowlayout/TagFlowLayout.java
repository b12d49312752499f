/*
 * Stand-in for hongyang's TagFlowLayout (com.zhy.view.flowlayout), which the registry does not
 * serve: a FlowLayout filled from a TagAdapter, each tag wrapped in a checkable TagView. A tap
 * toggles the tag's selection (no limit on the number selected) and then reports it to the
 * OnTagClickListener; getSelectedList returns the selected positions.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;
    private final Set<Integer> selected = new LinkedHashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        selected.clear();
        fillTags();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    @SuppressWarnings("unchecked")
    private void fillTags() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        TagAdapter<Object> tags = (TagAdapter<Object>) adapter;
        for (int i = 0; i < tags.getCount(); i++) {
            final int position = i;
            View tag = tags.getView(this, i, tags.getItem(i));
            final TagView tagView = new TagView(getContext());
            tag.setDuplicateParentStateEnabled(true);
            // The tag keeps the params it was inflated with (margins) on its wrapper.
            ViewGroup.LayoutParams params = tag.getLayoutParams();
            if (params != null) {
                tagView.setLayoutParams(params);
            } else {
                tagView.setLayoutParams(generateDefaultLayoutParams());
            }
            tag.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tagView.addView(tag);
            addView(tagView);
            tagView.setOnClickListener(v -> {
                toggleSelection(tagView, position);
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                }
            });
        }
    }

    private void toggleSelection(TagView tagView, int position) {
        if (tagView.isChecked()) {
            tagView.setChecked(false);
            selected.remove(position);
        } else {
            tagView.setChecked(true);
            selected.add(position);
        }
    }
}
