/*
 * Shows the current user's own dynamic feed. It places a DynamicChildFragment, built for the user
 * id stored in PreferenceHelper, into R.id.container under a titled bar whose left icon closes the
 * activity.
 */
package com.taltaza.taltaza.activity.dynamic

import android.widget.ImageView
import android.widget.TextView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.fragment.main_fragment.DynamicChildFragment
import com.taltaza.taltaza.helper.PreferenceHelper

class MyDynamicActivity: BaseActivity() {

    override fun isOpenNoWork(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_my_dynamic
    }


    override fun setTitle() {

    }
    override fun initView() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.icon_return_black)
        findViewById<TextView>(R.id.title_name).text = "我的动态"
    }

    override fun initData() {
        // The user id is read once when the data is initialised, so the fragment keeps showing
        // that user even if the stored id changes later.
        addFragment(R.id.container, DynamicChildFragment.newInstanceByUserId(PreferenceHelper.userId()))
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener { finish() }
    }

}
