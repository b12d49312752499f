package com.taltaza.taltaza.widget.ninegrid;

import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.taltaza.taltaza.activity.PicturePreviewActivity;
import com.taltaza.taltaza.activity.SingleVideoActivity;
import com.taltaza.taltaza.bean.common.MediaData;
import com.taltaza.taltaza.enums.ResourceTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The media of one post for a NineGridView. A tap on a video (mediaType 2) plays it full screen; a
 * tap on a picture opens the picture preview over all the post's pictures, at the one tapped.
 */
public class NineGridViewClickAdapter {

    private final Context context;
    private final List<MediaData> mediaDataList;

    public NineGridViewClickAdapter(Context context, List<MediaData> mediaDataList) {
        this.context = context;
        this.mediaDataList = mediaDataList == null ? new ArrayList<MediaData>() : mediaDataList;
    }

    List<MediaData> getMediaDataList() {
        return mediaDataList;
    }

    Context getContext() {
        return context;
    }

    void onImageItemClick(int index) {
        MediaData tapped = mediaDataList.get(index);
        Bundle bundle = new Bundle();
        if (tapped.getMediaType() == ResourceTypeEnum.VIDEO.getValue()) {
            bundle.putString("videoPath", tapped.getUrl());
            bundle.putString("thumbPath", tapped.getStaticUrl());
            ActivityUtils.startActivity(bundle, SingleVideoActivity.class);
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < mediaDataList.size(); i++) {
            MediaData media = mediaDataList.get(i);
            if (media.getMediaType() == ResourceTypeEnum.VIDEO.getValue()) {
                continue;
            }
            if (i == index) {
                position = images.size();
            }
            images.add(media.getUrl());
        }
        bundle.putStringArrayList("images", images);
        bundle.putInt("position", position);
        ActivityUtils.startActivity(bundle, PicturePreviewActivity.class);
    }
}
