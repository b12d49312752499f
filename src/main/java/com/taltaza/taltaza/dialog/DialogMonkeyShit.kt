/*
 * Shows a full-screen dialog with bottom gravity, where the user picks text, voice or video, may
 * tick a location box, and submits through MonkeyShitPresenter. Constructing the dialog wires the
 * views, shows the window, then asks the presenter for the remaining count and writes it into
 * tv_monkey_shit_number. The radio group keeps the chosen type in the type field, and the confirm
 * button reads that field together with the location checkbox when it sends. Both server callbacks
 * post their UI work through ThreadUtils.runOnUiThread, and only a successful send closes the
 * dialog.
 */
package com.taltaza.taltaza.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.aliyun.svideo.common.utils.FastClickUtil
import com.aliyun.svideo.common.utils.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.money_shit.MonkeyShitLimitVo
import com.taltaza.taltaza.enums.ResourceTypeEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.utils.GDMapLocation
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhouyou.http.exception.ApiException
import unnamed.MonkeyShitPresenter
import com.zhouyou.http.callback.SimpleCallBack

// 弹窗关闭时不做任何处理
private object NoOpMonkeyDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {}
}

// 内层布局只吃掉点击，不触发外层的关闭
private object NoOpMonkeyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}

class DialogMonkeyShit(context: Context): Dialog(context, R.style.MyNewAlertDialog) {

    /**
     * Defaults to TEXT, so a send without touching the radio group goes out as text. This field
     * and the lazy presenter sit above init because initView, run from init, reads both, and a
     * delegate declared below init would not yet exist.
     */
    private var type = ResourceTypeEnum.TEXT.value
    private val monkeyShitPresenter by lazy { MonkeyShitPresenter() }

    init{
        initView(context)
    }

    /**
     * 初始化弹窗的位置和大小
     */
    private fun initWindow() {

        val dialogWindow = window!!
        dialogWindow.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT //设置宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow.attributes = lp
        setCanceledOnTouchOutside(false) // 点击外部不取消

        setOnDismissListener(NoOpMonkeyDismissListener)

        show()
    }

    private fun getMonkeyShitLimitCount(){
        monkeyShitPresenter.queryLimitCount(object : SimpleCallBack<MonkeyShitLimitVo>() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(limit: MonkeyShitLimitVo?){
                ThreadUtils.runOnUiThread(Runnable {
                    if(null != limit){
                        // A missing limitCount counts as 0 and negative values are clamped, so -3
                        // is shown as 0. A null response leaves the label unchanged.
                        var count = limit.limitCount ?: 0
                        if(count < 0){
                            count = 0
                        }
                        findViewById<TextView>(R.id.tv_monkey_shit_number).text = "今天剩余${count}次冒泡机会"
                    }
                })
            }
            override fun onError(af: ApiException?) {
                ThreadUtils.runOnUiThread(Runnable {
                    ToastUtils.showShort(af?.message)
                })
            }
        })
    }

    /**
     * 视图初始化
     */
    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_monkey_shit, null) //设置加载视图
        setContentView(view)

        //阴影部分退出
        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }
        })

        findViewById<RelativeLayout>(R.id.layout_child).setOnClickListener(NoOpMonkeyClickListener)

        //关闭弹窗
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener { dismiss() }

        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
               // Any id other than rb_msg and rb_voice maps to VIDEO, including -1, which
               // RadioGroup reports when its selection is cleared.
               when(checkedId){
                    R.id.rb_msg -> {
                        type = ResourceTypeEnum.TEXT.value
                    }
                   R.id.rb_voice -> {
                       type = ResourceTypeEnum.VOICE.value
                   }
                   else -> {
                       type = ResourceTypeEnum.VIDEO.value
                   }
               }
            }
        })

        // A ticked location sends the city: start locating, as the dynamic release screen does.
        findViewById<CheckBox>(R.id.cb_location).setOnCheckedChangeListener { _, checked ->
            if (checked) RxPermissions(context as FragmentActivity)
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe { granted -> if (granted) GDMapLocation.getInstance().initLocation() }
        }

        //发送冒泡
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Taps that FastClickUtil reports as too fast are ignored entirely, with no toast.
            if(!FastClickUtil.isFastClick()){
                // Only an anchorType of 2 may send voice or video. Any other user who picked a
                // type other than text gets a toast, and nothing is sent.
                if(PreferenceHelper.anchorType() != 2){
                    if(type != ResourceTypeEnum.TEXT.value){
                        ToastUtils.showShort("暂时只有主播才可以邀请语音聊天和视频聊天")
                        return@setOnClickListener
                    }
                }
                // The location flag is read when confirm is tapped, not when the box was ticked,
                // so unticking the box before sending sends without location.
                monkeyShitPresenter.sendMonkeyShit((type), findViewById<CheckBox>(R.id.cb_location).isChecked, object : SimpleCallBack<Any>() {
                    override fun onSuccess(o: Any?){
                        ThreadUtils.runOnUiThread(Runnable {
                            ToastUtils.showShort("成功")
                        })
                        // The dialog closes only on success. On error it stays open with the
                        // server message shown in a toast, so the user can try again.
                        dismiss()
                    }
                    override fun onError(af: ApiException?) {
                        ThreadUtils.runOnUiThread(Runnable {
                            ToastUtils.showShort(af?.message)
                        })
                    }
                })

            }
        }

        initWindow()

        // The count request is sent after show(), so the label keeps its inflated text until a
        // successful response replaces it, and keeps it if the request fails.
        getMonkeyShitLimitCount()

    }

}
