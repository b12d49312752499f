/*
 * Shows the anchor agreement page by loading the fixed BaseUrl.ANCHOR_AGREEMENT_URL into the
 * layout's web view. The back arrow closes the screen. The next button hands off to the shared
 * IdentityAuthClickListener, which opens identity authentication.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.view.View
import android.widget.ImageView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import kotlinx.android.synthetic.main.activity_anchor_agreement.*
import com.taltaza.taltaza.http.BaseUrl

class AnchorAgreementActivity : BaseActivity() {

    override fun initView() {

    }

    override fun isOpenNoWork(): Boolean = false

    override fun getLayoutID(): Int {
        return R.layout.activity_anchor_agreement

    }

    override fun initData() {
        webView.loadUrl(BaseUrl.ANCHOR_AGREEMENT_URL)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The same listener object is reused here rather than creating a new one, so its behaviour
        // is defined in one place.
        tv_next.setOnClickListener(IdentityAuthClickListener)
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.icon_return_black)
        title_name.text = "主播协议"
    }


}
