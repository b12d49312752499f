/*
 * Lets a viewer open a one-to-one video or voice session with another user. It refuses self-entry,
 * cancels any earlier in-flight check and destroys the Agora engine, then posts an open-check
 * request to the server. On success it opens LiveActivity for video or LiveVoiceActivity
 * otherwise, passing the model in a Bundle. On a diamond-shortage error it offers a dialog leading
 * to the wallet. One shared instance keeps the last request's Disposable so the next call can
 * cancel it.
 */
package com.taltaza.taltaza.utils

import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.activity.live.LiveActivity
import com.taltaza.taltaza.activity.live.LiveVoiceActivity
import com.taltaza.taltaza.activity.mine.activity.MyWalletActivity
import com.taltaza.taltaza.bean.anchor.OneToOneBean
import com.taltaza.taltaza.bean.common.LiveModel
import com.taltaza.taltaza.dialog.AlertDialogHelper
import com.taltaza.taltaza.enums.LiveTypeEnum
import com.taltaza.taltaza.enums.ResponseEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.ApiResult
import com.zhouyou.http.subsciber.IProgressDialog
import io.agora.rtc.RtcEngine
import io.reactivex.disposables.Disposable

class UserWatchAnchorUtils {

    /**
     * The singleton is created when Holder is first touched, through JVM class initialisation.
     */
    private object Holder {
        val INSTANCE = UserWatchAnchorUtils()
    }

    companion object {
        /**
         * Renaming the getter avoids a JVM signature clash with the explicit getInstance() below.
         */
        @get:JvmName("instanceOf")
        val instance get() = Holder.INSTANCE
        fun getInstance() = instance
    }

    /**
     * Holds the latest open-check subscription so a repeated call cancels the previous request
     * first.
     */
    var disposable: Disposable? = null

    /**
     * 观察着端  一对一视频开播
     */
    fun oneToOneVideoOpenForWatcher(context: Context, mIProgressDialog: IProgressDialog, model: LiveModel?) {
        // A null model makes the whole call do nothing.
        model?.let {

            val anchorId = model.otherUserId

            if (model.otherUserId == PreferenceHelper.userId()){
                ToastUtils.showShort("自己不能进入")
                return
            }

            disposable?.let { EasyHttp.cancelSubscription(disposable) }
            // Releases the Agora engine before the live screen starts.
            RtcEngine.destroy()

            val param = JSONObject()
            param["targetUserId"] = anchorId
            param["userId"] = PreferenceHelper.userIdStr()
            // Only the video liveType code picks the video check; any other code uses the voice
            // check.
            disposable = EasyHttp.post(
                if (model.liveType == LiveTypeEnum.VIDEO.code)
                    "live/oneToOneVideoOpenCheck"
                else
                    "live/oneToOneVoiceOpenCheck"
            )
                .upJson(JSON.toJSONString(param))
                .execute(object : CallBackProxy<ApiResult<OneToOneBean>, OneToOneBean>(object : ProgressDialogCallBack<OneToOneBean>(mIProgressDialog, true, false) {

                    override fun onError(e: ApiException) {
                        super.onError(e)

                        // The enum's code is converted to Int to match ApiException's numeric
                        // code.
                        if (e.code == ResponseEnum.DIAMOND_LESS.code.toInt()) {
                            AlertDialogHelper.getInstance().showThreeButtonConfirm(context,
                                " 钻石不足，请充值", "去充值", "取消", object : AlertDialogHelper.OnClickCallback {
                                    override fun onClick() {
                                        ActivityUtils.startActivity(MyWalletActivity::class.java)
                                    }
                                })
                        } else
                            ToastUtils.showShort(e.message)
                    }

                    // The returned bean is not read; success alone lets the viewer enter.
                    override fun onSuccess(response: OneToOneBean) {
                        val bundle = Bundle()
                        bundle.putSerializable("liveModel", model)

                        if (model.liveType == LiveTypeEnum.VIDEO.code)
                            ActivityUtils.startActivity(bundle, LiveActivity::class.java)
                        else
                            ActivityUtils.startActivity(bundle, LiveVoiceActivity::class.java)
                    }
                }) {})
        }
    }


}
