/*
 * Shows the secret section as a tab strip over a pager whose pages come from a cached dictionary
 * of menu entries. newInstance stores the given string under "value". On lazy init the fragment
 * requests the menu and builds one child page per entry from that string and the entry's value. It
 * then binds the pager and tabs on the UI thread. A release button opens the release screen for
 * logged-in users and the login screen otherwise.
 */
package com.taltaza.taltaza.fragment.main_fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.activity.release.SecretReleaseActivity
import com.taltaza.taltaza.adapter.MyPagerAdapter
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import unnamed.CommPresenter
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fragment_secret.*

class SecretFragment : BaseFragment() {
    companion object {
        /**
         * The argument may be null; requestTabTitle reads it back and passes it to every child
         * page.
         */
        fun newInstance(value: String?): SecretFragment {
            val fragment = SecretFragment()
            val args = Bundle()
            args.putString("value", value)
            fragment.arguments = args
            return fragment
        }
    }

    private val commPresenter by lazy { CommPresenter() }

    override fun getLayoutID(): Int = R.layout.fragment_secret

    override fun initView() {

    }

    // Null until the first successful menu response; once set it marks the pages as built, so
    // later responses are ignored.
    private var pagerAdapter: MyPagerAdapter? = null

    // Builds one child page and tab per entry of the secret menu dictionary
    private fun requestTabTitle() {
        // Without arguments no request is made and the pager stays empty.
        val args = arguments ?: return
        val value = args.getString("value")
        commPresenter.requestCahce(
            SysDictEntityEnum.DYNAMIC_SECRET_MENU.key,
            object : SimpleCallBack<CacheResult<ArrayList<SysDictEntity>>>() {
                override fun onSuccess(data: CacheResult<ArrayList<SysDictEntity>>?) {
                    // A cached menu answers first and the network again: the pages are built once.
                    if (pagerAdapter != null) return
                    val list = arrayListOf<Fragment>()
                    val listString = arrayListOf<String>()
                    // A null response or list builds an adapter with no pages; three entries give
                    // three child pages whose tab titles are the entries' names in list order.
                    data?.data?.forEach {
                        list.add(SecretChildFragment.newInstance(value,it.value))
                        listString.add(it.name)
                    }
                    // Assigned before the UI-thread post, so a second response arriving before the
                    // post runs is still skipped.
                    pagerAdapter = MyPagerAdapter(childFragmentManager, list, listString)

                    // If the fragment is detached, activity is null and nothing is bound to the
                    // views.
                    activity?.runOnUiThread {
                        mViewPager.adapter = pagerAdapter
                        mViewPager.offscreenPageLimit = 0
                        slidingTabLayout.setViewPager(mViewPager)
                    }

                }

                override fun onError(af: ApiException?) {
                    ToastUtils.showShort(af?.message)
                }
            })
    }

    // The menu is requested here on lazy init, not in initView.
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requestTabTitle()
    }

    override fun noWork(view: View?) {

    }


    override fun setListener() {
        iv_release.setOnClickListener(ReleaseClickListener)
    }

    // A singleton object holding no reference to the fragment, so every instance shares this
    // listener.
    private object ReleaseClickListener : View.OnClickListener  {
        override fun onClick(v: View?) {
            if (PreferenceHelper.isLogin()){
                ActivityUtils.startActivity(SecretReleaseActivity::class.java)
            }else{
                ActivityUtils.startActivity(LoginActivity::class.java)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun initData() {
    }

    override fun setTitle() {

    }
}
