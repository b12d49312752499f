/*
 * Binds UserFundLogListVo entries to item_rank rows, each showing a rank label, avatar, level
 * icon, VIP flag and user name.
 */
package com.taltaza.taltaza.activity.rank.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.bean.rank.UserFundLogListVo;
import com.taltaza.taltaza.utils.GlideUtils;
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils;
import com.taltaza.taltaza.utils.ui_utile.VipViewUtils;

import java.util.List;

public class RankAdapter extends BaseQuickAdapter<UserFundLogListVo, BaseViewHolder> {

    public RankAdapter(List<UserFundLogListVo> data) {
        super(R.layout.item_rank, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserFundLogListVo item) {

        // Registering imageView88 as a child click lets the adapter's child-click listener react
        // to avatar taps rather than to taps on the whole row.
        helper.addOnClickListener(R.id.imageView88);
        ImageView view = helper.getView(R.id.imageView88);
        // The label is the layout position plus 3, so the first row reads 3 and the fifth reads 7.
        helper.setText(R.id.tv_level_number,String.valueOf(helper.getLayoutPosition()+3));
        GlideUtils.getInstance().loadImage(mContext, item.getUserAvatar(),view);

        ImageView levelFlag = helper.getView(R.id.levelView);

        LevelViewUtils.setLevelView(item.getUserLevel(),levelFlag);

        ImageView vipFlag= helper.getView(R.id.imageView_vip_flag);
        VipViewUtils.setVipView(item.getVipState(),vipFlag);

        helper.setText(R.id.name_textView,item.getUserName());

    }


}
