/*
 * Lets an anchor view and edit a private contact made of a price in diamonds plus a WeChat and/or
 * QQ id. initData fetches the stored values through LevelPresenter and fills the three fields.
 * initView installs a watcher that wipes bad leading characters, and a stream over all three
 * fields that enables the title-bar submit button only while the input is valid. A tap on submit
 * reads the fields and sends them back through the presenter, and the screen closes on success;
 * the isEditable flag, set by that stream, gates the click handler.
 */
package com.taltaza.taltaza.activity.mine.activity.anchor

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.bean.live.PrivateContactVo
import com.taltaza.taltaza.config.DataConfig
import com.taltaza.taltaza.helper.PreferenceHelper

import java.util.concurrent.TimeUnit

import com.zhouyou.http.exception.ApiException
import com.jakewharton.rxbinding2.view.RxView
import unnamed.LevelPresenter
import io.reactivex.Observable
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.jakewharton.rxbinding2.widget.RxTextView

/**
 * 主播端私密联系方式
 */
class AnchorContactActivity :BaseActivity(){

    /**
     * Starts false and turns true on the combined stream's first emission. RxTextView.textChanges
     * emits each field's current text on subscribe, so it is true as soon as initView has run.
     */
    private var isEditable = false

    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.icon_return_black)
        findViewById<TextView>(R.id.title_name).text = "私密联系方式"
        findViewById<TextView>(R.id.title_text_right).text = "提交"
        // The submit button starts disabled and grey; the stream in initView and the loaded
        // contact later decide its state.
        findViewById<TextView>(R.id.title_text_right).isEnabled=false
        findViewById<TextView>(R.id.title_text_right).setTextColor(ContextCompat.getColor(this,R.color.gary_9b))
    }
    @SuppressLint("CheckResult")
    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener {
            finish()
        }
        // throttleFirst passes the first click and drops any more for two seconds, so a fast
        // double tap sends one request. A disabled view delivers no clicks, so the button state
        // set elsewhere also gates this handler.
        RxView.clicks(findViewById<TextView>(R.id.title_text_right)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            if (isEditable){
                // toLongOrNull gives null for empty text or a number beyond Long range, e.g.
                // "99999999999999999999", and the handler then returns without sending anything.
                val privatePrice = findViewById<EditText>(R.id.et_diamond_num).text.toString().toLongOrNull() ?: return@subscribe
                val wx = findViewById<EditText>(R.id.et_wechat).text.toString().trim()
                val qq = findViewById<EditText>(R.id.et_qq).text.toString().trim()
                setUserPrivateContact(privatePrice,wx,qq)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        findViewById<EditText>(R.id.et_diamond_num).hint = "晶钻数（不得少于${DataConfig.privateContactMinPrice}晶钻）"
        findViewById<EditText>(R.id.et_diamond_num).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Text starting with "0" or "." is wiped, e.g. typing "0" or pasting "05" leaves
                // the field empty. setText re-enters this watcher with empty text, which matches
                // neither branch, so it does not loop.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().startsWith("0")){
                    findViewById<EditText>(R.id.et_diamond_num).setText("")
                }else if (!TextUtils.isEmpty(s.toString()) && s.toString().startsWith(".")){
                    findViewById<EditText>(R.id.et_diamond_num).setText("")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        val diamondObservable = RxTextView.textChanges(findViewById<EditText>(R.id.et_diamond_num))
        val wechatObservable = RxTextView.textChanges(findViewById<EditText>(R.id.et_wechat))
        val qqObservable = RxTextView.textChanges(findViewById<EditText>(R.id.et_qq))
        // Recomputes validity on every change: the price must be non-empty and, parsed as Long (0
        // if unparsable), at least privateContactMinPrice, and WeChat or QQ must be non-empty.
        // With a minimum of 100, price "150", WeChat "" and QQ "123" gives true; price "50" gives
        // false whatever the ids.
        val observable = Observable.combineLatest(diamondObservable, wechatObservable, qqObservable,
                { p1,  p2,  p3 ->
                    (!TextUtils.isEmpty(p1.toString()) && (p1.toString().toLongOrNull() ?: 0L) >= DataConfig.privateContactMinPrice)
                            && (!TextUtils.isEmpty(p2) || !TextUtils.isEmpty(p3))
                })
        observable.subscribe{
            isEditable = true
            // Valid input makes the button enabled and dark, anything else disabled and grey.
            findViewById<TextView>(R.id.title_text_right).isEnabled=it
            if (it)
                findViewById<TextView>(R.id.title_text_right).setTextColor(ContextCompat.getColor(findViewById<TextView>(R.id.title_text_right).context,R.color.black_33))
            else
                findViewById<TextView>(R.id.title_text_right).setTextColor(ContextCompat.getColor(findViewById<TextView>(R.id.title_text_right).context,R.color.gary_9b))
        }

    }

    override fun initData() {
        getUserPrivateContact()
    }

    override fun isOpenNoWork(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return  R.layout.activity_author_contact
    }

    private val levelPresenter: LevelPresenter by lazy{
        LevelPresenter()
    }
    /**
     *主播端获取私密联系方式
     */
    private fun getUserPrivateContact(){
        levelPresenter.getUserPrivateContact(PreferenceHelper.userId(),object : SimpleCallBack<PrivateContactVo>(){
            override fun onSuccess(result: PrivateContactVo?) {
                runOnUiThread {
                    // Each field is filled only when its stored value is present, so a null or 0
                    // price and an empty id leave their fields as they are. Each setText also
                    // fires the stream from initView, and the block below then sets the button
                    // state again.
                    result?.let {
                        if( it.privatePrice!=null &&it.privatePrice!=0L){
                            findViewById<EditText>(R.id.et_diamond_num).setText("${it.privatePrice}")
                        }
                        if (it.privateWx!=null &&!TextUtils.isEmpty(it.privateWx)){
                            findViewById<EditText>(R.id.et_wechat).setText("${it.privateWx}")
                        }
                        if (it.privateQq!=null&& !TextUtils.isEmpty(it.privateQq)){
                            findViewById<EditText>(R.id.et_qq).setText("${it.privateQq}")
                        }
                        // Grey when the stored contact is incomplete (no price, or neither WeChat
                        // nor QQ), dark otherwise; the button is disabled when grey and enabled when dark.
                        if (it.privatePrice==null || it.privatePrice==0L || (it.privateWx==null || TextUtils.isEmpty(it.privateWx)) &&  (it.privateQq==null || TextUtils.isEmpty(it.privateQq))){
                            findViewById<TextView>(R.id.title_text_right).isEnabled=false
                            findViewById<TextView>(R.id.title_text_right).setTextColor(ContextCompat.getColor(findViewById<TextView>(R.id.title_text_right).context,R.color.gary_9b))
                        }else{
                            findViewById<TextView>(R.id.title_text_right).isEnabled=true
                            findViewById<TextView>(R.id.title_text_right).setTextColor(ContextCompat.getColor(findViewById<TextView>(R.id.title_text_right).context,R.color.black_33))
                        }
                    }
                }
            }

            override fun onError(e: ApiException) {
                // The fields keep their current text, and the button state is left to the stream
                // from initView.
                ToastUtils.showShort(e.message)
            }
        })
    }

    /***
     * 主播端私密联系方式
     * @param privatePrice 价格(晶钻)
     * @param wx 微信
     * @param qq QQ
     */
    private fun setUserPrivateContact(privatePrice:Long, wx:String,qq:String){
        levelPresenter.setUserPrivateContact(privatePrice, wx, qq,object : ProgressDialogCallBack<Any>(progressDialogSupplier,true,true){
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
            }
            override fun onSuccess(o: Any?) {
                runOnUiThread {
                    ToastUtils.showShort("设置私密联系方式成功")
                }
                // finish() runs right after the toast is posted, so a successful save closes the
                // screen.
                finish()
            }
        })
    }
}
