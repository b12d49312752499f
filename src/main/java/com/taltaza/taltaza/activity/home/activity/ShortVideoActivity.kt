/*
 * Shows a single ShortVideoFragment in R.id.container and passes it the "position" int from the
 * launching intent, which falls back to 0 when absent. The title's left image closes the screen,
 * and ImmersionBar sets light status-bar text.
 */
package com.taltaza.taltaza.activity.home.activity

import android.view.View
import android.widget.ImageView
import com.gyf.immersionbar.ImmersionBar
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.fragment.main_fragment.ShortVideoFragment

class ShortVideoActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_short_video
    }

    override fun isOpenNoWork(): Boolean {
        return true
    }

    override fun initData() {
        val intExtra = intent.getIntExtra("position", 0)
        // Checking first keeps a second ShortVideoFragment from being added when one is already
        // found.
        if (findFragment(ShortVideoFragment::class.java) == null) {
            addFragment(R.id.container, ShortVideoFragment.Companion.newInstance(intExtra))
        }
    }

    override fun initView() {
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener(View.OnClickListener { finish() })
    }

    override fun setTitle() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }
}
