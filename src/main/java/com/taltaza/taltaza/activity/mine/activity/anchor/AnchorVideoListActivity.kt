/*
 * Shows the user's photo or video wall as a three-column grid and uploads new media to Qiniu
 * before registering it with the server. The intent's modeType picks video or photo mode.
 * resourcesList backs the adapter: a blank ResourcesInfo at index 0 serves as the add tile,
 * followed by server rows and then rows added during upload. Picked or recorded media flows
 * through onActivityResult, startUploadFiles, getFileToken (one token per file), uploadPending and
 * uploadFilesQiNiu, and once a batch settles its successful entities go to insertMediaResource.
 * queryList loads pages of 20, replacing the list on refresh and appending on load-more.
 */
package com.taltaza.taltaza.activity.mine.activity.anchor

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadOptions
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.CameraActivity
import com.taltaza.taltaza.activity.PicturePreviewActivity
import com.taltaza.taltaza.activity.SingleVideoActivity
import com.taltaza.taltaza.activity.mine.adapter.AnchorPhotoWallListAdapter
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.common.QiniuTokenBean
import com.taltaza.taltaza.bean.common.ResourcesInfo
import com.taltaza.taltaza.bean.home.UserPhotoWallEntity
import com.taltaza.taltaza.dialog.DialogMenuOption
import com.taltaza.taltaza.enums.CameraEnum
import com.taltaza.taltaza.enums.ResourceTypeEnum
import com.taltaza.taltaza.enums.ResourceUploadTypeEnum
import com.taltaza.taltaza.enums.UploadFilePrefixEnum
import com.taltaza.taltaza.enums.UserMediaResourceEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.taltaza.taltaza.utils.PicSelectUtils
import com.taltaza.taltaza.utils.ResultChecker
import com.taltaza.taltaza.utils.UploadQiNiuManager
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.model.ApiResult
import kotlinx.android.synthetic.main.activity_anchor_res.*
import retrofit2.converter.gson.GsonConverterFactory
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.BaseSubscriber
import unnamed.ApiService
import unnamed.RequestParams
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.subsciber.ProgressSubscriber
import unnamed.RequstCallBack
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter

/**
 * 主播媒体资源列表
 * 照片/视频列表
 */
class AnchorVideoListActivity : BaseActivity() {
   /**
    * Built in initView over resourcesList, so adapter positions equal list indices;
    * notifyItemChanged calls rely on this.
    */
   private var adapter: AnchorPhotoWallListAdapter? = null
   /**
    * Read from the intent in setTitle. Any value other than UserMediaResourceEnum.VIDEO_SHOW.code
    * is treated as photo mode everywhere, and the value is sent with queries and to the modify
    * screen.
    */
   private var modeType = 0
    /**
     * Reset per batch in uploadPending and raised only on successful uploads; it is only logged.
     */
    private var uploadCount = 0
    /**
     * Returned by every upload's cancellation signal, so after onDestroy sets it, uploads still
     * running are asked to stop.
     */
    private var isCancelled = false
    /**
     * Used only by insertMediaResource to register uploaded entities.
     */
    private val userPresenter by lazy { UserPresenter() }
    /**
     * Index 0 is the add tile, then server rows marked STATUS_2, then upload rows appended by
     * getFileToken. Every change must be followed by an adapter notify call.
     */
    private val resourcesList = arrayListOf<ResourcesInfo>()
    /**
     * Next page to request on load-more. It starts at 1 and only advances when a page comes back
     * full with 20 items.
     */
    private var pageNum = 1
    /**
     * Placeholder image handed to the adapter; setTitle switches it to the photo icon in photo
     * mode.
     */
    private var placeholderRes=R.mipmap.ic_anchor_video

    override fun isOpenNoWork() = true
    override fun getLayoutID()=R.layout.activity_anchor_res
    /**
     * 文件上传
     */
    private fun uploadPending() {
        // uploadCount counts successes within this batch only and is logged when each upload
        // completes.
        uploadCount=0
            resourcesList.forEachIndexed { index, resourcesInfo ->
                    if (resourcesInfo.userPhotoWallEntity!=null&&qiNiuList.any { it === resourcesInfo.userPhotoWallEntity }&&resourcesInfo.uploadState == ResourceUploadTypeEnum.STATUS_0.value)
                    // The list index picks the row; the callbacks keep that row and look up
                    // its current position in resourcesList before updating the list.
                    uploadFilesQiNiu(
                        resourcesInfo.originalPath,
                        resourcesInfo.qiniuTokenBean,
                        index
                    )
            }
    }

    override fun initData() {
        // First load asks for page 1 with a cancellable progress dialog.
        queryList(1, pageNum, true, true)
    }

    override fun initView() {
        adapter = AnchorPhotoWallListAdapter(placeholderRes,modeType,resourcesList)
        // Three columns per row.
        RecyclerViewHelper.initRecyclerViewG(mContext, mRecyclerView, adapter, 3)
    }

    override fun setListener() {
        title_left_view.setOnClickListener { finish() }
        // Both buttons open the modify screen with request code 200 and only the entries that have
        // a URL, which leaves out the add tile. This one sends state 0 and tv_update sends state
        // 1. A result code of 200 reloads page 1.
        tv_setting_topping.setOnClickListener {
            val arrayList = arrayListOf<UserPhotoWallEntity>()
            resourcesList.filter {!it.userPhotoWallEntity?.url.isNullOrEmpty() }.forEach { arrayList.add(it.userPhotoWallEntity) }
            val modifyIntent = Intent(this, AnchorVideoListModifyActivity::class.java)
            modifyIntent.putExtras(Bundle().apply {
                putParcelableArrayList("data", arrayList)
                putInt("state", 0)
                putInt("modeType", modeType)
            })
            startActivityForResult(modifyIntent, 200)
        }
        tv_update.setOnClickListener {
            val arrayList = arrayListOf<UserPhotoWallEntity>()
            resourcesList.filter {!it.userPhotoWallEntity?.url.isNullOrEmpty() }.forEach { arrayList.add(it.userPhotoWallEntity) }
            val modifyIntent = Intent(this, AnchorVideoListModifyActivity::class.java)
            modifyIntent.putExtras(Bundle().apply {
                putParcelableArrayList("data", arrayList)
                putInt("state", 1)
                putInt("modeType", modeType)
            })
            startActivityForResult(modifyIntent, 200)
        }

        refreshLayout.setOnRefreshListener {
              // Pull-to-refresh always restarts from page 1; pageNum is reset when it arrives.
              queryList(1,1,false,false)
        }
        refreshLayout.setOnLoadMoreListener {
            // Requests the page held in pageNum, which queryList advanced after the last full
            // page.
            queryList(2,pageNum,false,false)
        }
        adapter?.setOnItemClickListener{it,_,position->
        if (FastClickUtil.isFastClick())return@setOnItemClickListener
            val resourcesInfo = it.getItem(position) as ResourcesInfo
            // Only the add tile has no entity, so tapping it starts a capture or pick flow
            // depending on mode.
            if (resourcesInfo.userPhotoWallEntity == null) {
                if (modeType == UserMediaResourceEnum.VIDEO_SHOW.code) {
                    // tv_menu1 records with CameraActivity, whose result comes back under request
                    // 1211. tv_menu2 opens the picker for up to 9 videos, whose result arrives as
                    // PictureConfig.CHOOSE_REQUEST.
                    DialogMenuOption(this@AnchorVideoListActivity,"录制形象视频", "上传形象视频", View.OnClickListener {
                        if (it.id == R.id.tv_menu1) {
                            RxPermissions(this@AnchorVideoListActivity).request(
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).subscribe { permission ->
                                if (permission) {
                                    startActivityForResult(
                                        Intent(this@AnchorVideoListActivity, CameraActivity::class.java).putExtra(
                                            "cameraType",
                                            CameraEnum.RECORD.code
                                        ), 1211
                                    )
                                }
                            }
                        } else if (it.id == R.id.tv_menu2) {
                            RxPermissions(this@AnchorVideoListActivity).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe { permission ->
                                    if (permission) {
                                        PicSelectUtils.onPictureSelector(
                                            this@AnchorVideoListActivity,
                                            null,
                                            PictureMimeType.ofVideo(),
                                            9,
                                            true,
                                            false,
                                            true,
                                            false,
                                            false
                                        )
                                    }
                                }
                        }
                    })
                } else {
                    // Photo mode goes straight to the image picker, allowing up to 9 images. It
                    // opens only when every requested permission is granted.
                    RxPermissions(this@AnchorVideoListActivity).request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).subscribe { permission ->
                        if (permission) {
                            PicSelectUtils.onPictureSelector(
                                this,
                                null,
                                PictureMimeType.ofImage(),
                                9,
                                true,
                                false,
                                true,
                                false,
                                true
                            )
                        }
                    }
                }

            } else {
                if (modeType == UserMediaResourceEnum.VIDEO_SHOW.code) {
                    // Plays the tapped video, using the frame-capture URL as its thumbnail.
                    resourcesInfo.userPhotoWallEntity?.apply {
                        val bundle = Bundle()
                        bundle.putString("videoPath", url)
                        bundle.putString("thumbPath", staticUrl)
                        ActivityUtils.startActivity(bundle, SingleVideoActivity::class.java)
                    }
                } else {
                    // The preview list holds only rows that finished uploading (STATUS_2) and have
                    // a URL.
                    val arrayList = arrayListOf<String?>()
                    resourcesList.forEach {
                        if (it.userPhotoWallEntity!=null&&!it.userPhotoWallEntity.url.isNullOrEmpty()&&it.uploadState==ResourceUploadTypeEnum.STATUS_2.value) {
                            arrayList.add(it.userPhotoWallEntity.url)
                        }
                    }
                    if (arrayList.isNotEmpty()) {
                        val bundle = Bundle()
                        bundle.putStringArrayList("images", arrayList)
                        // 列表第一项是添加按钮，预览下标需减一
                        bundle.putInt("position", if (position > 0) position - 1 else position)
                        ActivityUtils.startActivity(bundle, PicturePreviewActivity::class.java)
                    }
                }
            }
        }
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        // Defaults to 1 when the extra is absent.
        modeType = intent.getIntExtra("modeType", 1)
        if (modeType != UserMediaResourceEnum.VIDEO_SHOW.code) {
            placeholderRes=R.mipmap.ic_anchor_photo
            title_name.text = "照片"
        } else {
            title_name.text = "视频"
        }
    }

    private var selectList: ArrayList<LocalMedia> = ArrayList()

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Returning from the modify screen with result 200 reloads page 1 without a progress
        // dialog.
        if (requestCode == 200 && resultCode == 200) {
            queryList(1, 1, false, false)
        } else if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    selectList.clear()
                    selectList.addAll(PictureSelector.obtainMultipleResult(intent))
                    startUploadFiles(selectList.map {
                        if (modeType != UserMediaResourceEnum.VIDEO_SHOW.code) {
                            if (it.isCompressed) it.compressPath else it.path
                        } else {
                            if (!TextUtils.isEmpty(it.path)&&it.path.startsWith("content")) {
                                val filePath = PictureFileUtils.getPath(mContext.applicationContext, Uri.parse(it.path))
                                LogUtils.i("AnchorVideoListActivity", it.path, filePath)
                                filePath
                            } else {
                                it.path
                            }
                        }
                    })
                }
            }
        } else if (requestCode == 1211
            && resultCode == CameraActivity.RESULT_CODE_VIDEO
        ) {
            // A recorded video arrives as the path extra of a CameraActivity result; an empty path
            // uploads nothing.
            if (intent != null) {
                val videoPath = intent.getStringExtra("path")
                if (!TextUtils.isEmpty(videoPath)) {
                    startUploadFiles(arrayListOf(videoPath))
                }
            }
        }

    }

    private fun insertMediaResource(data: ArrayList<UserPhotoWallEntity>) {
        // The argument 1 is passed unchanged to the presenter. A successful response is not
        // inspected; only errors show a toast.
        userPresenter.insertPhotoWall(1, data, RequstCallBack { _, observable ->
            val insertSubscriber = object : BaseSubscriber<ApiResult<Any>>() {
                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                }

                override fun onNext(t: ApiResult<Any>) {

                }

            }
            // Subscribing is what sends the insert request.
            observable?.subscribe(insertSubscriber)
        })
    }

    /**
     * A what of 1 replaces the list (refresh) and 2 appends (load more). The pageNum parameter
     * shadows the field, hence the this@ writes below. isShowProgress and isCancel configure the
     * ProgressSubscriber dialog.
     */
    private fun queryList(what:Int,pageNum:Int,isShowProgress:Boolean,isCancel:Boolean) {
        val params = JSONObject().apply {
            put("data", RequestParams.build(PreferenceHelper.userId(), modeType))
            put("pageNum", pageNum)
            // Must match the full-page checks of 20 in onNext.
            put("pageSize", 20)
        }
        // Builds a custom EasyHttp Retrofit with a Gson converter for each call.
        val retrofit = EasyHttp.custom().addConverterFactory(
            GsonConverterFactory.create(
                Gson()
            )
        )
            .build()
        val queryList = retrofit.call(
            retrofit.create(
                ApiService::class.java
            ).queryPhotoWall(params)
        )
        val listSubscriber=object : ProgressSubscriber<ApiResult<List<UserPhotoWallEntity>>>(this, mProgressDialog,isShowProgress,isCancel) {
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                // An error ends whichever indicator this call started.
                if (what == 2) {
                    refreshLayout.finishLoadMore()
                } else {
                    refreshLayout.finishRefresh()
                }
            }

            override fun onNext(t: ApiResult<List<UserPhotoWallEntity>>) {
                // A failed result check stops the indicator and leaves the list unchanged.
                if (!ResultChecker.check(t.code, t.msg)) {
                    if (what == 2) {
                        refreshLayout.finishLoadMore()
                    } else {
                        refreshLayout.finishRefresh()
                    }
                    return
                }
                val response = t.data
                if (what == 1) {
                        refreshLayout.finishRefresh()
                        resourcesList.clear()
                        // 第一项为添加按钮
                        resourcesList.add(ResourcesInfo())
                        // Server entries become STATUS_2 rows after the add tile.
                        resourcesList.addAll(
                            assemblingData(response as ArrayList<UserPhotoWallEntity>)
                        )
                        this@AnchorVideoListActivity.pageNum = 1
                        // A full page means more may follow. For example, 20 items sets pageNum to
                        // 2 and enables load-more, while 12 items marks that there is no more
                        // data.
                        if (response.size >= 20) {
                            this@AnchorVideoListActivity.pageNum++
                            refreshLayout.setEnableLoadMore(true)
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                } else {
                        resourcesList.addAll(
                            assemblingData(response as ArrayList<UserPhotoWallEntity>)
                        )
                        // For example, if page 2 returns 20 items, pageNum becomes 3; fewer than
                        // 20 ends paging.
                        if (response.size >= 20) {
                            this@AnchorVideoListActivity.pageNum++
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                }
                // Full refresh, because rows were replaced or appended in bulk.
                adapter?.notifyDataSetChanged()
            }
        }
        queryList?.subscribe(listSubscriber)

    }


    private fun startUploadFiles(
        files: List<String?>
    ) {
        // Uses the base activity's dialog when it is a ProgressDialog, and shows it before the
        // empty check.
        val progressDialog = mProgressDialog.dialog as? ProgressDialog
        progressDialog?.setMessage("上传中...")
        progressDialog?.show()
        if (files.isNotEmpty()) {
            // The key prefix keeps image and video uploads under separate storage keys.
            val keyPrefix = if (modeType != UserMediaResourceEnum.VIDEO_SHOW.code)
                UploadFilePrefixEnum.USER_LIVE_IMAGE.keyPrefix
            else
                UploadFilePrefixEnum.USER_LIVE_VIDEO.keyPrefix
            getFileToken(files, keyPrefix)
        }

    }

    /**
     * position is the row index at the time uploadPending ran. The row, the batch and its rows are
     * captured now, so the callbacks still work when qiNiuList is refilled or list positions
     * change.
     */
    private fun uploadFilesQiNiu(filePath: String, entity: QiniuTokenBean, position: Int) {
        if (!TextUtils.isEmpty(filePath)) {
            val row = resourcesList[position]
            val batch = ArrayList(qiNiuList)
            val batchRows = resourcesList.filter { r -> batch.any { it === r.userPhotoWallEntity } }
            val uploadManager = UploadQiNiuManager.getInstance().getUploadManager()
            uploadManager?.put(
                filePath, entity.key,
                entity.token,
                { key, info, res ->
                    if (info.isOK) {
                        // Only successful uploads count. Once no row of the batch is waiting or
                        // uploading, the rows that reached STATUS_2 are inserted, so one failure
                        // doesn't lose the others.
                        uploadCount++
                        LogUtils.i("上传", " isOk  $uploadCount")
                        LogUtils.i("percent ", " $position  $key")
                        row.uploadState =
                            ResourceUploadTypeEnum.STATUS_2.value
                        row.uploadProgress=1.0
                        notifyRow(row)
                    } else {
                        row.uploadState =
                            ResourceUploadTypeEnum.STATUS_3.value
                        notifyRow(row)
                    }
                    // For example, with three rows where two succeed and one fails, after the last
                    // callback none is below STATUS_2, so the two successful entities are inserted
                    // in one call. If all fail, nothing is inserted.
                    if (batchRows.none { it.uploadState < ResourceUploadTypeEnum.STATUS_2.value }) {
                        val uploaded = batchRows.filter { it.uploadState == ResourceUploadTypeEnum.STATUS_2.value }.map { it.userPhotoWallEntity }
                        if (uploaded.isNotEmpty()) insertMediaResource(ArrayList(uploaded))
                    }
                }, UploadOptions(null, null, false, UpProgressHandler { _, percent ->
                    runOnUiThread {
                        row.uploadState =
                            ResourceUploadTypeEnum.STATUS_1.value
                        row.uploadProgress=percent
                        notifyRow(row)
                    }
                }, UpCancellationSignal {
                // Polled by the uploader; it turns true only in onDestroy.
                isCancelled
            })
            )
        }
    }

    /**
     * Entities of the latest token batch, matched by identity in uploadPending and in each
     * upload's batch snapshot. getFileToken clears and refills it.
     */
    val qiNiuList = arrayListOf<UserPhotoWallEntity>()
    private fun getFileToken(files: List<String?>, keyPrefix: String) {
        UploadQiNiuManager.getInstance().getMultipleFileToken(files as List<String>, keyPrefix, object :
            ProgressDialogCallBack<ArrayList<QiniuTokenBean>?>(mProgressDialog, true, true
            ) {

            override fun onError(e: ApiException) {
                super.onError(e)
            }

            override fun onSuccess(response: java.util.ArrayList<QiniuTokenBean>?) {
                // qiNiuList only holds the current batch; each upload keeps its own copy of it
                // for the insert.
                qiNiuList.clear()
                // Tokens are paired with files by index, so token i belongs to files[i]. Each pair
                // becomes a STATUS_0 row appended after the current rows.
                response?.forEachIndexed { index, it ->
                    resourcesList.add(ResourcesInfo().apply {
                        uploadState = ResourceUploadTypeEnum.STATUS_0.value
                        uploadProgress=0.0
                        key = it.key
                        originalPath = files[index]
                        qiniuTokenBean = it
                        userPhotoWallEntity=UserPhotoWallEntity().apply {
                            this.modeType=this@AnchorVideoListActivity.modeType
                            // The public URL is the token's prefix followed by its key.
                            url=it.urlPrefix+it.key
                            if (this@AnchorVideoListActivity.modeType != UserMediaResourceEnum.VIDEO_SHOW.code){
                                mediaType=ResourceTypeEnum.OICUTRE.value
                            }else{
                                // staticUrl 为视频截帧地址
                                staticUrl="$url?vframe/jpg/offset/1"
                                mediaType=ResourceTypeEnum.VIDEO.value
                            }
                            userId=PreferenceHelper.userId()
                            qiNiuList.add(this)
                        }
                    })
                }
                adapter?.notifyDataSetChanged()
                // The rows must be in resourcesList before this call, because uploadPending finds
                // them there by identity against qiNiuList.
                uploadPending()
            }

        })
    }

    /**
     * 组装数据源 经接口返回的用户发布的媒体资源 需要把状态设置为上传成功
     */
    private fun assemblingData(list: ArrayList<UserPhotoWallEntity>): List<ResourcesInfo> {
       // Keeps the server's order; each entity is wrapped as fully uploaded with progress 1.0.
       val array = arrayListOf<ResourcesInfo>()
       list.forEach {
           array.add(ResourcesInfo().apply {
               uploadState=ResourceUploadTypeEnum.STATUS_2.value
               uploadProgress=1.0
               userPhotoWallEntity=it
           })
       }
        return array
    }

    private fun notifyRow(row: ResourcesInfo) {
        // Looks the row up by identity because its index can shift, or the row can be gone after a
        // refresh. In that case nothing is notified.
        val index = resourcesList.indexOfFirst { it === row }
        if (index >= 0) adapter?.notifyItemChanged(index)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Signals uploads still running to cancel through their UpCancellationSignal.
        isCancelled = true
    }
}
