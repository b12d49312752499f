/*
 * Builds a full-screen contact card that shows a nickname, an avatar loaded through GlideUtils,
 * and optional wechat and qq values, each with its own copy button. Constructing the class does
 * all the work: init calls initView, which inflates the layout, fills the views and wires
 * listeners, then calls initWindow, which sizes the window and calls show(). Creating an instance
 * therefore displays it at once. Tapping the outer layout or confirm dismisses. A copy button puts
 * its value on the clipboard, shows a toast and dismisses.
 */
package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.utils.ClipboardUtils
import com.taltaza.taltaza.utils.GlideUtils

/**
 * The text views read these properties once, during init. The copy listeners read wechat and qq
 * when clicked, so reassigning them later changes what is copied but not what is shown.
 */
class DialogChatAuthorContact(context: Context, var nickname:String?, var avatar:String?, var wechat:String?, var qq:String?) : Dialog(context, R.style.MyNewAlertDialog) {


    init {
        initView(context)
    }


    private fun initWindow() {
        val window = window!!
        window.setGravity(Gravity.CENTER)
        val lp = window.attributes
        // Both dimensions are MATCH_PARENT, so the layout's outer view covers the screen and
        // serves as the tap-to-close backdrop.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT  //设置窗口宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT //设置窗口高度
        window.attributes = lp
        // With the window filling the screen there is no outside area, so closing by tap goes
        // through the layout_view listener instead.
        setCanceledOnTouchOutside(false)
        setOnDismissListener(EmptyDismissListener)
        show()
    }

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_chat_author_contact, null))

        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_nickname).text =nickname
        GlideUtils.getInstance().loadImage(context,avatar,findViewById<RoundedImageView>(R.id.iv_avatar))

        // A null or empty value hides both the label and its copy button. A whitespace-only value
        // still counts as present and is shown.
        if (!wechat.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_wechat).text =wechat.toString()
            findViewById<TextView>(R.id.tv_wechat).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_copy_wechat).visibility=View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_wechat).visibility=View.GONE
            findViewById<TextView>(R.id.tv_copy_wechat).visibility=View.GONE
        }

        if (!qq.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_qq).text =qq.toString()
            findViewById<TextView>(R.id.tv_qq).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_copy_qq).visibility=View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_qq).visibility=View.GONE
            findViewById<TextView>(R.id.tv_copy_qq).visibility=View.GONE
        }

        findViewById<TextView>(R.id.tv_copy_wechat).setOnClickListener{
            // This repeats the emptiness check at click time, so a value cleared after
            // construction copies nothing and the dialog stays open.
            if (!TextUtils.isEmpty(wechat)){
                ClipboardUtils.copyText(wechat)
                ToastUtils.showLong("复制成功")
                dismiss()
            }
        }

        findViewById<TextView>(R.id.tv_copy_qq).setOnClickListener{
            if (!TextUtils.isEmpty(qq)){
                ClipboardUtils.copyText(qq)
                ToastUtils.showLong("复制成功")
                dismiss()
            }
        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener{
            dismiss()
        }

        // This runs last so the dialog is shown only after every view is filled and every listener
        // is attached.
        initWindow()
    }

}
