/*
 * Shows one bill entry. It reads a UserFundLogVo parcel from the "data" intent extra and copies
 * its avatar, nickname, codes, time, description and amount into the bill details layout. The back
 * button finishes the screen.
 */
package com.taltaza.taltaza.activity.mine.activity

import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.user.UserFundLogVo
import com.taltaza.taltaza.utils.GlideUtils

import kotlinx.android.synthetic.main.activity_bill_details.*

/**
 * 账单详情
 */

class MyWalletDetailsActivity : BaseActivity() {

    override fun initData() {
        val data = intent.getParcelableExtra<UserFundLogVo>("data")
        // With no "data" extra, every view keeps its layout default.
        if (data != null) {
            GlideUtils.getInstance().loadImage(this, data.avatar, iv_avatar)
            tv_nickname.text = data.nickname.toString()
            // Both the system code and the trade number are shown with an "ID:" prefix.
            tv_id.text = "ID:" + data.sysCode.toString()
            tv_bill_number.text = "ID:" + data.tradeNumber.toString()
            tv_time.text = data.createTime.toString()
            tv_chargeDesc.text = data.chargeDesc.toString()
            tv_angelNum.text = data.fundStr.toString()
        }
    }

    override fun setListener() {
        title_left_view.setOnClickListener { finish() }
    }

    override fun initView() {
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_name.text = "账单详情"
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_bill_details
    }

    override fun isOpenNoWork(): Boolean {
        return false
    }
}
