/*
 * Binds UserFundLogListVo entries to item_rank_2 rows that pair a user with a target user. Each
 * side shows its own avatar, VIP flag, level icon and name, read from the user or the target
 * getters.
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

public class RankAdapter2 extends BaseQuickAdapter<UserFundLogListVo, BaseViewHolder> {


    public RankAdapter2(List<UserFundLogListVo> data) {
        super(R.layout.item_rank_2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserFundLogListVo item) {

        // Both avatars are registered as child clicks, so the adapter's child-click listener gets
        // taps on either one and can tell them apart by view id.
        helper.addOnClickListener(R.id.imageView88);
        helper.addOnClickListener(R.id.iv_avatar2);
        ImageView circleImageView = helper.getView(R.id.imageView88);
        ImageView iv_avatar2 = helper.getView(R.id.iv_avatar2);
        // As in RankAdapter, the label is the layout position plus 3; for example, position 0
        // shows 3.
        helper.setText(R.id.tv_level_number,String.valueOf(helper.getLayoutPosition()+3));
        ImageView ivVipFlag1 = helper.getView(R.id.imageView_vip_flag);
        ImageView ivVipFlag2 = helper.getView(R.id.imageView_vip_flagSmall);
        VipViewUtils.setVipView(item.getVipState(),ivVipFlag1);
        VipViewUtils.setVipView(item.getTargetVipState(),ivVipFlag2);

        ImageView levelFlag = helper.getView(R.id.levelView);

        ImageView levelFlag2 = helper.getView(R.id.iv_leve2);

        // The user's level goes through setLevelView and the target's through setLevelViewSaml,
        // each into its own icon, levelView and iv_leve2.
        LevelViewUtils.setLevelView(item.getUserLevel(),levelFlag);

        LevelViewUtils.setLevelViewSaml(item.getTargetUserLevel(),levelFlag2);

        GlideUtils.getInstance().loadImage(mContext, item.getUserAvatar(),circleImageView);
        GlideUtils.getInstance().loadImage(mContext, item.getTargetUserAvatar(),iv_avatar2);

        helper.setText(R.id.name_textView,item.getUserName());
        helper.setText(R.id.tv_name_2,item.getTargetUserName());
    }
}
