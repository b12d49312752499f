/*
 * Lets the user optionally set a gender with a radio group and a birthday with a date picker, then
 * submits both through UserPresenter.updateGenderAndBirthday. The screen closes when the user
 * skips, when nothing was chosen, or when the request succeeds. birthday changes only in the
 * picker's select callback, and the picker is rebuilt on every tap of the birthday field.
 */
package com.taltaza.taltaza.activity.login

import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.aliyun.svideo.common.utils.DateTimeUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ToastUtils
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.callback.ProgressDialogCallBack
import java.util.Calendar

/**
 *
 * @说明:  选择性别
 */
class ChoseGenderActivity : BaseActivity() {

    override fun isOpenNoWork(): Boolean {
        return false
    }

   private val personalPresenter: UserPresenter by lazy {
        UserPresenter()
    }


    /**
     * Stays null until a date is confirmed in the picker. It then holds the full "yyyy-MM-dd
     * HH:mm:ss" string that is sent to the presenter.
     */
    private var birthday :String? =null

    private var pvTime: TimePickerView? = null

    /**
     * Set from the radio group on submit: 1 for rb_boy, 0 for rb_sex, and -1 when neither is
     * checked.
     */
    private var gender = -1

    //初始化出生日期
    private fun initTimePicker() {
        // Calendar months are zero-based, so 0 is January and 11 is December. The picker opens on
        // selectedDate and only allows days between startDate and endDate.
        val selectedDate = Calendar.getInstance()
        selectedDate.set(2000, 0, 1)

        val startDate = Calendar.getInstance()
        startDate.set(1965, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2000, 11, 31)
        // Runs when returnData is called from the custom layout. It stores the full timestamp and
        // shows only the date part in tv_border. setType below shows year, month and day and hides
        // the hour, minute and second columns.
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
        birthday = DateTimeUtils.getTime(date, "yyyy-MM-dd HH:mm:ss")
            findViewById<TextView>(R.id.tv_border).text = "${DateTimeUtils.getTime(date, "yyyy-MM-dd")}"

        }).setDate(selectedDate).setRangDate(startDate, endDate)
            .setLayoutRes(R.layout.pickerview_custom_lunar, CustomListener { v ->

                val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)
                // tv_finish calls returnData, which fires the select listener, and then dismisses
                // the picker. Cancel only dismisses, so birthday keeps its previous value.
                val ivCancel = v.findViewById<View>(R.id.iv_cancel) as TextView
                tvSubmit.setOnClickListener {
                    pvTime?.returnData()
                    pvTime?.dismiss()
                }
                ivCancel.setOnClickListener { pvTime?.dismiss() }
            }).setType(
                booleanArrayOf(
                    true,
                    true,
                    true,
                    false,
                    false,
                    false
                )
            ).isCenterLabel(false).setDividerColor(
                ContextCompat.getColor(this,
                    R.color.black)
            ).build()
    }

    override fun setListener() {
    }

    override fun setTitle() {
    }

    override fun initView() {
    }

    override fun getLayoutID(): Int {
       return  R.layout.activity_chose_gernder
    }

    override fun initData() {

        // Leaves without sending anything.
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_border).setOnClickListener {
            // The warning appears only before the first pick, and the picker still opens after it.
            if(birthday == null ){
                ToastUtils.showLong("生日完成设定后，不可修改")
            }
            // Because the picker is rebuilt here, it reopens on the default date instead of the
            // last pick.
            initTimePicker()
            pvTime?.show()
        }

        findViewById<TextView>(R.id.tv_join_app).setOnClickListener {
            // checkedRadioButtonId is -1 when nothing is checked, which falls through to the -1
            // branch.
            gender = if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.rb_boy){
                1
            }else if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.rb_sex){
                0
            }else{
                -1
            }
                //直接完成
            if (gender == -1&&  TextUtils.isEmpty(birthday)){
                // With no gender and an empty birthday there is nothing to save, so the screen
                // closes without a request.
                finish()
            }else{
                // Sends the request when either value is set and passes the other as it is: gender
                // -1 or birthday null. On error the message is shown and the screen stays open.
                personalPresenter.updateGenderAndBirthday(gender, birthday,object : ProgressDialogCallBack<Any>(progressDialogSupplier,true, true){
                    override fun onSuccess(result: Any) {
                        finish()
                    }
                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.showShort(e.message)
                    }

                })
            }
        }
    }
}
