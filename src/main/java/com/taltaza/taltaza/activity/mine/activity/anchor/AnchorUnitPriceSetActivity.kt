package com.taltaza.taltaza.activity.mine.activity.anchor

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.adapter.AnchorUnitPriceSetAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.anchor.AnchorPriceVo
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import unnamed.LevelPresenter

/**
 * The anchor's per-minute prices: one grid of the allowed video-chat prices and one of the
 * voice-chat prices. A tap selects a price in its grid; save sends both selections.
 */
class AnchorUnitPriceSetActivity : BaseActivity() {

    private val levelPresenter by lazy { LevelPresenter() }

    private val videoList = ArrayList<SysDictEntity>()
    private val voiceList = ArrayList<SysDictEntity>()
    private var videoAdapter: AnchorUnitPriceSetAdapter? = null
    private var voiceAdapter: AnchorUnitPriceSetAdapter? = null
    private var currentVideo: String? = null
    private var currentVoice: String? = null

    override fun isOpenNoWork(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_anchor_unit_price_set
    }

    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.icon_return_black)
        findViewById<TextView>(R.id.title_name).text = "价格设置"
    }

    override fun initView() {
        videoAdapter = AnchorUnitPriceSetAdapter(videoList)
        voiceAdapter = AnchorUnitPriceSetAdapter(voiceList)
        RecyclerViewHelper.initRecyclerViewG(this, findViewById<RecyclerView>(R.id.rv_video_price), videoAdapter, 3)
        RecyclerViewHelper.initRecyclerViewG(this, findViewById<RecyclerView>(R.id.rv_voice_price), voiceAdapter, 3)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener { finish() }
        videoAdapter?.setOnItemClickListener { _, _, position -> select(videoList, videoAdapter, position) }
        voiceAdapter?.setOnItemClickListener { _, _, position -> select(voiceList, voiceAdapter, position) }
        findViewById<TextView>(R.id.tv_save).setOnClickListener { save() }
    }

    override fun initData() {
        levelPresenter.getChatPrice(object : SimpleCallBack<AnchorPriceVo>() {
            override fun onSuccess(vo: AnchorPriceVo?) {
                vo ?: return
                runOnUiThread {
                    // The current prices label their rows "当前设置" and are selected when the
                    // lists mark none.
                    currentVideo = vo.videoChatPrice?.toString()
                    currentVoice = vo.voiceChatPrice?.toString()
                    currentVideo?.let { videoAdapter?.setPrice(it) }
                    currentVoice?.let { voiceAdapter?.setPrice(it) }
                    selectCurrent(videoList, currentVideo)
                    selectCurrent(voiceList, currentVoice)
                    videoAdapter?.notifyDataSetChanged()
                    voiceAdapter?.notifyDataSetChanged()
                }
            }

            override fun onError(e: ApiException?) {
                ToastUtils.showShort(e?.message)
            }
        })
        levelPresenter.getVideoChatPriceList(PriceListCallBack(videoList, true))
        levelPresenter.getVoiceChatPriceList(PriceListCallBack(voiceList, false))
    }

    /**
     * Fills one grid. The rows the server marks as checked are the current prices.
     */
    private inner class PriceListCallBack(private val list: ArrayList<SysDictEntity>, private val isVideo: Boolean) :
        ProgressDialogCallBack<ArrayList<SysDictEntity>>(mProgressDialog, false, true) {
        override fun onSuccess(data: ArrayList<SysDictEntity>?) {
            runOnUiThread {
                list.clear()
                data?.let { list.addAll(it) }
                selectCurrent(list, if (isVideo) currentVideo else currentVoice)
                if (isVideo) videoAdapter?.notifyDataSetChanged() else voiceAdapter?.notifyDataSetChanged()
            }
        }

        override fun onError(e: ApiException) {
            super.onError(e)
            ToastUtils.showShort(e.message)
        }
    }

    private fun selectCurrent(list: ArrayList<SysDictEntity>, current: String?) {
        if (current == null || list.any { it.isCheck }) return
        list.forEach { it.isCheck = it.value == current }
    }

    /**
     * Single choice within one grid.
     */
    private fun select(list: ArrayList<SysDictEntity>, adapter: AnchorUnitPriceSetAdapter?, position: Int) {
        if (position < 0 || position >= list.size) return
        list.forEachIndexed { index, entity -> entity.isCheck = index == position }
        adapter?.notifyDataSetChanged()
    }

    private fun save() {
        val video = videoList.firstOrNull { it.isCheck }?.value
        val voice = voiceList.firstOrNull { it.isCheck }?.value
        if (video == null || voice == null) {
            ToastUtils.showShort("请选择价格")
            return
        }
        levelPresenter.setChatPrice(video, voice, object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
            override fun onSuccess(o: Any?) {
                ToastUtils.showShort("设置成功")
                finish()
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
            }
        })
    }
}
