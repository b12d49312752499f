/*
 * Sets up process-wide services when the app process starts. attachBaseContext installs multidex
 * and crash reporting before onCreate runs. onCreate first publishes the instance, then starts
 * utilities, the HTTP client, IM, the RTM manager, rendering, push and verification, analytics and
 * sharing, image loaders, uploads, screen sizing, refresh defaults, the VM policy and logging. The
 * companion gives callers the instance and its RtmManager, and both work only after onCreate has
 * assigned instance and run initRtm. The isLog, isDebug and isExtension flags are fixed to false,
 * and every logging switch reads isLog.
 */
package com.taltaza.taltaza.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.http.HttpResponseCache
import android.os.StrictMode
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.CrashUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.luck.picture.lib.app.IApp
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.quavetia.playl.PlayAPPConstant
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.common.MediaData
import com.taltaza.taltaza.enums.ResourceTypeEnum
import com.taltaza.taltaza.helper.ChatHelper
import com.taltaza.taltaza.helper.RtmManager
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.PushUtils
import com.taltaza.taltaza.utils.UploadQiNiuManager
import com.taltaza.taltaza.widget.TaltaZaHeader
import com.taltaza.taltaza.widget.ninegrid.NineGridView
import com.taltaza.taltaza.widget.ninegrid.NineGridViewWrapper
import java.io.File
import java.io.InputStream
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.onAdaptListener
import com.taltaza.taltaza.http.BaseUrl
import unnamed.CacheConverter
import unnamed.RequestInterceptor
import unnamed.ResponseInterceptor

class BaseApplication : MultiDexApplication(), IApp {

    companion object {
        /**
         * The JvmName keeps the property getter's JVM signature from clashing with the explicit
         * getInstance() below. Reading instance before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        @get:JvmName("instanceOf")
        lateinit var instance: BaseApplication

        /** The names callers use for instance and its RtmManager. */
        @JvmStatic
        fun getInstance(): BaseApplication = instance

        /**
         * This delegates to getChatManager, so it throws if initRtm has not run yet.
         */
        fun getRtmManager(): RtmManager = instance.getChatManager()
    }

    private val huawei_extension_code = "10072151"
    private val vivo_extension_code = "10082004"
    private val oppo_extension_code = "10095498"
    private var mRtmManager: RtmManager? = null

    /**
     * Of the three channel codes, the vivo one is the one getExtensionCode returns.
     */
    private val EXTENSION_CODE: String = vivo_extension_code

    private val isLog = false
    private val isDebug = false

    private val isExtension = false

    fun getExtensionCode(): String {
        return EXTENSION_CODE
    }

    fun isDebug(): Boolean {
        return isDebug
    }

    fun isExtension(): Boolean {
        return isExtension
    }

    /**
     * This runs before onCreate, so multidex and crash reporting are in place before any of the
     * initialisation in onCreate.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        //分包
        MultiDex.install(this)
        //初始化腾讯bugly
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", isDebug)
    }

    override fun onCreate() {
        super.onCreate()
        //初始化当前Application
        instance = this
        //初始化Utils
        Utils.init(this)
        //网络初始化
        initNetWork()
        //IM初始化
        ChatHelper.getInstance().init(this)
        // mRtmManager stays null until this call, and getChatManager uses !!, so nothing may ask
        // for the RTM manager before this line.
        initRtm()

        //Faceunity
        com.faceunity.FURenderer.initFURenderer(this)

        PlayAPPConstant.init().attach(this)
        //安装http缓存
        HttpResponseCache.install(File(instance.cacheDir, "http"), 20 * 1024 * 1024L)
        //极光初始化
        initJG()
        //友盟初始化
        initUM()
        //九宫格图片加载库
        initImageLoader()
        //PictureAppMaster初始化赋值
        PictureAppMaster.getInstance().app = this
        //七牛上传初始化
        UploadQiNiuManager.getInstance().init()
        //屏幕适配初始化
        initScreenAutoSize()
        //刷新库的配置
        setRefresh()
        //content和file共存的问题
        initPhotoError()
        //日志工具初始化
        initLog()
    }

    /**
     * The !! throws NullPointerException when initRtm has not yet set mRtmManager.
     */
    fun getChatManager(): RtmManager {
        return mRtmManager!!
    }

    /**
     * The property, the member getRtmManager and the companion getRtmManager all resolve to the
     * same manager. The JvmName keeps this getter apart from the getRtmManager() method at the JVM
     * level.
     */
    @get:JvmName("rtmManagerOf")
    val rtmManager: RtmManager
        get() = getChatManager()

    fun getRtmManager(): RtmManager = getChatManager()

    /**
     * This returns the client held by the manager, so it has the same initRtm precondition.
     */
    fun getRtmClient(): io.agora.rtm.RtmClient = getChatManager().rtmClient

    //初始化RTM
    private fun initRtm() {
        mRtmManager = RtmManager(this)
        // The manager is built with the application context and then initialised; after this,
        // getChatManager returns it.
        mRtmManager?.init()
    }

    //友盟初始化
    private fun initUM() {
        UMConfigure.setLogEnabled(isLog)
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "TaltaZa", 1, null)
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
    }

    private fun initLog() {
        // Console, head and general logging all follow isLog, while logging to a file is always
        // off. The formatter wraps any ArrayList argument in a fixed prefix before it is printed.
        LogUtils.getConfig().setLogSwitch(isLog).setConsoleSwitch(isLog).setGlobalTag(null).setLogHeadSwitch(isLog).setLog2FileSwitch(false).setDir("").setFilePrefix("").setBorderSwitch(true).setSingleTagSwitch(true).setConsoleFilter(LogUtils.V).setFileFilter(LogUtils.V)
            .setStackDeep(1).setStackOffset(0).setSaveDays(3)
            .addFormatter(object : LogUtils.IFormatter<ArrayList<*>?>() {
                override fun format(list: ArrayList<*>?): String {
                    return "LogUtils Formatter ArrayList { $list }"
                }
            }) // 添加自定义ArrayList类型格式化器
    }

    private fun initScreenAutoSize() {
        // Multi-process aware initialisation, so each process of the app gets its own screen
        // adaptation.
        AutoSize.initCompatMultiProcess(this) //解决多进程问题
        AutoSizeConfig.getInstance()
            .setCustomFragment(false)
            .setExcludeFontScale(true)
            .onAdaptListener = object : onAdaptListener {
            override fun onAdaptBefore(target: Any, activity: Activity) {
            }

            override fun onAdaptAfter(target: Any, activity: Activity) {

            }

        }//设置字体大小不跟随系统
        customAdaptForExternal()//启用第三方框架
    }

    private fun customAdaptForExternal() {
        val subunitsDesignMap = AutoSizeConfig.getInstance().externalAdaptManager
    }

    /**
     * The global creators must be set before any SmartRefreshLayout is created. Setting them in
     * onCreate gives every layout a TaltaZaHeader and a ClassicsFooter.
     */
    private fun setRefresh() {
        // Vector drawables from resources are enabled here, before any refresh header is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setPrimaryColorsId(R.color.bg_color, R.color.accentColor)
            //指定为自己的Header
            TaltaZaHeader(context)
        }
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context).setDrawableSize(20F)
        }
    }

    /**
     * Each call returns a new engine instance to the picture selector.
     */
    override fun getPictureSelectorEngine(): PictureSelectorEngine {
        return PictureSelectorEngineImpl()
    }

    private fun initPhotoError() {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    private fun initImageLoader() {
        // Every NineGridView in the process uses the Glide-based loader defined below.
        NineGridView.setImageLoader(GlideImageLoader())
    }

    /**
     * The picture selector reads the application context through IApp from here.
     */
    override fun getAppContext(): Context {
        return this
    }

    /**
     * 极光初始化
     */
    private fun initJG() {
        JPushInterface.setDebugMode(isLog)
        JPushInterface.init(this)
        JVerificationInterface.setDebugMode(isLog)
        // The verification result callback ignores both its code and its message.
        JVerificationInterface.init(
            this
        ) { _, _ ->

        }
        initPush()
    }


    /**
     * 初始化推送
     */
    private fun initPush() {
        // Push setup runs only after the push and verification SDKs above have been initialised.
        PushUtils.initPush()//推送相关
    }

    /**
     * 崩溃监听
     */
    @SuppressLint("MissingPermission")
    private fun initCrash() {
        // On an uncaught crash this logs the crash info and then restarts the app.
        CrashUtils.init(object : CrashUtils.OnCrashListener {
            override fun onCrash(crashInfo: CrashUtils.CrashInfo?) {
                LogUtils.e(crashInfo?.toString())
                com.blankj.utilcode.util.AppUtils.relaunchApp()
            }
        })
    }

    /**
     * Loads the cells of a nine-grid. Pictures load their real image; any other media type loads
     * its staticUrl and shows the video icon.
     */
    private class GlideImageLoader : NineGridView.ImageLoader {
        override fun onDisplayImage(
            context: Context?,
            imageView: NineGridViewWrapper?,
            mediaData: MediaData?,
            width: Int?,
            height: Int?
        ) {
            // Missing media or a missing view leaves the cell untouched.
            if (mediaData == null || imageView == null) {
                return
            }
            if (mediaData.mediaType == ResourceTypeEnum.OICUTRE.value) {
                imageView.setShowVideoIcon(false)
                var url: String?
                if (width != null && height != null && width != 0 && height != 0) {
                    // A known, non-zero size asks the image host for a resized copy. For example,
                    // url a.jpg at 300x200 becomes a.jpg?imageView2/0/w/300/h/200, and Glide is
                    // given the same size.
                    url = mediaData.url + "?imageView2/0/w/$width/h/$height"
                    //项目地址 是七牛返回的网址 所以拼裁剪代码 : 基础地址+?imageView2/0/w/宽度/h/高度
                    GlideUtils.getInstance().loadImage(context, url, imageView, width, height)
                } else {
                    // A null or zero width or height loads the unmodified url.
                    url = mediaData.url
                    GlideUtils.getInstance().loadImage(context, url, imageView)
                }
            } else {
                imageView.setShowVideoIcon(true)
                GlideUtils.getInstance().loadImage(context, mediaData.staticUrl, imageView)
            }
        }
    }

    private fun initNetWork() {
        // 完整配置参数
        com.zhouyou.http.EasyHttp.init(this)
        // Read, write and connect timeouts are each 60000 ms (60 s). There are 3 retries, with a
        // 500 ms retry delay and a 500 ms increase. The disk cache is 50 * 1024 * 1024 =
        // 52,428,800 bytes. The request interceptor is added before the response interceptor.
        com.zhouyou.http.EasyHttp.getInstance().debug("HLive", isLog)
            .setReadTimeOut(60000.toLong())
            .setWriteTimeOut(60000.toLong())
            .setConnectTimeout(60000.toLong())
            .setRetryCount(3)
            .setRetryDelay(500)
            .setRetryIncreaseDelay(500)
            .setBaseUrl(BaseUrl.BASE_URL)
            .setCacheDiskConverter(CacheConverter())
            .setCacheMaxSize((50 * 1024 * 1024).toLong())
            .setCacheVersion(1)
            .addInterceptor(RequestInterceptor())
            .addInterceptor(ResponseInterceptor())
    }

}
