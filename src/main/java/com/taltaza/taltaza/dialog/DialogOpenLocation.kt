/*
 * Shows a full-screen, centred dialog prompting the user to turn on GPS, and displays itself on
 * construction, since init runs initView, which ends with initWindow and show(). Tapping the
 * shaded background or tv_cancel only closes it. tv_open_vip hands the context to GpsUtil.openGPS
 * and then closes it.
 */
package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.utils.GpsUtil

// 弹窗关闭时不做任何处理
private object NoOpLocationDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {}
}

// 内层布局只吃掉点击，不触发外层的关闭
private object NoOpLocationClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}

class DialogOpenLocation(context: Context): Dialog(context, R.style.MyNewAlertDialog) {

    init{
        initView(context)
    }

    /**
     * 初始化弹窗的位置和大小
     */
    private fun initWindow() {
        val dialogWindow = window!!
        // Gravity is CENTER here, but with MATCH_PARENT on both axes the root layout still fills
        // the screen. So layout_view receives every outside tap while outside-touch cancelling is
        // off.
        dialogWindow.setGravity(Gravity.CENTER)
        val lp = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT //设置宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow.attributes = lp
        setCanceledOnTouchOutside(false) // 点击外部不取消

        setOnDismissListener(NoOpLocationDismissListener)

        show()
    }

    /**
     * 视图初始化
     */
    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_open_location, null) //设置加载视图
        setContentView(view)

        //阴影部分退出
        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }
        })

        findViewById<RelativeLayout>(R.id.layout_child).setOnClickListener(NoOpLocationClickListener)

        //暂不开启
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }
        })

        //打开GPS
        findViewById<TextView>(R.id.tv_open_vip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // GpsUtil.openGPS runs before dismiss() and receives the context captured at
                // construction, so that context must still be usable when the button is tapped.
                GpsUtil.openGPS(context)
                dismiss()
            }
        })

        initWindow()

    }

}
