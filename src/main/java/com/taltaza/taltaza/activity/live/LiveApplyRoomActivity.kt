/*
 * Shows the live room application screen with a back arrow that finishes the activity. If the
 * launching intent carries a non-empty "cover" string, initView loads that image into the cover
 * view through GlideUtils and hides the add prompt.
 */
package com.taltaza.taltaza.activity.live

import android.text.TextUtils
import android.view.View
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_live_room_apply.*

class LiveApplyRoomActivity : BaseActivity() {




    override fun getLayoutID(): Int {
        return R.layout.activity_live_room_apply
    }

    override fun isOpenNoWork(): Boolean {
        return false
    }

    override fun initData() {

    }

    override fun initView() {
        val bundle = intent.extras
        bundle?.let {
            // TextUtils.isEmpty rejects both null and "", so either value leaves the add prompt
            // visible.
            val cover = it.getString("cover", null)
            if (!TextUtils.isEmpty(cover)) {
                GlideUtils.getInstance().loadImage(this, cover, iv_cover)
                tv_add.visibility = View.GONE
            }
        }
    }

    override fun setListener() {
        title_left_view.setOnClickListener {
            finish()
        }
    }

    /**
     * 设置标题
     */

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        // The title text is fixed in code, not read from string resources.
        title_name.text = "首页一对多直播间申请"

    }

}
