/*
 * Shows one ProfileVideoFragment over the whole screen: setListener reads the "list" and
 * "position" extras and adds the fragment to fl_container once, with light status bar icons set in
 * setTitle.
 */
package com.taltaza.taltaza.activity.personal

import com.taltaza.taltaza.bean.home.ShortVideoBean
import com.gyf.immersionbar.ImmersionBar
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity

class ProfileVideoActivity() : BaseActivity() {
    override fun setTitle() {
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    override fun isOpenNoWork(): Boolean {
        return true;
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_profile_video;
    }

    override fun initData() {

    }

    override fun setListener() {
        // Skipping when a fragment is already attached keeps a recreated activity, whose fragments
        // the manager restores, from stacking a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) != null) return
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        val listAll = intent.getParcelableArrayListExtra<ShortVideoBean>("list");
        // Without a "list" extra there is nothing to play, so the screen closes; position
        // defaults to 0.
        if (listAll == null) { finish(); return }
        val profileVideoFragment = ProfileVideoFragment.newInstance(listAll,intent.getIntExtra("position",0));

        fragmentTransaction.add(R.id.fl_container, profileVideoFragment, "fragment");
        fragmentTransaction.show(profileVideoFragment);
        // Commits at once and tolerates running after state has been saved, though the transaction
        // may then be lost.
        fragmentTransaction.commitNowAllowingStateLoss();

    }

    override fun initView() {

    }

}
