/*
 * Shows a text-only posting screen: initView hides the location, picture and voice buttons, so
 * only the text field and the keyboard button stay usable. Tapping the right title text copies the
 * field into the content property, releaseContent checks it through ReleaseUtils, and insertTalk
 * builds a TalkVo and passes it to ReleasePresenter. The presenter hands back an Observable
 * through RequstCallBack, and this screen subscribes to it with a progress subscriber that shows a
 * toast and closes the activity on success. Keyboard pop-ups, taps on the field and the keyboard
 * button each collapse the voice panel first.
 */
package com.taltaza.taltaza.activity.release

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.dynamic.TalkVo
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.utils.ReleaseUtils
import com.taltaza.taltaza.widget.ReleaseLocationView
import com.taltaza.taltaza.widget.SoftKeyboardSizeWatchLayout
import com.taltaza.taltaza.widget.VoiceLayout
import com.zhouyou.http.model.ApiResult
import com.taltaza.taltaza.mvp.present.release_present.ReleasePresenter
import unnamed.RequstCallBack
import com.zhouyou.http.exception.ApiException
import io.reactivex.Observable
import com.zhouyou.http.subsciber.ProgressSubscriber
import io.reactivex.Observer

class SecretReleaseActivity : BaseActivity() {

    /**
     * Created on first use, which is the first send, so opening and leaving the screen without
     * posting never builds a presenter.
     */
    private val releasePresenter by lazy {
        ReleasePresenter()
    }

    override fun isOpenNoWork(): Boolean = false

    override fun getLayoutID(): Int {
        return R.layout.activity_release_secret
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }

        })
        // The root layout reports soft keyboard changes; the voice panel is hidden whenever the
        // keyboard appears, and closing the keyboard changes nothing.
        findViewById<SoftKeyboardSizeWatchLayout>(R.id.root_view).addOnResizeListener(object :
            SoftKeyboardSizeWatchLayout.OnResizeListener{
            override fun OnSoftPop(height: Int) {
                closeVoiceLayout()
            }

            override fun OnSoftClose() {

            }

         })

        findViewById<AppCompatEditText>(R.id.et_content).setOnClickListener {
            closeVoiceLayout()
        }

        findViewById<AppCompatEditText>(R.id.et_content).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit, including clearing the field, so the edit icon is visible
            // exactly while the field is empty.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(charSequence)) {
                    findViewById<ImageView>(R.id.iv_edit).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_edit).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(editable: Editable?) {
            }

         })

        findViewById<ImageView>(R.id.btn_keyboard).setOnClickListener {
            closeVoiceLayout()
            KeyboardUtils.showSoftInput(findViewById<AppCompatEditText>(R.id.et_content))
        }

        findViewById<TextView>(R.id.title_text_right).setOnClickListener {
            // When isFastClick reports a rapid repeat tap, the tap is dropped, so a quick double
            // tap sends the post at most once.
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            // The text is read at tap time and stored in the property that insertTalk later copies
            // into the TalkVo.
            content = findViewById<AppCompatEditText>(R.id.et_content).text.toString()
            releaseContent()
        }
    }

    override fun initView() {
        findViewById<ReleaseLocationView>(R.id.locationView).visibility = View.GONE
        findViewById<ImageView>(R.id.btn_pic).visibility = View.GONE
        findViewById<ImageView>(R.id.btn_voice).visibility = View.GONE
    }

    override fun initData() {

    }

    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.icon_return_black)
        findViewById<TextView>(R.id.title_name).setText("发布秘密")
        findViewById<TextView>(R.id.title_text_right).setText("发布")

    }

    /**
     * Shared by the keyboard listener, the field tap and the keyboard button; it only hides the
     * panel and never shows it.
     */
    private fun closeVoiceLayout() {
        if (findViewById<VoiceLayout>(R.id.voiceLayout).visibility == View.VISIBLE) {
            findViewById<VoiceLayout>(R.id.voiceLayout).visibility = View.GONE
        }
    }

    /**
     * Holds the text captured at the last send tap; it stays null until the first tap.
     */
    private var content: String? = null

    private fun insertTalk() {
        val talkVo = TalkVo()
        talkVo.userId = PreferenceHelper.userId()
        talkVo.content = content
        // Every post from this screen carries the same fixed dataType and mediaType, and the user
        // id comes from PreferenceHelper.
        talkVo.dataType = 1
        talkVo.mediaType = 0
        // The presenter does not subscribe itself; it returns the request Observable through
        // onRequest, and when that Observable is null nothing is subscribed and nothing happens.
        releasePresenter.sendTalk(1,talkVo,object :RequstCallBack {
            override fun onRequest(type: Int, observable: Observable<Any>?) {
                observable?.subscribe(object :ProgressSubscriber<ApiResult<Any>>(this@SecretReleaseActivity, mProgressDialog, true, true) {
                    // Success shows a long toast and finishes the activity, returning to the
                    // previous screen.
                    override fun onNext(t: ApiResult<Any>) {
                        ToastUtils.showLong("发布成功")
                        finish()
                    }

                    override fun onError(e: ApiException) {
                        // The parent ProgressSubscriber handles the error first, then the
                        // exception message is shown as a short toast; the screen stays open so
                        // the user can retry.
                        super.onError(e)
                        ToastUtils.showShort(e.message)

                    }
                } as Observer<Any>)
            }
        })
    }

    private fun releaseContent() {
        val content = ReleaseUtils.formattingContent(content)
        // When ReleaseUtils.checkContentEmpty returns false, the method returns and no request is
        // made.
        if (!ReleaseUtils.checkContentEmpty(content)) {
            return
        }

        insertTalk()
    }
}
