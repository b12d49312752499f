/*
 * Shows the summary screen after a live session ends: the other party's avatar, name, ID and
 * level, the talk time and diamonds spent, a row of recommended users and a set of selectable
 * evaluation labels. The LiveEndVo passed in the intent fills the header, and initData may then
 * refresh the talk time and diamonds from the server and loads the label list and up to three
 * avatars. The labels and avatars lists are shared with the tag layout and the avatar adapter, so
 * they are changed in place and then redrawn. Confirming sends the selected labels as an
 * evaluation of the other user, or just closes the screen when nothing is selected.
 */
package com.taltaza.taltaza.activity.live

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.aliyun.svideo.common.utils.DateTimeUtils
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.taltaza.taltaza.R
import com.taltaza.taltaza.adapter.live.LiveEndAvatarAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.anchor.OneToOneBean
import com.taltaza.taltaza.bean.common.LiveEndVo
import com.taltaza.taltaza.bean.common.LiveModel
import com.taltaza.taltaza.bean.home.HomeUserBean
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import unnamed.CommPresenter
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.ProfileActivityUtils
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.model.ApiResult
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_live_end.*
import retrofit2.converter.gson.GsonConverterFactory
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.ProgressSubscriber
import unnamed.ApiService
import com.zhouyou.http.callback.ProgressDialogCallBack
import unnamed.RequstCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.taltaza.taltaza.utils.ResultChecker
import io.reactivex.Observable

class LiveEndActivity : BaseActivity() {

    /**
     * Read from the intent in setTitle; initView and submitEvaluation read it, so it must be set
     * before either runs.
     */
    private var liveEndVo: LiveEndVo? = null
    private var channelName: String? = null
    /**
     * Copied from liveEndVo in initData; fetchConsumption checks its liveType to pick the request.
     */
    private var liveModel: LiveModel? = null
    /**
     * Created in initView, so setListener attaches the item click only if initView has already
     * run.
     */
    private var avatarAdapter: LiveEndAvatarAdapter? = null

    private val commPresenterLazy by lazy { CommPresenter() }
    private val userPresenterLazy by lazy { UserPresenter() }
    /**
     * Tag positions in autoFlowLayout are indices into this list, which is how the confirm handler
     * maps selections back to label values.
     */
    private val labels = ArrayList<SysDictEntity>()
    /**
     * The same list instance is handed to the adapter, so it must be cleared and refilled rather
     * than reassigned, or the adapter would keep showing the old list.
     */
    private var avatars = ArrayList<HomeUserBean>()

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // These are the values known when the session ended; fetchConsumption may later overwrite
        // the time and diamond figures.
        liveEndVo?.let { live ->
            live.liveModel?.let {
                GlideUtils.getInstance().loadImage(this, it.otherAvatar, iv_avatar)
                tv_nickname.text = it.otherNickname.toString()
                tv_syscode.text = "ID:" + it.otherSysCode
                LevelViewUtils.setLevelDetailsView(it.otherIntegralLevel, iv_level)
            }
            tv_talk_time.text = DateTimeUtils.formatMillSecondClock(live.consumeMillisecond)
            tv_diamonds_number.text = live.consumeDiamond.toString()
        }
        mRecyclerView.isNestedScrollingEnabled = false
        avatarAdapter = LiveEndAvatarAdapter(avatars)
        RecyclerViewHelper.initRecyclerViewH(activity, mRecyclerView, avatarAdapter)
    }


    override fun initData() {
        liveModel = liveEndVo?.liveModel
        liveModel?.let { model ->
            channelName = model.mChannelName
            // The server totals are requested only when the channel name differs from
            // PreferenceHelper.bizId(); otherwise the intent's values stay.
            if (channelName != PreferenceHelper.bizId()) {
                fetchConsumption(model.otherUserId, PreferenceHelper.userId())
            }
        }
        loadLabels()
        loadAvatars()
    }

    override fun setListener() {
        iv_refresh.setOnClickListener {
            loadLabels()
        }
        // One builder is shared by every confirm click, which is why it is cleared before each
        // use.
        val sb = StringBuilder()
        tv_confirm.setOnClickListener {
            if (autoFlowLayout.selectedList.size != 0) {
                // Rebuild the selected label text on every confirm
                sb.setLength(0)
                // selectedList holds tag positions; selecting the labels "Funny" and "Kind" builds
                // "Funny Kind " and trim drops the trailing space.
                for (integer in autoFlowLayout.selectedList) {
                    sb.append(labels[integer].value)
                    sb.append(" ")
                }
                submitEvaluation(sb.toString().trim())
            } else {
                // With no label selected, the screen closes without sending an evaluation.
                finish()
            }
        }
        avatarAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (FastClickUtil.isFastClick()) return@OnItemClickListener
            val bean = adapter.getItem(position) as HomeUserBean
            ProfileActivityUtils.startProfileActivity(bean.getUserId())
        })
    }

    override fun getLayoutID() = R.layout.activity_live_end

    override fun isOpenNoWork() = false

    override fun setTitle() {
        // The extra key "liveEndVo" must match the key used by whatever starts this screen.
        liveEndVo = intent.getSerializableExtra("liveEndVo") as LiveEndVo
        if (liveEndVo == null) {
            finish()
        }
    }

    override fun setTitleColor() {
        super.setTitleColor()
        // Applied after the base styling so the summary covers the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    private fun loadLabels() {
        // The presenter hands back an Observable instead of a result; the cast assumes it emits an
        // ApiResult of SysDictEntity lists for the label dictionary key.
        commPresenter.getConfigList(1, SysDictEntityEnum.LABEL.key, object : RequstCallBack {
            override fun onRequest(type: Int, observable: Observable<Any>?) {
                @Suppress("UNCHECKED_CAST")
                (observable as Observable<ApiResult<List<SysDictEntity>>>?)?.subscribe(object :
                    ProgressSubscriber<ApiResult<List<SysDictEntity>>>(
                        this@LiveEndActivity,
                        progressDialogSupplier,
                        true,
                        true
                    ) {
                    override fun onError(e: ApiException) {
                        super.onError(e)
                    }

                    override fun onNext(result: ApiResult<List<SysDictEntity>>) {
                        if (ResultChecker.check(result.code, result.msg)) {
                            // The old labels are dropped only after the response passes
                            // ResultChecker, so a failed refresh leaves the current tags in place.
                            labels.clear()
                            result.data?.let {
                                labels.addAll(it)
                                bindTagLayout()
                            }
                        }
                    }

                })
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun loadAvatars() {
        // Builds the body {"data":{"type":2},"pageNum":1,"pageSize":3}, asking for the first page
        // of at most three users.
        val body = JSONObject()
        val data = HashMap<String, Any>()
        data["type"] = 2
        body["data"] = data
        body["pageNum"] = 1
        body["pageSize"] = 3
        // A separate client with a Gson converter is built for this call, so queryUserList results
        // are parsed by Gson.
        val sf = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()

        val api = sf.create(ApiService::class.java)
        sf.call(api.queryUserList(body))
            .subscribe({ result ->
                if (result.data.isNotEmpty()) {
                    avatars.clear()
                    avatars.addAll(result.data)
                    avatarAdapter?.notifyDataSetChanged()
                }
            }) { e -> ToastUtils.showLong(e.message.toString()) }
    }

    private fun bindTagLayout() {
        // Old tag views are removed before a new adapter is set, so a refresh does not leave
        // earlier tags behind.
        autoFlowLayout.removeAllViews()
        autoFlowLayout.setAdapter(object : TagAdapter<SysDictEntity>(labels) {
            override fun getView(parent: FlowLayout?, position: Int, t: SysDictEntity?): View {
                val textView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_tag_live_end, parent, false) as TextView
                // Text comes from labels by position, keeping each tag's position equal to its
                // index in labels.
                textView.text = labels[position].value.toString()
                return textView
            }
        })
    }

    fun fetchConsumption(targetUserId: Long, userId: Long) {
        // A liveType of 1 uses the one-to-one totals request; every other type uses the general
        // request, and both answer with a OneToOneBean.
        if (liveModel?.liveType == 1) {
            userPresenter.getOneToOneConsumption(targetUserId, userId, object :
                SimpleCallBack<OneToOneBean>() {
                override fun onError(e: ApiException) {
                    // On failure the values initView showed stay on screen and the error
                    // message is shown.
                    ToastUtils.showShort(e.message)
                }

                override fun onSuccess(response: OneToOneBean) {
                    showConsumption(
                        response.consumeMillisecond.toLong(),
                        response.consumeDiamond
                    )
                }
            })
        } else {
            userPresenter.getConsumption(targetUserId, userId, object :
                SimpleCallBack<OneToOneBean>() {
                override fun onError(e: ApiException) {
                    ToastUtils.showShort(e.message)
                }

                override fun onSuccess(response: OneToOneBean) {
                    showConsumption(
                        response.consumeMillisecond.toLong(),
                        response.consumeDiamond
                    )
                }
            })
        }
    }

    /**
     * Uses the same clock formatting as initView, so server totals replace the intent's figures in
     * the same format.
     */
    fun showConsumption(consumeMillisecond: Long, consumeDiamond: Int) {
        tv_talk_time.text = DateTimeUtils.formatMillSecondClock(consumeMillisecond)
        tv_diamonds_number.text = consumeDiamond.toString()
    }

    private fun submitEvaluation(str: String) {
        val targetUserId: Long? = liveEndVo?.liveModel?.otherUserId
        // Without a known other user (null or 0) no evaluation is sent and the screen simply
        // closes.
        if (targetUserId == null || 0L == targetUserId) {
            finish()
            return
        }
        userPresenter.evaluate(
            str,
            targetUserId,
            object : ProgressDialogCallBack<Any>(progressDialogSupplier, true, true) {
                // On failure the screen stays open, so the user can confirm again or leave.
                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                }

                override fun onSuccess(response: Any) {
                    finish()
                }
            })
    }

    /**
     * Each presenter is created on its first use through these getters and then reused.
     */
    private val commPresenter: CommPresenter
        get() = commPresenterLazy

    internal val userPresenter: UserPresenter
        get() = userPresenterLazy

}
