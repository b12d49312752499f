/*
 * Shows two ranking pages, "day" and "week", in a swipeable pager under a sliding tab strip, both
 * built for the searchType stored in the arguments by newInstance. initData builds the pages and
 * adapter. setListener's page listener reports the visible period to the hosting RankingActivity.
 * getSearch turns the pager position into that period string. Without arguments no pages are
 * added.
 */
package com.taltaza.taltaza.activity.home.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.home.activity.RankingActivity
import com.taltaza.taltaza.adapter.CommonFragmentPagerAdapter
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.config.DataConfig
import com.taltaza.taltaza.enums.RankEnum
import kotlinx.android.synthetic.main.fragment_rank.*

class RankFragment : BaseFragment() {

    // Child pages in tab order: index 0 is "day" and index 1 is "week", which getSearch relies on.
    private val fragments = ArrayList<Fragment>()

    override fun getLayoutID(): Int {
        return R.layout.fragment_rank
    }


    override fun noWork(view: View) {

    }


    override fun initData() {
        val bundle = arguments
        bundle?.let {
            // A missing key reads as 0.
            val searchType = it.getInt("searchType", 0)
            fragments.add(RankChildFragment.newInstance(searchType, "day"))
            fragments.add(RankChildFragment.newInstance(searchType, "week"))
            // Tab titles from DataConfig.mRankingTabChild are paired with the pages by position.
            mViewPager.adapter = CommonFragmentPagerAdapter(childFragmentManager, fragments, DataConfig.mRankingTabChild.toList())
            slidingTabLayout.setViewPager(mViewPager)
        }
    }

    override fun initView() {

    }

    override fun setListener() {
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val bundle = arguments
                bundle?.let {
                    val searchType = it.getInt("searchType", 0)
                    // Only the RANK_TWO type notifies the host. If the host is not a
                    // RankingActivity, the safe cast gives null and nothing is sent.
                    if (searchType == RankEnum.RANK_TWO.value) {
                        val rankingActivity: RankingActivity? = activity as? RankingActivity
                        rankingActivity?.updateSearch(getSearch())
                    }
                }
            }
        })
    }

    override fun setTitle() {

    }


    // Any position other than 0 reads as "week", so position 1 gives "week".
    fun getSearch(): String {
        return if (mViewPager.currentItem == 0) {
            "day"
        } else {
            "week"
        }
    }

    companion object {

        /**
         * 初始化实例
         */
        fun newInstance(searchType: Int): RankFragment {
            // The "searchType" key is read back in initData and onPageSelected.
            val bundle = Bundle()
            bundle.putInt("searchType", searchType)
            val fragment = RankFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
