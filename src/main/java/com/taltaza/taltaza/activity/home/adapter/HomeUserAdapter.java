/*
 * Binds HomeUserBean items to item_home_user rows, showing an avatar, nickname, level icon, online
 * indicator and a rank_start tag. The tag's visibility depends on both the item's anchor type and
 * the current user's stored anchor type.
 */
package com.taltaza.taltaza.activity.home.adapter;

import android.widget.ImageView;

import com.aliyun.svideo.common.utils.image.ImageLoaderImpl;
import com.aliyun.svideo.common.utils.image.ImageLoaderOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.bean.home.HomeUserBean;
import com.taltaza.taltaza.helper.PreferenceHelper;
import com.taltaza.taltaza.utils.GlideUtils;
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils;
import com.taltaza.taltaza.utils.ui_utile.OnLineViewUtils;

import java.util.List;

import com.taltaza.taltaza.http.BaseUrl;

public class HomeUserAdapter extends BaseQuickAdapter<HomeUserBean, BaseViewHolder> {



    public HomeUserAdapter(List<HomeUserBean> data) {
        super(R.layout.item_home_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeUserBean item) {

        ImageView view = helper.getView(R.id.imageView88);

        // The avatar URL is the raw avatar path with BaseUrl.AVATAR_SUFFIX appended. It is loaded
        // as a bitmap with a placeholder and a thumbnail factor of 0.2.
        new ImageLoaderImpl().loadImage(mContext, item.getAvatar()+BaseUrl.AVATAR_SUFFIX,new ImageLoaderOptions.Builder()
                .asBitmap()
                .placeholder(GlideUtils.ERROR_RECT)//占位图
                .thumbnail(0.2f)
                .build()).into(view);

        helper.setText(R.id.name_textView,item.getNickname());

        ImageView levelFlag = helper.getView(R.id.levelView);
        LevelViewUtils.setLevelView(item.getIntegralLevel(),levelFlag);

        ImageView imageOnLine = helper.getView(R.id.imageOnLine);
        OnLineViewUtils.setPsersonOnlne(item.getOnlineState(),imageOnLine);

        // setGone shows the view when its flag is true. A null item type or an own type of 2 hides
        // the tag; otherwise it shows only for item type 0. For example, item 0 with own type 1
        // shows it, and item 1 hides it.
        if(item.getAnchorType()!=null){         //自己的主播类型为2时不显示主播标签
            if(PreferenceHelper.INSTANCE.anchorType()==2){
                helper.setGone(R.id.rank_start, false);
            }else {
                helper.setGone(R.id.rank_start, item.getAnchorType() == 0);
            }
        }else {
            helper.setGone(R.id.rank_start,false);
        }

    }
}
