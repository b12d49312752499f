package com.taltaza.taltaza.fragment.main_fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabLayout
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.adapter.MyPagerAdapter
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.dialog.DialogMonkeyShit
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import unnamed.CommPresenter

/**
 * The dynamics tab: one page and tab per entry of the DYNAMIC_MENU dictionary, titled by the
 * entry's name. The entry's code (or, without a code, its value) picks the page:
 * - "secret": the secret square, SecretFragment(value)
 * - "video": the short-video grid, DynamicVideoFragment
 * - "bubble" or "冒泡": a bubble list, MonkeyShitChildFragment(value) ("冒泡" is the all-bubbles list)
 * - anything else: a dynamics feed searched by the value, DynamicChildFragment(value)
 * While a bubble page is showing, the bubble button opens DialogMonkeyShit to post one.
 */
class DynamicFragment : BaseFragment() {

    companion object {
        fun newInstance(): DynamicFragment {
            return DynamicFragment()
        }
    }

    private val commPresenter by lazy { CommPresenter() }
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    private var viewPager: ViewPager? = null
    private var tabLayout: SlidingTabLayout? = null
    private var bubbleButton: TextView? = null

    override fun getLayoutID(): Int = R.layout.fragment_dynamic

    override fun initView() {
        viewPager = rootView.findViewById(R.id.vp_dynamic)
        tabLayout = rootView.findViewById(R.id.tab_dynamic)
        bubbleButton = rootView.findViewById(R.id.tv_monkey_shit)
        bubbleButton?.visibility = View.GONE
    }

    override fun setListener() {
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateBubbleButton(position)
            }
        })
        bubbleButton?.setOnClickListener {
            if (PreferenceHelper.isLogin()) {
                DialogMonkeyShit(mContext)
            } else {
                ActivityUtils.startActivity(LoginActivity::class.java)
            }
        }
    }

    override fun initData() {
    }

    override fun setTitle() {
    }

    override fun noWork(view: View?) {
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requestTabs()
    }

    private fun requestTabs() {
        commPresenter.requestCahce(
            SysDictEntityEnum.DYNAMIC_MENU.key,
            object : SimpleCallBack<CacheResult<ArrayList<SysDictEntity>>>() {
                override fun onSuccess(data: CacheResult<ArrayList<SysDictEntity>>?) {
                    val list = data?.data ?: return
                    mActivity?.runOnUiThread { showTabs(list) }
                }

                override fun onError(af: ApiException?) {
                    ToastUtils.showShort(af?.message)
                }
            })
    }

    private fun showTabs(list: List<SysDictEntity>) {
        val pager = viewPager ?: return
        // A cached menu answers first and the network again: the pages are built once.
        if (pager.adapter != null) return
        fragments.clear()
        titles.clear()
        for (entity in list) {
            fragments.add(createPage(entity))
            titles.add(entity.name ?: "")
        }
        pager.adapter = MyPagerAdapter(childFragmentManager, fragments, titles)
        tabLayout?.setViewPager(pager)
        updateBubbleButton(pager.currentItem)
    }

    private fun createPage(entity: SysDictEntity): Fragment {
        val value: String? = entity.value
        val kind = if (TextUtils.isEmpty(entity.code)) value else entity.code
        return when (kind) {
            "secret" -> SecretFragment.newInstance(value)
            "video" -> DynamicVideoFragment.newInstance()
            "bubble", "冒泡" -> MonkeyShitChildFragment.newInstance(value)
            else -> DynamicChildFragment.newInstanceByValue(value ?: "")
        }
    }

    private fun updateBubbleButton(position: Int) {
        val isBubblePage = fragments.getOrNull(position) is MonkeyShitChildFragment
        bubbleButton?.visibility = if (isBubblePage) View.VISIBLE else View.GONE
    }
}
