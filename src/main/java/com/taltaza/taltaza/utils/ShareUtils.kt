/*
 * Shares the app through the Umeng social SDK after a storage-permission check. A granted
 * permission starts a GET for the user's share links. A non-empty `wxUrl` result builds a
 * `ShareMakeMoneyDialog` whose listener sends the chosen URL as a web card to the picked platform.
 * Each share outcome shows a toast and dismisses the dialog held in the shared
 * `dialogShareMakeMoney` field.
 */
package com.taltaza.taltaza.utils

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.common.ShareUserBean
import com.taltaza.taltaza.dialog.ShareMakeMoneyDialog
import com.taltaza.taltaza.helper.PreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.ApiResult
import unnamed.ShareMoneyListener

object ShareUtils {

    /**
     * Kept at object level so the share callbacks can reach the dialog. Each successful fetch
     * overwrites it, so a late callback from an earlier share dismisses whichever dialog is stored
     * now.
     */
    private var dialogShareMakeMoney: ShareMakeMoneyDialog? = null

    /**
     * 申请存储权限后获取分享链接并弹出分享弹窗
     */
    @SuppressLint("CheckResult")
    fun share(activity: AppCompatActivity) {
        // The returned subscription is not stored, which is why the `CheckResult` lint warning is
        // suppressed; one boolean is emitted for the single permission requested.
        RxPermissions(activity)
            .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                // A denied permission skips the network call entirely.
                if (it) {
                    // The current user's id is sent as a query parameter, so the server returns
                    // links tied to that user.
                    EasyHttp.get("h5/sharebind/getShareUrl?userId=${PreferenceHelper.userIdStr()}")
                        .timeStamp(true)
                        .execute(object : CallBackProxy<ApiResult<ShareUserBean>, ShareUserBean>(object : SimpleCallBack<ShareUserBean>() {
                            override fun onSuccess(bean: ShareUserBean?) {
                                // A null bean or an empty `wxUrl` ends the flow silently, with no
                                // dialog and no toast.
                                if (bean != null && !TextUtils.isEmpty(bean.wxUrl)) {
                                    // The network callback may not arrive on the main thread, and
                                    // the dialog must be built there.
                                    ThreadUtils.runOnUiThread {
                                        dialogShareMakeMoney = ShareMakeMoneyDialog(
                                            activity, bean.wxUrl, bean.url, PreferenceHelper.sysCode(),
                                            object : ShareMoneyListener {
                                                // `shareUrl` comes from the dialog, so it may be
                                                // either `wxUrl` or `url`, depending on the dialog's
                                                // code.
                                                override fun onShareMakeMoney(shareUrl: String?, platform: SHARE_MEDIA) {
                                                    // With a null or empty URL nothing is shared, and
                                                    // the dialog stays as it is.
                                                    if (!TextUtils.isEmpty(shareUrl)) {
                                                        ShareAction(activity)
                                                            .setPlatform(platform)
                                                            .withMedia(UMWeb(shareUrl).apply {
                                                                // The card's thumbnail is the app's share logo
                                                                // drawable, and the title below is a fixed string.
                                                                setThumb(UMImage(activity, R.drawable.ic_share_logo))
                                                                setTitle("你的朋友都在玩陌友")
                                                                // The description inserts the localized app name
                                                                // from resources.
                                                                setDescription("快来${activity.getString(R.string.app_name)}领取和你心意相通的小姐姐吧!")
                                                            })
                                                            .setCallback(object : UMShareListener {
                                                                // Nothing is done when sharing starts; only the
                                                                // three terminal outcomes below react.
                                                                override fun onStart(p0: SHARE_MEDIA?) {
                                                                }

                                                                // Success, error and cancel each toast and dismiss
                                                                // on the UI thread, so the dialog closes whatever
                                                                // the result.
                                                                override fun onResult(p0: SHARE_MEDIA?) {
                                                                    ThreadUtils.runOnUiThread {
                                                                        ToastUtils.showShort("分享成功")
                                                                        dialogShareMakeMoney?.dismiss()
                                                                    }
                                                                }

                                                                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                                                                    ThreadUtils.runOnUiThread {
                                                                        ToastUtils.showShort("分享失败")
                                                                        dialogShareMakeMoney?.dismiss()
                                                                    }
                                                                }

                                                                override fun onCancel(p0: SHARE_MEDIA?) {
                                                                    ThreadUtils.runOnUiThread {
                                                                        ToastUtils.showShort("分享取消")
                                                                        dialogShareMakeMoney?.dismiss()
                                                                    }
                                                                }
                                                            }).share()
                                                    }
                                                }
                                            })
                                    }
                                }
                            }

                            // Request failures show the exception message as a long toast; no
                            // dialog exists yet at this point.
                            override fun onError(e: ApiException) {
                                ThreadUtils.runOnUiThread {
                                    ToastUtils.showLong(e.message)
                                }
                            }
                        }) {

                        })
                } else {
                    // The denial toast asks the user to enable the storage permission.
                    ToastUtils.showLong("请打开[存储空间]权限")
                }
            }
    }
}
