/*
 * Uploads a batch of local files to Qiniu storage. A caller runs init once to build the shared
 * UploadManager and registers a MoreUpCompletionHandler. getQiNiuUploadTokenList then builds one
 * storage key per file path and posts all the keys to the backend to get one token per file. It
 * starts one upload per returned token, and each upload reports progress, success or failure
 * through that single handler. mListKey and count live on the singleton and are reset at the start
 * of each batch, while getMultipleFileToken only fetches tokens and hands them to the caller's
 * callback.
 */
package com.taltaza.taltaza.utils

import com.alibaba.fastjson.JSON
import com.aliyun.svideo.common.utils.image.MediaUtils
import com.qiniu.android.common.FixedZone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.taltaza.taltaza.bean.common.QiNiuUploadParamVo
import com.taltaza.taltaza.bean.common.QiniuTokenBean
import com.taltaza.taltaza.helper.PreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.ApiResult
import com.zhouyou.http.subsciber.IProgressDialog
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

class UploadQiNiuManager {
    /**
     * Stays null until init runs; uploadMultipleFiles calls put through a safe call, so with no
     * init nothing is uploaded and no callback fires.
     */
    private var uploadManager: UploadManager? = null
    //七牛上传生成token凭证
    private val mListKey: ArrayList<String> = ArrayList()//七牛文件上传id
    /**
     * Number of successful uploads in the current batch, compared with the batch size to tell the
     * handler which completion is the last.
     */
    private var count = 0
    private var moreUpCompletionHandler: MoreUpCompletionHandler? = null

    fun getUploadManager(): UploadManager? {
        return uploadManager
    }

    /**
     * complete is called once per successful file, and isEnd is true when the success count
     * reaches the token count. With three files, the third success passes true; a failed file
     * never raises count, so isEnd then never becomes true.
     */
    interface MoreUpCompletionHandler : UpCompletionHandlerProgress {
        /**
         * 成功
         */
        fun complete(
            qiNiuTokenBean: QiniuTokenBean,
            extendData: String?,
            isEnd: Boolean
        )
    }

    interface UpCompletionHandlerProgress {
        /**
         * 进度
         */
        fun progress(progress: Double)

        /**
         * 失败
         */
        fun onFailure(info: ResponseInfo)
    }

    /**
     * 是否取消上传
     */
    private var isCancelled = false

    /**
     * Holds the single shared instance that both instance and getInstance return.
     */
    private object Holder {
        val INSTANCE = UploadQiNiuManager()
    }

    companion object {
        /**
         * Gives the Java getter the name instanceOf, which leaves getInstance free for the
         * explicit function below.
         */
        @get:JvmName("instanceOf")
        val instance: UploadQiNiuManager = Holder.INSTANCE
        fun getInstance() = instance
    }

    /**
     * 初始化
     */
    fun init() {
        // Files above 1 MB go up in 512 KB chunks, each retried once. With a null recorder no
        // record of uploaded chunks is kept, and the fixed zone pins the upload hosts.
        val config = Configuration.Builder()
            .retryMax(1) // 分片上传时，每片的重试次数
            .chunkSize(512 * 1024) // 分片上传时，分片大小
            .putThreshhold(1024 * 1024) // 启用分片上传阀值
            .connectTimeout(10) // 链接超时
            .useHttps(true) // 使用https
            .responseTimeout(60) // 服务器响应超时
            .recorder(null) // recorder分片上传时，已上传片记录器
            .zone(FixedZone.zone0) // 设置区域，指定不同区域的上传域名、备用域名、备用IP
            .build()
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        uploadManager = UploadManager(config, 1)
    }

    /**
     * Called first by both entry points so that keys and the success count from an earlier batch
     * do not carry into this one.
     */
    private fun initList() {
        mListKey.clear()
        count = 0 //上传图片计数重置位置
    }

    /**
     * 多选上传文件
     */
    fun getQiNiuUploadTokenList(
        mProgressDialog: IProgressDialog,
        isShowProgress: Boolean,
        isCancel: Boolean,
        list: List<String>?,
        keyPrefix: String
    ) {
        initList()
        // An empty or null list ends here after the reset, with no request and no callback.
        if (list == null || list.isEmpty()) {
            return
        }
        val qnParamVo = QiNiuUploadParamVo()
        qnParamVo.keyPrefix = keyPrefix
        for (i in list.indices) {
            // The key is userId, an underscore, a UUID and the file's extension, with every hyphen
            // removed. The 36-character UUID shrinks to 32 characters, giving for example 42_<32
            // hex chars>.jpg.
            val key = (PreferenceHelper.userId().toString() + "_" + UUID.randomUUID().toString() +
                    MediaUtils.getUrlEndType(list[i])).replace("-", "")
            mListKey.add(key)
        }
        qnParamVo.keys = mListKey
        // Both branches send the same request; they differ only in whether a progress dialog wraps
        // the callback.
        if (isShowProgress) {
            EasyHttp.post("api/common/getQiNiuUploadTokenList")
                .upJson(JSON.toJSONString(qnParamVo))
                .execute(object : CallBackProxy<ApiResult<ArrayList<QiniuTokenBean>?>, ArrayList<QiniuTokenBean>?>(
                    object : ProgressDialogCallBack<ArrayList<QiniuTokenBean>?>(
                        mProgressDialog,
                        isShowProgress,
                        isCancel
                    ) {
                        override fun onSuccess(response: ArrayList<QiniuTokenBean>?) {
                            response?.let {
                                if (it.isNotEmpty()) {
                                    // Tokens are paired with paths by index, so the backend must
                                    // return them in the order the keys were sent. The size passed
                                    // on is the token count, not the path count.
                                    for ((index, t) in response.withIndex()) {
                                        uploadMultipleFiles(
                                            list[index],
                                            t,
                                            response.size
                                        )
                                    }
                                }
                            }
                        }

                        override fun onError(e: ApiException?) {
                            // A failed token request reaches the handler as an invalid-token
                            // ResponseInfo, with an empty message when there is no exception.
                            moreUpCompletionHandler?.onFailure(ResponseInfo.invalidToken(e?.message ?: ""))
                        }
                    }
                ) {})
        } else {
            EasyHttp.post("api/common/getQiNiuUploadTokenList")
                .upJson(JSON.toJSONString(qnParamVo))
                .execute(object : SimpleCallBack<ArrayList<QiniuTokenBean>?>() {
                    override fun onSuccess(response: ArrayList<QiniuTokenBean>?) {
                        response?.let {
                            if (it.isNotEmpty()) {
                                for ((index, t) in response.withIndex()) {
                                    uploadMultipleFiles(
                                        list[index],
                                        t,
                                        response.size
                                    )
                                }
                            }
                        }
                    }

                    override fun onError(e: ApiException?) {
                        moreUpCompletionHandler?.onFailure(ResponseInfo.invalidToken(e?.message ?: ""))
                    }
                })
        }
    }

    /**
     * 上传文件
     */
    private fun uploadMultipleFiles(path: String, qiNiuTokenBean: QiniuTokenBean, size: Int) {
        // Uploads to the key carried in the token bean, not to the key built locally.
        uploadManager?.put(path, qiNiuTokenBean.key, qiNiuTokenBean.token, object : UpCompletionHandler {
            override fun complete(key: String?, info: ResponseInfo, res: JSONObject?) {
                //平台生成的key值
                if (info.isOK) {
                    // Holds width and height from the response, for example "1080_1920". If either
                    // field is missing, the JSONException is caught, and the file still counts as
                    // a success with null extendData.
                    var extendData: String? = null
                    try {
                        extendData =
                            res!!.getString("w") + "_" + res.getString("h") //[w=图片宽度,h=图片高度]
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Only successful uploads advance the counter.
                    count += 1
                    moreUpCompletionHandler?.complete(qiNiuTokenBean, extendData, count == size)
                } else {
                    moreUpCompletionHandler?.onFailure(info)
                }
            }
        }, UploadOptions(null, null, false, object : UpProgressHandler {
            override fun progress(key: String?, percent: Double) {
                // The percent is per file and is forwarded as is, not combined across the batch.
                moreUpCompletionHandler?.progress(percent)
            }
        }, object : UpCancellationSignal {
            // Every upload in flight reads the same manager-wide flag.
            override fun isCancelled(): Boolean {
                return this@UploadQiNiuManager.isCancelled
            }
        }))
    }

    /**
     * 获取多个文件的上传token
     */
    fun getMultipleFileToken(
        list: List<String>?,
        keyPrefix: String,
        simpleCallBack: ProgressDialogCallBack<ArrayList<QiniuTokenBean>?>
    ) {
        // Builds keys the same way but starts no uploads; the tokens go straight to the caller's
        // callback.
        initList()
        if (list == null || list.isEmpty()) {
            return
        }
        val qnParamVo = QiNiuUploadParamVo()
        qnParamVo.keyPrefix = keyPrefix
        for (i in list.indices) {
            val key = (PreferenceHelper.userId().toString() + "_" + UUID.randomUUID().toString() +
                    MediaUtils.getUrlEndType(list[i])).replace("-", "")
            mListKey.add(key)
        }
        qnParamVo.keys = mListKey

        EasyHttp.post("api/common/getQiNiuUploadTokenList")
            .upJson(JSON.toJSONString(qnParamVo))
            .execute(object : CallBackProxy<ApiResult<ArrayList<QiniuTokenBean>?>, ArrayList<QiniuTokenBean>?>(simpleCallBack) {})
    }

    /**
     * 设置上传回调
     */
    fun setMoreUpCompletionHandler(moreUpCompletionHandler: MoreUpCompletionHandler) {
        // Only one handler is kept; replacing it redirects the callbacks of uploads already
        // running, since they read this field when they fire.
        this.moreUpCompletionHandler = moreUpCompletionHandler
    }
}
