/*
 * Lets the user edit photo-wall entries passed in through the intent, in one of two modes chosen
 * by the "state" extra. With state 0, tapping an item toggles its topping flag and confirm sends
 * the list to UserPresenter.updateMediaResourceTopping. With any other state, tapping toggles
 * check and confirm sends only the checked entries to deleteMediaResource. initView must run
 * before initData and setListener, because it creates mAdapter, which both reach through safe
 * calls. The adapter and the activity share mList, so flags changed on items by taps are what
 * confirm reads back.
 */
package com.taltaza.taltaza.activity.mine.activity.anchor

import android.annotation.SuppressLint
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.adapter.AnchorPhotoWallModifyAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.home.UserPhotoWallEntity
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.zhouyou.http.model.ApiResult
import kotlinx.android.synthetic.main.activity_anchor_res_modify.*
import com.zhouyou.http.exception.ApiException
import io.reactivex.Observable
import io.reactivex.Observer
import com.taltaza.taltaza.utils.ResultChecker
import com.zhouyou.http.subsciber.ProgressSubscriber
import unnamed.RequstCallBack
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter

class AnchorVideoListModifyActivity : BaseActivity()  {

    private var mAdapter: AnchorPhotoWallModifyAdapter? = null

    /**
     * 0 selects cover mode and any other value selects delete mode; it is read once in initView
     * and consulted by both click handlers.
     */
    private var state = 0

    /**
     * This same instance is handed to the adapter, so it is cleared and refilled in place rather
     * than reassigned, which keeps the adapter showing current data.
     */
    private val mList = ArrayList<UserPhotoWallEntity>()

    override fun initView() {
        state = intent.getIntExtra("state", 0)
        val modeType = intent.getIntExtra("modeType", 0)

        if (state == 0) {
            title_name.text = "设置封面"
        } else {
            title_name.text = "删除"
        }

        // The adapter receives state and modeType so its rows can render per mode, and it holds
        // mList by reference.
        mAdapter = AnchorPhotoWallModifyAdapter(state, modeType, mList)

        RecyclerViewHelper.initRecyclerViewG(activity, mRecyclerView, mAdapter, 3)

    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        val bundle = intent.extras

        if (bundle != null) {
            // If the "data" extra or the bundle is absent, mList stays empty, and in cover mode
            // confirm then only shows a toast.
            val mutableList = bundle.getParcelableArrayList<UserPhotoWallEntity>("data")

            if (mutableList != null) {
                mList.clear()
                mList.addAll(mutableList)
                mAdapter?.notifyDataSetChanged()
            }

        }

    }

    override fun setListener() {
        title_left_view.setOnClickListener {
            finish()
        }

        tv_confirm.setOnClickListener {

            if (state == 0) {
                // Cover mode sends the whole list, including entries whose topping is 0, so every
                // entry's current flag reaches the presenter.
                if (mList.isNotEmpty()) {
                    updateMediaResourceTopping(mList)
                } else {
                    ToastUtils.showLong("请选择封面资源")
                }
            } else {
                // filter builds a new list, so mList itself stays untouched until the server
                // confirms the deletion.
                val mutableList = mList.filter {
                    it.check
                }

                if (mutableList.isNotEmpty()) {
                    deleteMediaResource(mutableList)
                } else {
                    ToastUtils.showLong("请选择要删除的资源")
                }

            }

        }
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->

            if (FastClickUtil.isFastClick()) return@setOnItemChildClickListener

            val entity = adapter.getItem(position) as UserPhotoWallEntity

            if (state == 0) {
                // Any value other than 1 becomes 1, and 1 becomes 0.
                if (entity.topping == 1) {
                    entity.topping = 0
                } else {
                    entity.topping = 1
                }
                adapter.notifyItemChanged(position)
            } else {
                // Entries with topping 1 can never be checked in this mode, so they never enter
                // the delete list.
                if (entity.topping == 1) {
                    ToastUtils.showLong("封面不能被删除")
                } else {
                    entity.check = !entity.check
                    adapter.notifyItemChanged(position)
                }

            }


        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_anchor_res_modify
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
    }

    override fun isOpenNoWork(): Boolean {
        return true
    }


    /**
     * The presenter is created on first use, which is the first confirm that passes its checks.
     */
    private val userPresenter: UserPresenter
            by lazy { UserPresenter() }


    // 设置封面
    private fun updateMediaResourceTopping(
        list: List<UserPhotoWallEntity>
    ) {
        // The presenter hands back an Observable through onRequest; a null one means nothing is
        // subscribed, so no progress dialog or toast appears.
        userPresenter.updateMediaResourceTopping(1, list, object : RequstCallBack {
            override fun onRequest(modeType: Int, apiCall: Observable<Any>?) {
                if (apiCall != null) {
                    apiCall.subscribe(object :
                        ProgressSubscriber<ApiResult<Any>>(
                            activity,
                            progressDialogSupplier, true, true
                        ) {
                        override fun onError(e: ApiException) {
                            super.onError(e)
                            ToastUtils.showShort(e.message)
                        }

                        override fun onNext(tApiResult: ApiResult<Any>) {
                            // Success is reported only when ResultChecker.check accepts the code
                            // and msg; otherwise nothing further happens here.
                            if (ResultChecker.check(
                                    tApiResult.code,
                                    tApiResult.msg
                                )
                            ) {
                                setResult(200)
                                ToastUtils.showShort("设置成功")
                            }
                        }
                    } as Observer<Any>)
                }
            }
        })
    }

    // 删除资源
    private fun deleteMediaResource(
        list: List<UserPhotoWallEntity>
    ) {
        userPresenter.deleteMediaResource(1, list, object : RequstCallBack {
            override fun onRequest(modeType: Int, apiCall: Observable<Any>?) {
                if (apiCall != null) {
                    apiCall.subscribe(object :
                        ProgressSubscriber<ApiResult<Any>>(
                            activity,
                            progressDialogSupplier, true, true
                        ) {
                        override fun onError(e: ApiException) {
                            super.onError(e)
                            ToastUtils.showShort(e.message)
                        }

                        override fun onNext(tApiResult: ApiResult<Any>) {
                            if (ResultChecker.check(
                                    tApiResult.code,
                                    tApiResult.msg
                                )
                            ) {

                                // The iterator allows entries to be dropped while walking the
                                // list, where removing by index in a loop would skip neighbours.
                                // The removed entries are those with check set, matching the list
                                // that was sent.
                                val iterator = mList.iterator()

                                while (iterator.hasNext()) {

                                    val next = iterator.next()

                                    if (next.check) {
                                        iterator.remove()
                                    }

                                }

                                mAdapter?.notifyDataSetChanged()
                                ToastUtils.showShort("删除成功")
                                // Result code 200 tells the caller the resources changed, and the
                                // screen stays open until the user presses the back icon.
                                setResult(200)
                            }
                        }
                    } as Observer<Any>)
                }
            }
        })
    }


}
