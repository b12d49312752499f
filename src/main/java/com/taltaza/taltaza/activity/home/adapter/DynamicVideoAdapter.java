/*
 * Binds ShortVideoBean items to item_dynamic_video rows, showing each item's static image, its
 * nickname and a level icon.
 */
package com.taltaza.taltaza.activity.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.bean.home.ShortVideoBean;
import com.taltaza.taltaza.utils.GlideUtils;
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils;

import java.util.List;

public class DynamicVideoAdapter extends BaseQuickAdapter<ShortVideoBean, BaseViewHolder> {


    public DynamicVideoAdapter(List<ShortVideoBean> data) {
        super(R.layout.item_dynamic_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortVideoBean item) {

        ImageView imageView2 = helper.getView(R.id.imageView2);

        // The cover comes from getStaticUrl and is loaded with GlideUtils.ERROR_RECT passed as the
        // extra image argument.
        GlideUtils.getInstance().loadImage(mContext,item.getStaticUrl(),GlideUtils.ERROR_RECT,imageView2);

        helper.setText(R.id.name_textView,item.getNickname());

        ImageView imageFlag= helper.getView(R.id.levelView);
        // LevelViewUtils picks the level icon from the item's integral level.
        LevelViewUtils.setLevelView(item.getIntegralLevel(), imageFlag);
    }
}
