/*
 * Lets the user edit their profile: avatar, nickname, gender, age and signature. initData fills
 * the views and the state fields from a UserHomePageInfoVo extra, and the click listeners change
 * those fields. The save button checks them and sends them through UserPresenter.updateUserInfo.
 * On success it stores nickname and avatar in SPUtils and returns result 201. An avatar change
 * goes through a storage permission request, the picture selector, onActivityResult and then
 * upload, which only replaces avatar once the upload reports its end, so saving earlier sends the
 * previous avatar.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.aliyun.svideo.common.utils.DateTimeUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bigkoo.pickerview.view.TimePickerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.qiniu.android.http.ResponseInfo
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.common.QiniuTokenBean
import com.taltaza.taltaza.bean.common.UserHomePageInfoVo
import com.taltaza.taltaza.config.SpConfig
import com.taltaza.taltaza.dialog.DialogGender
import com.taltaza.taltaza.enums.UploadFilePrefixEnum
import com.taltaza.taltaza.utils.EditFilterUtils
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.PicSelectUtils
import com.taltaza.taltaza.utils.UploadQiNiuManager
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_edit_info.*
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import java.util.Calendar

class UserEditActivity : BaseActivity() {
    private var nickname: String? = null
    /**
     * Null means no gender chosen yet, and that is the only state in which the gender dialog
     * opens. A value of 0 is shown as female and any other value as male.
     */
    private var gender: Int? = null
    /**
     * Only the date picker sets this. If age came from the intent and was never picked, save sends
     * null here.
     */
    private var birthday: String? = null
    /**
     * Zero means unset. Save refuses while it is 0, and the age picker opens only while it is 0,
     * so a picked age cannot be changed afterwards.
     */
    private var age = 0
    /**
     * URL sent on save. It starts as the intent's avatar and is replaced only when an upload
     * completes with isEnd set.
     */
    private var avatar: String? = null
    /**
     * Rebuilt on every click of the age row by initTimePicker, then shown.
     */
    private var pvTime: TimePickerView? = null
    private val tag = UserEditActivity::class.java.simpleName
    private val personalPresenter by lazy {
        UserPresenter()
    }
    /**
     * Last result from the picture selector, read in onActivityResult.
     */
    private var selectList: List<LocalMedia> = java.util.ArrayList<LocalMedia>()

    override fun isOpenNoWork(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_edit_info
    }

    /**
     * 初始化时间选择器
     */
    private fun initTimePicker() {

        val selectedDate = Calendar.getInstance()
        // Calendar months are zero-based: the picker opens on 1 January 2000 (selectedDate) and its
        // range runs from 1 January 1965 (startDate) to 31 December 2000 (endDate).
        selectedDate[2000, 0] = 1
        val startDate = Calendar.getInstance()
        startDate[1965, 0] = 1
        val endDate = Calendar.getInstance()
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        endDate[2000, 11] = 31

        // Select callback: stores the picked date as formatted text in birthday, derives age from
        // it, and shows that age. It runs only when returnData is called below.
        pvTime = TimePickerBuilder(this) { date, _ ->
            birthday = DateTimeUtils.getTime(date, "yyyy-MM-dd HH:mm:ss")
            this.age = DateTimeUtils.getPersonIntAgeByBirthDate(date).toInt()
            tv_age.text = this.age.toString()
        }.setDate(selectedDate).setRangDate(startDate, endDate).setLayoutRes(R.layout.pickerview_custom_lunar) { v ->
            val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)

            val ivCancel = v.findViewById<TextView>(R.id.iv_cancel)
            // Confirm calls returnData, which fires the select callback above before closing.
            // Cancel only dismisses, so birthday and age stay as they were.
            tvSubmit.setOnClickListener {
                pvTime?.returnData()
                pvTime?.dismiss()
            }
            ivCancel.setOnClickListener {
                pvTime?.dismiss()
            }
        }.setType(booleanArrayOf(true, true, true, false, false, false)).isCenterLabel(false)
            .setDividerColor(ContextCompat.getColor(this, R.color.black)).build()
    }

    /**
     * Applies the EditFilterUtils filters to both inputs and attaches listeners that consume the
     * hardware Enter key.
     */
    override fun initView() {
        EditFilterUtils.setNickNameFilter(tv_nickname)
        EditFilterUtils.setSignFilter(tv_desc)
        tv_nickname.setOnEditorActionListener(NickNameEditorListener)
        tv_desc.setOnEditorActionListener(SignEditorListener)
    }

    /**
     * 拦截昵称输入框的回车键
     */
    private object NickNameEditorListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Returning true consumes the hardware Enter key. IME actions with a null event return
            // false and are left to the default handling.
            return event?.keyCode == KeyEvent.KEYCODE_ENTER
        }
    }

    /**
     * 拦截签名输入框的回车键
     */
    private object SignEditorListener : TextView.OnEditorActionListener {
        /**
         * Applies the same Enter rule as NickNameEditorListener, for the signature field.
         */
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return event?.keyCode == KeyEvent.KEYCODE_ENTER
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Without a "data" extra nothing is filled: gender stays null and age stays 0, so both
        // pickers remain usable.
        val homePageInfoVo = intent.getParcelableExtra<UserHomePageInfoVo>("data")
        if (homePageInfoVo != null) {
            avatar = homePageInfoVo.avatar
            age = homePageInfoVo.age
            gender = homePageInfoVo.gender
            GlideUtils.getInstance().loadImage(this, homePageInfoVo.avatar, iv_avatar)
            // Nickname falls back to userName, then to an empty string, which save later rejects.
            nickname = if (!TextUtils.isEmpty(homePageInfoVo.nickname)) {
                homePageInfoVo.nickname
            } else if (!TextUtils.isEmpty(homePageInfoVo.userName)) {
                homePageInfoVo.userName
            } else {
                ""
            }
            tv_nickname.setText(nickname)
            // gender was just copied from the extra, so a known gender is shown, and an unknown
            // one leaves the label untouched.
            if (gender != null) {
                if (homePageInfoVo.gender == 0) {
                    tv_gender.text = "女"
                } else {
                    tv_gender.text = "男"
                }
            }
            tv_age.text = homePageInfoVo.age.toString()
            tv_desc.setText(homePageInfoVo.sig.toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {


        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful CHOOSE_REQUEST result is handled. A cancelled selection leaves avatar
        // and the image unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                selectList = PictureSelector.obtainMultipleResult(data)
                // Every selected item is loaded into the same iv_avatar, so the last one stays on
                // screen.
                for (media in selectList) {
                    GlideUtils.getInstance().loadImage(activity, media.compressPath, iv_avatar);
                    LogUtils.d(tag, "压缩---->" + media.compressPath);
                    LogUtils.d(tag, "原图---->" + media.path);
                    LogUtils.d(tag, "裁剪---->" + media.cutPath);
                }

                // 已压缩的取压缩路径，否则取原图路径
                val list: ArrayList<String> = ArrayList()
                for (selectBean in selectList) {
                    list.add(if (selectBean.isCompressed) {
                        selectBean.compressPath
                    } else {
                        selectBean.path
                    })
                }
                // Starts the upload. avatar itself changes only later, in the upload's completion
                // callback.
                upload(list)
            }
        }
    }

    override fun setListener() {
        title_left_view.setOnClickListener { finish() }
        // Hides the keyboard, then asks for storage read permission. A denial does nothing, and a
        // grant opens the image selector.
        iv_avatar.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(Consumer<Boolean> { granted ->
                    if (granted) {
                        PicSelectUtils.onPictureSelector(
                            this,
                            null,
                            PictureMimeType.ofImage(),
                            1,
                            false,
                            false,
                            true,
                            false,
                            true
                        )
                    }
                })
        }
        // Same flow as tapping iv_avatar, so the whole avatar row also opens the selector.
        layout_avatar.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(Consumer<Boolean> { granted ->
                    if (granted) {
                        PicSelectUtils.onPictureSelector(
                            this,
                            null,
                            PictureMimeType.ofImage(),
                            1,
                            false,
                            false,
                            true,
                            false,
                            true
                        )
                    }
                })
        }
        rel_age.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            // Once age is non-zero, whether from the extra or a picked date, the picker is refused
            // with a toast.
            if (age != 0) {
                ToastUtils.showLong("性别或年龄完成设定后，不可修改")
                return@setOnClickListener
            }
            initTimePicker()
            pvTime?.show()
        }
        rel_gender.setOnClickListener {
            // A gender already set, from the extra or the dialog, blocks changes. The dialog
            // callback sets the field and label together.
            if (gender != null) {
                ToastUtils.showLong("性别或年龄完成设定后，不可修改")
                return@setOnClickListener
            }
            DialogGender(this, object : DialogGender.SelectGender {
                override fun onGenderSelected(gender: Int) {
                    this@UserEditActivity.gender = gender
                    if (gender == 0) tv_gender.text = "女" else tv_gender.text = "男"
                }
            })
        }
        tv_save.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            // The nickname loses all spaces, inner ones too, before the length check. For example,
            // " a b " becomes "ab", which has length 2 and passes. The signature is only trimmed.
            nickname = tv_nickname.text.toString().trim().replace(" ", "")
            val desc = tv_desc.text.toString().trim()
            if (TextUtils.isEmpty(nickname)) {
                ToastUtils.showLong("请输入昵称")
                return@setOnClickListener
            }
            // The length bounds are 2 to 8 after spaces are removed. For example, "abcdefghi" has
            // length 9 and is rejected.
            if (nickname!!.length < 2) {
                ToastUtils.showLong("昵称长度为2-8个字符")
                return@setOnClickListener
            }
            if (nickname!!.length > 8) {
                ToastUtils.showLong("昵称长度为2-8个字符")
                return@setOnClickListener
            }
            // The checks run in order, and the first failure shows its toast and stops the save.
            if (gender == null) {
                ToastUtils.showLong("请选择性别")
                return@setOnClickListener
            }
            if (age == 0) {
                ToastUtils.showLong("请选择年龄")
                return@setOnClickListener
            }
            // Sends avatar as it stands at this moment. gender!! is non-null here because of the
            // check above.
            personalPresenter.updateUserInfo(avatar, nickname, gender!!, desc,
                birthday,
                object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.showShort(e.message)
                    }

                    override fun onSuccess(`object`: Any) {
                        ToastUtils.showShort("修改成功")
                        // Nickname and avatar are written to SPUtils only after the server reports
                        // success.
                        SPUtils.getInstance().put(SpConfig.NICKNAME, nickname)
                        SPUtils.getInstance().put(SpConfig.AVATAR, avatar)
                        // Result code 201 tells the caller that the profile changed.
                        setResult(201)
                        finish()
                    }
                })
        }
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_name.setText("编辑资料")
    }

    /**
     * 七牛云保存头像
     */
    fun upload(list: List<String>) {
        // The completion handler is only set for a non-empty list, but the token request below
        // runs in either case.
        if (list.isNotEmpty()) {
            val dialog = mProgressDialog.dialog
            // pd is set only when the shared dialog is a ProgressDialog. Otherwise every show and
            // dismiss call below is skipped.
            val pd: ProgressDialog? = if (dialog is ProgressDialog) dialog else null
            pd?.setMessage("上传中...")
            pd?.setCancelable(true)
            UploadQiNiuManager.getInstance()
                .setMoreUpCompletionHandler(object : UploadQiNiuManager.MoreUpCompletionHandler {
                    override fun progress(percent: Double) {
                        // The dialog is shown on the first progress callback and then left open
                        // until completion or failure.
                        if (pd != null && !pd.isShowing) {
                            pd.show()
                        }
                    }

                    override fun complete(
                        qiNiuTokenBean: QiniuTokenBean,
                        extendData: String?,
                        isEnd: Boolean
                    ) {
                        // Only a completion with isEnd set closes the dialog and replaces the
                        // avatar.
                        if (isEnd) {
                            pd?.dismiss()
                            // The new avatar URL is urlPrefix followed by key. For example, prefix
                            // "p/" and key "k.jpg" give "p/k.jpg".
                            avatar = qiNiuTokenBean.urlPrefix + qiNiuTokenBean.key
                        }
                    }

                    // Failure shows the upload error and closes the dialog, and avatar keeps its
                    // previous value.
                    override fun onFailure(error: ResponseInfo) {
                        ToastUtils.showLong(error.error)
                        pd?.dismiss()
                    }
                })
        }
        // Requests upload tokens for the listed paths under the USER_AVATAR key prefix, using the
        // same mProgressDialog as the save request.
        UploadQiNiuManager.getInstance().getQiNiuUploadTokenList(
            mProgressDialog,
            true,
            true,
            list,
            UploadFilePrefixEnum.USER_AVATAR.keyPrefix
        )

    }
}
