package com.taltaza.taltaza.activity.home.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.home.fragment.RankFragment
import com.taltaza.taltaza.adapter.CommonFragmentPagerAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.config.DataConfig
import com.taltaza.taltaza.enums.RankEnum

/**
 * The rankings: one RankFragment page per ranking (charm, rich, intimacy), titled from
 * DataConfig.mRankingTab in the same order as RankEnum.
 */
class RankingActivity : BaseActivity() {

    private val fragments = ArrayList<Fragment>()

    /**
     * The period ("day" or "week") the rich ranking currently shows, as its page reports it.
     */
    private var search = "day"

    override fun isOpenNoWork(): Boolean {
        return false
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_ranking
    }

    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.icon_return_black)
        findViewById<TextView>(R.id.title_name).text = "排行榜"
    }

    override fun initView() {
        fragments.add(RankFragment.newInstance(RankEnum.RANK_ONE.value))
        fragments.add(RankFragment.newInstance(RankEnum.RANK_TWO.value))
        fragments.add(RankFragment.newInstance(RankEnum.RANK_THREE.value))
        val viewPager = findViewById<ViewPager>(R.id.vp_ranking)
        viewPager.adapter = CommonFragmentPagerAdapter(supportFragmentManager, fragments, DataConfig.mRankingTab.toList())
        findViewById<SlidingTabLayout>(R.id.tab_ranking).setViewPager(viewPager)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener { finish() }
    }

    override fun initData() {
    }

    /**
     * Called by the rich ranking's page when the user switches it between "day" and "week".
     */
    fun updateSearch(search: String) {
        this.search = search
    }
}
