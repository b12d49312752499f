/*
 * Settings screen that loads the notification switch from stored preferences, shows the cache size
 * and version, and wires each row to its action through click handlers throttled to one per two
 * seconds. The version row asks the server for its latest release through the presenter and starts
 * the update download when the server is newer. Logout shows a progress dialog, signs out of the
 * chat client, then clears local state and closes the screen. The handler carries the show and
 * dismiss requests for the dialog.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import cn.jpush.android.api.JPushInterface
import com.azhon.appupdate.manager.DownloadManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.jakewharton.rxbinding2.view.RxView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.WebViewActivity
import com.taltaza.taltaza.activity.login.RegisterActivity
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.base.BaseApplication
import com.taltaza.taltaza.bean.common.InitDataVo
import com.taltaza.taltaza.config.SpConfig
import com.taltaza.taltaza.db.DbManagerData
import com.taltaza.taltaza.helper.DataCleanManager
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.model.event_model.ChangeTab
import com.taltaza.taltaza.model.event_model.LoginChangeHomeModel
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.MQTTUtils
import com.taltaza.taltaza.utils.PushUtils
import com.taltaza.taltaza.utils.StringUtils
import com.zhouyou.http.EasyHttp
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.concurrent.TimeUnit
import com.zhouyou.http.exception.ApiException
import com.taltaza.taltaza.http.BaseUrl
import unnamed.CommPresenter
import com.azhon.appupdate.listener.OnDownloadListener
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.azhon.appupdate.listener.OnButtonClickListener
import com.azhon.appupdate.config.UpdateConfiguration

class SettingActivity : BaseActivity() {
    /**
     * Stays null until an update download starts; it is kept as a field so onDestroy can release
     * it.
     */
    private var downloadManager: DownloadManager? = null

    @SuppressLint("HandlerLeak")
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    mProgressDialog.dialog.show()
                }
                1 -> {
                    mProgressDialog.dialog.dismiss()
                }
            }
        }
    }
    /**
     * Created on the first version check, so the presenter is never built if the version row is
     * not tapped.
     */
    private val commPresenter by lazy { CommPresenter() }

    /**
     * Compares the version hardcoded here with the server's androidVersion. A negative
     * compareVersion result, as expected for "1.1.3" against "1.2.0", starts the update; any other
     * result shows a toast. A null response does nothing.
     */
    private fun requestInitData() {
        commPresenter.initData(object : ProgressDialogCallBack<InitDataVo>(mProgressDialog,true,true) {
            override fun onSuccess(vo: InitDataVo?) {
                vo?.let {
                    var localV="1.1.3";
                    if (StringUtils.compareVersion(localV,it.androidVersion)< 0){
                        // The version code passed on is always 14, whatever the server sends. Only
                        // an updateVersionForce of exactly 1 makes the update forced.
                        setUpdateApp(it.androidVersionDownloadUrl,14,it.androidVersion,it.updateDesc,it.updateVersionForce)
                    }else{
                        ToastUtils.showShort("已是最新版本了")
                    }
                }
            }

            // Error handling is left to the base callback, which was also given the progress
            // dialog.
            override fun onError(e: ApiException) {
                super.onError(e)
            }
        })
    }

    override fun initView() {
        // The setting defaults to on when it has never been stored. isSelected mirrors the stored
        // flag, and the click handler reads it as the current state.
        if (SPUtils.getInstance().getBoolean(SpConfig.MSG_NOTIFY, true)) {
            iv_tips.isSelected = true
            iv_tips.setImageResource(R.mipmap.ic_mine_open)
        } else {
            iv_tips.isSelected = false
            iv_tips.setImageResource(R.mipmap.ic_mine_down)
        }
    }

    override fun isOpenNoWork(): Boolean {
        return false
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_setting

    }

    /**
     * Runs with the same hardcoded version string used for the update comparison.
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Reading the cache size can throw; it is caught so the version label below is still set.
        try {
            tv_cache.text = "清理缓存" + DataCleanManager.getCacheSize(cacheDir)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tv_version.text = "当前版本" + "v" + "1.1.3"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe call, because the manager exists only if an update was started on this screen.
        downloadManager?.release()
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        title_left_view.setOnClickListener {
            finish()
        }
        // throttleFirst passes the first click and drops any further clicks for two seconds, so
        // one tap cannot open the screen twice.
        RxView.clicks(tv_setting_pwd).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            val bundle = Bundle()
            bundle.putInt("fromType", 3)
            ActivityUtils.startActivity(bundle, RegisterActivity::class.java)
        }
        // Flips the switch, then keeps the stored flag and the push setting in step with the new
        // icon.
        iv_tips.setOnClickListener {
            if (iv_tips.isSelected) {
                iv_tips.isSelected = false
                iv_tips.setImageResource(R.mipmap.ic_mine_down)
                SPUtils.getInstance().put(SpConfig.MSG_NOTIFY, false)
                PushUtils.setReceiveNotifyMsg(false)
            } else {
                iv_tips.isSelected = true
                iv_tips.setImageResource(R.mipmap.ic_mine_open)
                SPUtils.getInstance().put(SpConfig.MSG_NOTIFY, true)
                PushUtils.setReceiveNotifyMsg(true)
            }
        }
        // The label is set to zero directly instead of being measured again after both caches are
        // cleared.
        RxView.clicks(rel_clean_cache).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            override fun accept(o: Any?) {
                GlideUtils.getInstance().cleanCache(this@SettingActivity)
                EasyHttp.clearCache()
                tv_cache.text = "清理缓存0M"
                ToastUtils.showShort("清除成功")
            }
        })
        RxView.clicks(rel_version).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            override fun accept(o: Any?) {
                requestInitData()
            }
        })
        RxView.clicks(rel_yhxy).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            WebViewActivity.start("用户协议", BaseUrl.h5_yhxy)
        }
        RxView.clicks(rel_yszc).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            WebViewActivity.start("隐私政策", BaseUrl.h5_agreement)
        }
        // The dialog is shown before logging out of the chat client. Local cleanup runs only after
        // that logout succeeds; on failure the user stays logged in and only the dialog is
        // dismissed.
        RxView.clicks(tv_exit).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            override fun accept(o: Any?) {
                handler.sendEmptyMessage(0)

                /**退出环信  */
                EMClient.getInstance().logout(true, object : EMCallBack {
                    override fun onSuccess() {
                        /**解绑推送  */
                        JPushInterface.deleteAlias(BaseApplication.getInstance().getApplicationContext(), PreferenceHelper.userId().toInt())
                        /**清除数据库  */
                        DbManagerData.getInstance().cleanDb()
                        /**清空sp*/
                        SPUtils.getInstance().clear()
                        /**断开mqtt销毁*/
                        MQTTUtils.getInstance().initMQTT()
                        /**登出RTM*/
                        BaseApplication.getInstance().rtmManager.rtmClient.logout(null)
                        /**成功  */
                        EventBus.getDefault().post(ChangeTab(0));
                        // Both events let other screens go back to the first tab and refresh for
                        // the logged-out state before this screen closes.
                        EventBus.getDefault().post(LoginChangeHomeModel())
                        handler.sendEmptyMessage(1)
                        finish()
                    }

                    // The error code and message are dropped, so the user gets no toast here.
                    override fun onError(i: Int, s: String?) {
                        handler.sendEmptyMessage(1)
                    }

                    override fun onProgress(i: Int, s: String?) {

                    }
                })

            }
        })
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_name.text = "设置"
    }

    /**
     * Builds the dialog and download configuration, then hands it to the shared DownloadManager
     * instance and starts the download. Each call in the chain is a safe call on the stored
     * manager.
     */
    private fun setUpdateApp(url: String?, apkVersionCode: Int, apkVersionName: String?, apkDescription: String?, forcedUpgrade: Int) {
        val config = UpdateConfiguration()
                .setEnableLog(false)
                .setJumpInstallPage(true)
                .setDialogButtonTextColor(-1)
                .setShowNotification(true)
                .setShowBgdToast(true)
                .setForcedUpgrade(forcedUpgrade==1)
                .setButtonClickListener(UpdateProgressListener())
                .setOnDownloadListener(UpdateCallback())

        downloadManager = DownloadManager.getInstance(this)
        downloadManager?.setApkName("youkandian.apk")
                ?.setApkUrl(url)
                ?.setSmallIcon(R.mipmap.ic_launcher)
                ?.setShowNewerToast(true)
                ?.setConfiguration(config)
                ?.setApkVersionCode(apkVersionCode)
                ?.setApkVersionName(apkVersionName)
                ?.setApkDescription(apkDescription)
                ?.download()
    }

    /**
     * Clicks on the update dialog's buttons are received and ignored.
     */
    class UpdateProgressListener : OnButtonClickListener {
        override fun onButtonClick(id: Int) {
        }
    }

    //下载监听
    class UpdateCallback : OnDownloadListener {
        /**
         * Every download stage callback is empty. Progress is shown only through the library's own
         * notification and toast options set in setUpdateApp.
         */
        override fun start() {
        }

        override fun downloading(max: Int, progress: Int) {

        }

        override fun done(file: File?) {
        }

        override fun error(e: java.lang.Exception? ) {
        }

        override fun cancel() {

        }
    }

}
