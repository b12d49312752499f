/*
 * Builds a menu dialog anchored at the bottom, with one or two text options and a cancel row, and
 * shows it as soon as it is constructed. The constructor stores the texts and the listener. The
 * init block then runs initView, which fills and wires the rows and ends by calling initWindow;
 * that sizes the window and calls show(). Both option rows report to the same listener with the
 * tapped TextView, and every tap path ends in dismiss().
 */
package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.taltaza.taltaza.R

// 弹窗关闭时不做任何处理
private object NoOpMenuDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {}
}

class DialogMenuOption(context: Context,
                       msg1: String?,
                       msg2: String?,
                       listener: View.OnClickListener): Dialog(context, R.style.MyNewAlertDialog) {

    /**
     * These property initializers run before the init block only because they are declared above
     * it. If init were moved higher, these initializers would run after initView and reset msg1
     * and msg2 to null.
     */
    var msg1: String? = null
    var msg2: String? = null
    var listener: View.OnClickListener = listener

    init{
        this.msg1 = msg1
        this.msg2 = msg2
        initView(context)
    }

    /**
     * 初始化弹窗的位置和大小
     */
    private fun initWindow() {
        // The window is MATCH_PARENT on both axes, so the inflated root covers the whole screen
        // and acts as the shaded area. Outside touches are therefore handled by the layout_view
        // click, not by the dialog's own outside-touch cancelling.
        val dialogWindow = window!!
        dialogWindow.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow.attributes

        lp.width = WindowManager.LayoutParams.MATCH_PARENT //设置宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT

        dialogWindow.attributes = lp
        setCanceledOnTouchOutside(false) // 点击外部不取消

        setOnDismissListener(NoOpMenuDismissListener)

        show()
    }

    /**
     * 视图初始化
     */
    private fun initView(context: Context) {

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_menu, null) //设置加载视图
        setContentView(view)

        findViewById<TextView>(R.id.tv_menu1).text = msg1

        // TextUtils.isEmpty treats null and "" alike, so either value hides the second row and its
        // divider, leaving a menu with a single option.
        if(TextUtils.isEmpty(msg2)){
            findViewById<View>(R.id.line1).visibility = View.GONE
            findViewById<TextView>(R.id.tv_menu2).visibility = View.GONE
        }else{
            findViewById<View>(R.id.line1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_menu2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_menu2).text = msg2
        }

        //阴影部分退出
        findViewById<LinearLayout>(R.id.layout_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }
        })

        //取消
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }
        })

        //点击事件
        findViewById<TextView>(R.id.tv_menu1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The listener runs before dismiss() and receives the tapped TextView, so it can
                // tell tv_menu1 from tv_menu2 by view id.
                listener.onClick(p0)
                dismiss()
            }
        })

        //点击事件
        findViewById<TextView>(R.id.tv_menu2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener.onClick(p0)
                dismiss()
            }
        })

        initWindow()

    }

}
