package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.taltaza.taltaza.R
import com.umeng.socialize.bean.SHARE_MEDIA
import unnamed.ShareMoneyListener

/**
 * Bottom share sheet of the invite ("share to earn") link. It shows the user's invite code
 * [sysCode]; each platform button hands the listener the link to share and the platform: the
 * WeChat link [wxUrl] for WeChat and Moments, the web link [url] for QQ and QZone. The sheet
 * stays open while sharing (the caller dismisses it on the share result). Cancel or a tap on the
 * background closes it. Constructing it shows it.
 */
class ShareMakeMoneyDialog(
    context: Context,
    var wxUrl: String?,
    var url: String?,
    var sysCode: String,
    var listener: ShareMoneyListener?
) : Dialog(context, R.style.MyNewAlertDialog) {

    init {
        initView(context)
    }

    private fun initWindow() {
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
        setCanceledOnTouchOutside(false)
        show()
    }

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_share_make_money, null))

        findViewById<LinearLayout>(R.id.layout_view).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_code).text = "我的邀请码：$sysCode"

        findViewById<TextView>(R.id.tv_wechat).setOnClickListener {
            listener?.onShareMakeMoney(wxUrl, SHARE_MEDIA.WEIXIN)
        }
        findViewById<TextView>(R.id.tv_wechat_circle).setOnClickListener {
            listener?.onShareMakeMoney(wxUrl, SHARE_MEDIA.WEIXIN_CIRCLE)
        }
        findViewById<TextView>(R.id.tv_qq).setOnClickListener {
            listener?.onShareMakeMoney(url, SHARE_MEDIA.QQ)
        }
        findViewById<TextView>(R.id.tv_qzone).setOnClickListener {
            listener?.onShareMakeMoney(url, SHARE_MEDIA.QZONE)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }

        initWindow()
    }
}
