/*
 * Shows a user's profile in a fragment and lets viewers unlock that user's private QQ and WeChat
 * contacts. newInstance stores a userId in the arguments, initData reads it back, and
 * onLazyInitView calls requestUserInfo, whose reply fills the profile views and is kept in
 * userInfoVo. Tapping the secret-contact button asks for the unlock price. The reply then shows
 * the contact directly, opens a paid-unlock dialog that calls getUserPrivateContact, or opens a
 * no-contact dialog. showPrivateContact stores the revealed contact in privateContactVo, which the
 * copy buttons read, and every network callback moves to the UI thread through the host activity
 * before it touches views.
 */
package com.taltaza.taltaza.activity.personal.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.home.activity.SearchActivity
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.common.UserInfoVo
import com.taltaza.taltaza.bean.live.PrivateContactVo
import com.taltaza.taltaza.dialog.AlertDialogHelper
import com.taltaza.taltaza.dialog.DialogChatUnLockContact
import com.taltaza.taltaza.dialog.DialogNoContact
import com.taltaza.taltaza.enums.ResponseEnum
import com.taltaza.taltaza.utils.ClipboardUtils
import com.taltaza.taltaza.utils.StringUtils
import com.taltaza.taltaza.utils.ui_utile.GenderViewUtils
import com.zhy.view.flowlayout.FlowLayout
import kotlinx.android.synthetic.main.fragment_user_info.*
import com.zhouyou.http.exception.ApiException
import unnamed.LevelPresenter
import com.zhouyou.http.callback.SimpleCallBack
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter

/**
 * Describe: 用户信息展示
 */
class UserInfoFragment : BaseFragment() {
    /**
     * Last profile returned by requestUserInfo; both contact requests do nothing while it is null,
     * so a successful profile load must come first.
     */
    private var userInfoVo: UserInfoVo? = null
    /**
     * Assigned only in showPrivateContact, after at least one of QQ or WeChat proved non-empty;
     * the copy listeners do nothing while it is null.
     */
    private var privateContactVo: PrivateContactVo? = null  // 私密联系方式 qq 微信信息
    /**
     * Stays 0 when no arguments were supplied, and is passed unchanged to getUserInfo.
     */
    private var userId: Long = 0L  //当前用户 userId
    /**
     * Refresh layout looked up by id in the host activity; it is null if the activity has no such
     * view, and its refresh is ended after every profile reply, success or error.
     */
    private var parentRefreshLayout: SmartRefreshLayout? = null
    private val userPresenter by lazy { UserPresenter() }
    private val levelPresenter by lazy { LevelPresenter() }


    companion object {
        /**
         * The id travels in the arguments Bundle under the key "userId", so it survives fragment
         * recreation; initData reads the same key.
         */
        fun newInstance(userId: Long): UserInfoFragment {
            val bundle = Bundle()
            bundle.putLong("userId", userId)
            val infoFragment = UserInfoFragment()
            infoFragment.arguments = bundle
            return infoFragment
        }
    }

    /**
     * 获取用户私密信息
     */
    private fun getUserPrivateContact() {
        userInfoVo?.let {
            // Uses the userId from the loaded profile, not the userId field read from the
            // arguments.
            levelPresenter.getUserPrivateContact(
                it.userId,
                object : SimpleCallBack<PrivateContactVo>() {
                    override fun onSuccess(result: PrivateContactVo?) {
                        result?.let {
                            // The contact is shown on the UI thread; a null result is ignored
                            // without any message.
                            activity?.runOnUiThread {
                                showPrivateContact(it)
                            }
                        }
                    }

                    override fun onError(e: ApiException) {
                        // An error code matching the insufficient-diamond response opens a
                        // recharge confirmation; any other error only toasts its message.
                        if (e.code == ResponseEnum.DIAMOND_LESS.code.toInt()) {
                            activity?.runOnUiThread {
                                AlertDialogHelper.getInstance().showThreeButtonConfirm(
                                    activity,
                                    " 钻石不足，请充值",
                                    "去充值",
                                    "取消",
                                    MyWalletClickListener
                                )
                            }
                        } else {
                            activity?.runOnUiThread {
                                ToastUtils.showShort(e.message)
                            }
                        }
                    }

                })
        }
    }

    /**
     * 获取用户私密信息价格
     */
    private fun getUserPrivateContactPrice() {
        userInfoVo?.let {
            levelPresenter.getUserPrivateContactPrice(it.userId, object :SimpleCallBack<PrivateContactVo>(){
                override fun onSuccess(vo: PrivateContactVo?) {
                    vo?.let {
                        activity?.runOnUiThread {
                            // An areLooked value of 1 means the reply already carries the contact,
                            // so it is displayed and no unlock dialog is built.
                            if (vo.areLooked != null) {
                                if (vo.areLooked == 1) {
                                    showPrivateContact(vo)
                                    return@runOnUiThread
                                }
                            }
                            // When a price is present, a click in the unlock dialog triggers
                            // getUserPrivateContact; when it is missing, the no-contact dialog is
                            // created instead.
                            if (vo.privatePrice !=null){
                                DialogChatUnLockContact(requireContext(), vo.privatePrice, View.OnClickListener {
                                    //解锁
                                    getUserPrivateContact()
                                })
                            }else{
                                DialogNoContact(context)
                            }
                        }
                    }
                }

                override fun onError(e: ApiException) {
                    // Same error split as in getUserPrivateContact; only the listener handed to
                    // the recharge dialog differs.
                    if (e.code == ResponseEnum.DIAMOND_LESS.code.toInt()) {
                        activity?.runOnUiThread {
                            AlertDialogHelper.getInstance().showThreeButtonConfirm(
                                activity,
                                " 钻石不足，请充值",
                                "去充值",
                                "取消",
                                MyWalletClickListenerCopy
                            )
                        }
                    } else {
                        activity?.runOnUiThread {
                            ToastUtils.showShort(e.message)
                        }
                    }
                }
            })
        }
    }

    override fun initView() {
    }

    override fun initData() {
        arguments?.let {
            // Falls back to 0 when the key is absent.
            userId = it.getLong("userId", 0)
        }
    }

    override fun setListener() {
        tv_secret_contact.setOnClickListener {
            // isFastClick suppresses rapid repeat taps, so duplicate price requests are not sent.
            if (!FastClickUtil.isFastClick()) {
                getUserPrivateContactPrice()
            }
        }
        tv_copy_qq.setOnClickListener {
            privateContactVo?.let { qc ->
                qc.privateQq?.let {
                    // Copies only a non-empty QQ value and confirms with a toast; the WeChat
                    // listener below does the same with privateWx.
                    if (!TextUtils.isEmpty(it)) {
                        ClipboardUtils.copyText(it)
                        ToastUtils.showLong("复制成功")
                    }
                }
            }
        }
        tv_copy_wechat.setOnClickListener {
            privateContactVo?.let { qc ->
                qc.privateWx?.let {
                    if (!TextUtils.isEmpty(it)) {
                        ClipboardUtils.copyText(it)
                        ToastUtils.showLong("复制成功")
                    }
                }
            }
        }
    }

    override fun getLayoutID(): Int = R.layout.fragment_user_info

    override fun setTitle() {
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Looked up before requestUserInfo runs, so its reply can end the parent's refresh.
        parentRefreshLayout = activity?.findViewById(R.id.refreshLayout)
        requestUserInfo()
    }

    private fun setTag(labels: List<String>) {
        // Clears earlier tag views so that repeated profile loads do not stack duplicates.
        autoFlowLayout.removeAllViews()
        autoFlowLayout.setAdapter(object :
            com.zhy.view.flowlayout.TagAdapter<String>(labels) {
            override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
                val tv = LayoutInflater.from(context).inflate(
                    R.layout.item_tag,
                    parent, false
                ) as TextView
                tv.text = s.toString()
                return tv
            }
        })

        // A tag click opens SearchActivity with that tag's text under the key "value"; both
        // branches return true, so even a suppressed fast click is consumed.
        autoFlowLayout.setOnTagClickListener { view, position, parent ->
            if (FastClickUtil.isFastClick()){
                return@setOnTagClickListener true
            }
            val bundle = Bundle()
            bundle.putString("value", labels[position])
            ActivityUtils.startActivity(bundle, SearchActivity::class.java)
            true
        }

    }

    /**
     * 展示私密信息
     */
    private fun showPrivateContact(result: PrivateContactVo?){
        // Returns after showing the no-contact dialog when both WeChat and QQ are null or empty;
        // for example, an empty QQ with WeChat "abc" passes, and only the WeChat row gets a value
        // and a copy button.
        result?.let {  vo ->
            if (vo.privateWx == null || TextUtils.isEmpty(vo.privateWx)) {
                if (vo.privateQq == null || TextUtils.isEmpty(vo.privateQq)) {
                    DialogNoContact(context)
                    return
                }
            }
            privateContactVo = vo
            // The contact is stored before this check, so it is kept even when the view was
            // destroyed before the reply arrived.
            if (view == null) return
            tv_secret_contact.visibility = View.GONE
            // Each channel is filled and its copy button enabled on its own; a missing channel
            // shows only its label prefix.
            if (vo.privateQq != null && !TextUtils.isEmpty(vo.privateQq)) {
                textView2.visibility = View.VISIBLE
                tv_qq.text = "加我QQ：${vo.privateQq}"
                tv_copy_qq.visibility = View.VISIBLE
                tv_copy_qq.isEnabled = true
            } else {
                tv_qq.text = "加我QQ："
            }
            if (vo.privateWx != null && !TextUtils.isEmpty(vo.privateWx)) {
                tv_wechat.text = "加我微信：${vo.privateWx}"
                textView2.visibility = View.VISIBLE
                tv_copy_wechat.visibility = View.VISIBLE
                tv_copy_wechat.isEnabled = true
            } else {
                tv_wechat.text = "加我微信："
            }
        }
    }

    /**
     * 请求用户信息
     */
    fun requestUserInfo() {
        userPresenter.getUserInfo(userId, object : SimpleCallBack<UserInfoVo>() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(result: UserInfoVo?) {
                // Stored before the UI-thread hop, even when null, so an empty reply leaves both
                // contact requests inactive.
                userInfoVo = result
                activity?.runOnUiThread {
                    // The refresh is finished before the view check, so the parent's indicator
                    // stops even if this fragment's view is gone.
                    parentRefreshLayout?.finishRefresh()
                    if (view == null) return@runOnUiThread
                    result?.let {
                        // An anchorType of 2 reveals the private-contact section; any other value
                        // leaves the visibility set by the layout.
                        if (it.anchorType == 2) {
                            layout_private_contact.visibility = View.VISIBLE
                            tv_secret_contact.visibility = View.VISIBLE
                        }
                        it.gender?.let { gender ->
                            GenderViewUtils.setGenderView(
                                gender.toInt(),
                                iv_gender
                            )
                        }
                        tv_age.text = "${it.age}"
                        // 未填写城市时显示默认地点
                        tv_location.text = "${if (TextUtils.isEmpty(it.city)) "火星" else it.city}"
                        tv_id.text = "ID:${it.sysCode}"
                        tv_sing.text = StringUtils.isEmptyString(it.sig)

                        if (!TextUtils.isEmpty(it.labels)) {
                            // Labels arrive as one space-separated string; for example, "music
                            // travel" becomes two tags.
                            val labels = it.labels?.split(" ")
                            labels?.let { list ->
                                if (list.isNotEmpty()) {
                                    setTag(list)
                                }
                            }
                        }
                    }

                }
            }

            override fun onError(e: ApiException?) {
                // On error the message is toasted and the parent refresh is still ended, matching
                // the success path.
                activity?.runOnUiThread {
                    ToastUtils.showShort(e?.message)
                    parentRefreshLayout?.finishRefresh()
                }
            }

        })
    }

    override fun noWork(view: View) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
