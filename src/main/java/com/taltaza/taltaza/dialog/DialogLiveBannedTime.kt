/*
 * Shows a list of ban durations fetched as dictionary entries and hands the picked entry's id and
 * value to the caller. Construction inflates the layout, wires the dismiss and item-click
 * handlers, then starts the request. The success callback refills the list the adapter already
 * holds and refreshes it. A tap on an entry passes a fast-click guard, calls onTimeSelected and
 * closes the dialog.
 */
package com.taltaza.taltaza.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.LogUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.adapter.BannedTimeAdapter
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.exception.ApiException
import unnamed.CommPresenter
import com.zhouyou.http.callback.SimpleCallBack

class DialogLiveBannedTime(context: Context, var callBack: BannedTimeCallBack?) : BaseDialog(context, R.style.MyDialog) {
    // 封禁时间列表Adapter
    private var bannedTimeAdapter: BannedTimeAdapter? = null

    /**
     * Built on first access, which happens in loadBanUserWords during construction.
     */
    private val commPresenter by lazy {
        CommPresenter()
    }
    /**
     * The adapter gets this same instance, so it is only cleared and refilled, never reassigned.
     */
    private var list: ArrayList<SysDictEntity> = ArrayList()

    init {
        initView(context)
    }

    // 加载封禁时间字典
    private fun loadBanUserWords() {
        commPresenter.requestCahce(
            SysDictEntityEnum.BAN_USER_WORD.key,
            object : SimpleCallBack<CacheResult<ArrayList<SysDictEntity>>>() {
                override fun onSuccess(cacheResult: CacheResult<ArrayList<SysDictEntity>>) {
                    // Clearing first keeps a repeated success callback from doubling the entries.
                    list.clear()
                    list.addAll(cacheResult.data)
                    bannedTimeAdapter?.notifyDataSetChanged()
                }

                override fun onError(e: ApiException) {
                    // On failure the list is left unchanged and nothing is shown to the user.
                    LogUtils.e("请求失败：" + e.message)
                }
            })
    }

    private fun initView(context: Context) {
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_live_banned_time, null)
        )
        // 外层布局
        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener(
            View.OnClickListener v@{
                // Touches outside the inner content close the dialog; the inner layout's empty
                // listener keeps taps on the content from reaching here.
                dismiss()
            })
        // 内层布局
        findViewById<LinearLayout>(R.id.layout_child).setOnClickListener(
            View.OnClickListener v@{
            })
        // 取消
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // 封禁时间列表
        bannedTimeAdapter = BannedTimeAdapter(list)
        RecyclerViewHelper.initRecyclerViewV(
            context,
            findViewById<RecyclerView>(R.id.mRecyclerView),
            bannedTimeAdapter
        )
        // 封禁时间列表点击事件
        bannedTimeAdapter?.setOnItemClickListener { adapter, _, position ->
            if (!FastClickUtil.isFastClick()) {
                // The cast holds because the adapter was built from the SysDictEntity list.
                val entity: SysDictEntity = adapter.getItem(position) as SysDictEntity
                callBack?.onTimeSelected(entity.id, entity.value)
                dismiss()
            }
        }
        initWindow()
        // Runs after the adapter is assigned, so the refresh in onSuccess reaches it.
        loadBanUserWords()
    }

    interface BannedTimeCallBack {
        /**
         * 选中封禁时间
         *
         * @param id    封禁时间id
         * @param value 封禁时间值
         */
        fun onTimeSelected(id: Long, value: String)
    }
}
