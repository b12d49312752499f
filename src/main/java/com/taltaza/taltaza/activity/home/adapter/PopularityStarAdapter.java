/*
 * Binds HomeUserBean items to item_popularity_star rows that show only an avatar and a nickname.
 */
package com.taltaza.taltaza.activity.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.bean.home.HomeUserBean;
import com.taltaza.taltaza.utils.GlideUtils;

import java.util.List;

import com.taltaza.taltaza.http.BaseUrl;

public class PopularityStarAdapter extends BaseQuickAdapter<HomeUserBean, BaseViewHolder> {



    public PopularityStarAdapter(List<HomeUserBean> data) {
        super(R.layout.item_popularity_star, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeUserBean item) {

        ImageView view = helper.getView(R.id.imageView88);

        // Unlike HomeUserAdapter, this passes the suffixed avatar URL straight to GlideUtils with
        // no loader options given here.
        GlideUtils.getInstance().loadImage(mContext, item.getAvatar()+BaseUrl.AVATAR_SUFFIX,view);

        helper.setText(R.id.name_textView,item.getNickname());
    }
}
