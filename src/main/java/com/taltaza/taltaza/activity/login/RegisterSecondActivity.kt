package com.taltaza.taltaza.activity.login

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.aliyun.svideo.common.utils.DateTimeUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.chat.EMClient
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.qiniu.android.http.ResponseInfo
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.common.QiniuTokenBean
import com.taltaza.taltaza.bean.common.UserInfoVo
import com.taltaza.taltaza.config.SpConfig
import com.taltaza.taltaza.db.cache.UserCacheManager
import com.taltaza.taltaza.enums.UploadFilePrefixEnum
import com.taltaza.taltaza.model.event_model.LoginChangeHomeModel
import com.taltaza.taltaza.model.event_model.LoginRefUserFragment
import com.taltaza.taltaza.utils.EditFilterUtils
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.MQTTUtils
import com.taltaza.taltaza.utils.PicSelectUtils
import com.taltaza.taltaza.utils.PushUtils
import com.taltaza.taltaza.utils.UploadQiNiuManager
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.ApiResult
import io.reactivex.functions.Consumer
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

/**
 * The second sign-up step, reached after the first login of an account whose anchorType is 0
 * (extras "anchorType" and the logged-in "UserInfoVo"). It collects nickname, gender, avatar,
 * birthday and signature, sends them to api/login/registerSecond and then keeps the session the
 * way the login screen does. An account whose gender is already set has done this step, so its
 * session is kept at once and the screen closes.
 */
class RegisterSecondActivity : BaseActivity() {

    private var userInfoVo: UserInfoVo? = null
    private var anchorType = 0
    private var avatar: String? = null
    private var birthday: String? = null
    private var pvTime: TimePickerView? = null

    /** Set once the session is kept; until then the token stored for this step is dropped on exit. */
    private var completed = false

    override fun isOpenNoWork(): Boolean {
        return false
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_register_second
    }

    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.icon_return_black)
        findViewById<TextView>(R.id.title_name).text = "完善资料"
    }

    override fun initView() {
        EditFilterUtils.setNickNameFilter(findViewById(R.id.et_nickname))
        EditFilterUtils.setSignFilter(findViewById(R.id.et_sig))
    }

    override fun initData() {
        anchorType = intent.getIntExtra("anchorType", 0)
        val vo = intent.getSerializableExtra("UserInfoVo") as? UserInfoVo
        if (vo == null) {
            finish()
            return
        }
        userInfoVo = vo
        if (vo.gender != null) {
            spUserInfo(vo)
            finish()
            return
        }
        // The requests of this step (upload token, registerSecond) go out as this account.
        SPUtils.getInstance().put(SpConfig.LOGING_TOKEN, vo.loginToken)
        avatar = vo.avatar
        if (!TextUtils.isEmpty(vo.avatar)) {
            GlideUtils.getInstance().loadImage(this, vo.avatar, findViewById<ImageView>(R.id.iv_avatar))
        }
        findViewById<EditText>(R.id.et_nickname).setText(vo.nickname ?: "")
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(Consumer<Boolean> { granted ->
                    if (granted) {
                        PicSelectUtils.onPictureSelector(this, null, PictureMimeType.ofImage(), 1,
                            false, false, true, false, true)
                    }
                })
        }
        findViewById<TextView>(R.id.tv_birthday).setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            initTimePicker()
            pvTime?.show()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { submit() }
    }

    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        selectedDate.set(2000, 0, 1)
        val startDate = Calendar.getInstance()
        startDate.set(1965, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2003, 11, 31)
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            birthday = DateTimeUtils.getTime(date, "yyyy-MM-dd")
            findViewById<TextView>(R.id.tv_birthday).text = birthday
        }).setDate(selectedDate).setRangDate(startDate, endDate)
            .setLayoutRes(R.layout.pickerview_custom_lunar, CustomListener { v ->
                v.findViewById<TextView>(R.id.tv_finish).setOnClickListener {
                    pvTime?.returnData()
                    pvTime?.dismiss()
                }
                v.findViewById<TextView>(R.id.iv_cancel).setOnClickListener { pvTime?.dismiss() }
            })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isCenterLabel(false)
            .setDividerColor(ContextCompat.getColor(this, R.color.black))
            .build()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            val paths = ArrayList<String>()
            for (media in selectList) {
                paths.add(if (media.isCompressed) media.compressPath else media.path)
            }
            if (paths.isNotEmpty()) {
                GlideUtils.getInstance().loadImage(this, paths[0], findViewById<ImageView>(R.id.iv_avatar))
                upload(paths)
            }
        }
    }

    /**
     * Uploads the picked avatar to Qiniu; its address is sent with the profile.
     */
    private fun upload(list: List<String>) {
        val dialog = mProgressDialog.dialog
        val pd: ProgressDialog? = if (dialog is ProgressDialog) dialog else null
        UploadQiNiuManager.getInstance().setMoreUpCompletionHandler(object : UploadQiNiuManager.MoreUpCompletionHandler {
            override fun progress(progress: Double) {
                if (pd != null && !pd.isShowing) {
                    pd.show()
                }
            }

            override fun complete(qiNiuTokenBean: QiniuTokenBean, extendData: String?, isEnd: Boolean) {
                if (isEnd) {
                    pd?.dismiss()
                    avatar = qiNiuTokenBean.urlPrefix + qiNiuTokenBean.key
                }
            }

            override fun onFailure(info: ResponseInfo) {
                pd?.dismiss()
                ToastUtils.showLong(info.error)
            }
        })
        UploadQiNiuManager.getInstance().getQiNiuUploadTokenList(mProgressDialog, true, true, list,
            UploadFilePrefixEnum.USER_AVATAR.keyPrefix)
    }

    private fun submit() {
        KeyboardUtils.hideSoftInput(this)
        val vo = userInfoVo ?: return
        val nickname = findViewById<EditText>(R.id.et_nickname).text.toString().trim().replace(" ", "")
        val sig = findViewById<EditText>(R.id.et_sig).text.toString().trim()
        if (nickname.length < 2 || nickname.length > 8) {
            ToastUtils.showLong("昵称长度为2-8个字符")
            return
        }
        val gender = when (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId) {
            R.id.rb_boy -> 1
            R.id.rb_girl -> 0
            else -> -1
        }
        if (gender == -1) {
            ToastUtils.showLong("请选择性别")
            return
        }
        val body = JSONObject()
        body["userId"] = vo.userId
        body["nickname"] = nickname
        body["gender"] = gender
        body["avatar"] = avatar
        body["birthday"] = birthday
        body["sig"] = if (TextUtils.isEmpty(sig)) null else sig
        EasyHttp.post("api/login/registerSecond")
            .upJson(JSON.toJSONString(body))
            .execute(object : CallBackProxy<ApiResult<UserInfoVo>, UserInfoVo>(
                object : ProgressDialogCallBack<UserInfoVo>(mProgressDialog, true, true) {
                    override fun onSuccess(result: UserInfoVo?) {
                        val done = result ?: vo
                        if (TextUtils.isEmpty(done.loginToken)) done.loginToken = vo.loginToken
                        if (TextUtils.isEmpty(done.bizId)) done.bizId = vo.bizId
                        spUserInfo(done)
                        finish()
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.showShort(e.message)
                    }
                }) {})
    }

    /**
     * Keeps the session as the login screen does and tells the tabs about the new login.
     */
    private fun spUserInfo(vo: UserInfoVo) {
        EMClient.getInstance().chatManager().loadAllConversations()
        MQTTUtils.instance.initMQTT()
        UserCacheManager.save(vo.bizId, vo.nickname, vo.avatar, vo.userId)
        SPUtils.getInstance().put(SpConfig.USERID, vo.userId)
        SPUtils.getInstance().put(SpConfig.NICKNAME, vo.nickname)
        SPUtils.getInstance().put(SpConfig.AVATAR, vo.avatar)
        SPUtils.getInstance().put(SpConfig.SYS_CODE, vo.sysCode)
        SPUtils.getInstance().put(SpConfig.INTEGRAL_LEVEL, vo.integralLevel)
        SPUtils.getInstance().put(SpConfig.ANCHOR_TYPE, anchorType)
        SPUtils.getInstance().put(SpConfig.LOGING_TOKEN, vo.loginToken)
        SPUtils.getInstance().put(SpConfig.BIZID, vo.bizId)
        SPUtils.getInstance().put(SpConfig.DATA_TYPE, vo.dataType)
        SPUtils.getInstance().put(SpConfig.VIP_STATE, vo.vipState)
        PushUtils.jPushSetAlias()
        PushUtils.openPush()
        completed = true
        EventBus.getDefault().post(LoginRefUserFragment())
        EventBus.getDefault().post(LoginChangeHomeModel())
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!completed && userInfoVo != null) {
            SPUtils.getInstance().remove(SpConfig.LOGING_TOKEN)
        }
    }
}
