/*
 * Lets the user report someone with the REPORT_LIVE report type, either by typing a reason or by
 * picking one of the categories read from a string array and shown in a two-column grid. Category
 * taps keep a single check flag set across the ReportBean list that the adapter shares. Confirm
 * prefers trimmed typed text, falls back to the checked category, and otherwise only shows a
 * prompt. Requests go through SystemPresenter.reportUser. The dialog closes on success, on cancel,
 * or on a touch outside the content.
 */
package com.taltaza.taltaza.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.adapter.ReportAdapter
import com.taltaza.taltaza.bean.common.ReportBean
import com.taltaza.taltaza.enums.ReportEnum
import com.taltaza.taltaza.helper.RecyclerViewHelper
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.taltaza.taltaza.mvp.present.SystemPresenter

/**
 * 举报对话框
 */
class DialogLiveReport(context: Context, var userId: Long) : BaseDialog(
    context, R.style.MyDialog
) {

    private val systemPresenter by lazy {
        SystemPresenter()
    }

    init {
        initView(context)
    }

    /**
     * 用户举报
     *
     * @param content
     */
    private fun userReport(content: String, userId: Long, reportType: Int) {
        // Both kinds of reason use the REPORT_LIVE code; on error the message is toasted and the
        // dialog stays open so the user can try again.
        systemPresenter.reportUser(content, userId, reportType, object : SimpleCallBack<Any>() {
            override fun onError(e: ApiException) {
                ToastUtils.showShort(e.message.toString())
            }

            override fun onSuccess(response: Any) {
                ToastUtils.showShort("举报成功")
                dismiss()
            }
        })
    }

    private fun initView(context: Context) {
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_live_report, null)
        )
        // 外层布局
        findViewById<ScrollView>(R.id.layout_view).setOnTouchListener(View.OnTouchListener { _, _ ->
            dismiss()
            // Returning true consumes the touch, so any touch that reaches the outer scroll view
            // closes the dialog; the inner view's empty click listener takes taps inside the
            // content.
            true
        })

        // 内层布局
        findViewById<RelativeLayout>(R.id.layout_child_view).setOnClickListener(
            View.OnClickListener v@{
            })
        // 创建举报分类列表
        val reportBeans: MutableList<ReportBean> = ArrayList()

        // Each string of the array becomes one unchecked category, in array order.
        val resources = getContext().resources.getStringArray(R.array.report_menu)
        for (resource in resources) {
            reportBeans.add(ReportBean(resource))
        }
        // Adapter
        val adapter: BaseQuickAdapter<ReportBean, BaseViewHolder> = ReportAdapter(reportBeans, "live")
        RecyclerViewHelper.initRecyclerViewG(
            getContext(),
            findViewById<RecyclerView>(R.id.mRecyclerView),
            adapter,
            2
        )
        // 监听点击事件
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            val data = baseAdapter.getItem(position) as ReportBean
            // Single choice: every flag is cleared before the tapped item is set, so tapping the
            // second and then the fourth category leaves only the fourth checked.
            for (datum in reportBeans) {
                datum.check = false
            }
            data.check = true
            baseAdapter.notifyDataSetChanged()
        }

        // 确定
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val etReason: EditText = findViewById<View>(R.id.et_content) as EditText
            var input = etReason.text.toString()
            // Surrounding spaces are trimmed, so input made only of spaces counts as empty. Any typed text
            // takes priority over a list choice.
            input = input.trim()
            if (!TextUtils.isEmpty(input)) {
                // 手动输入的原因
                userReport(input, userId, ReportEnum.REPORT_LIVE.getCode())
            } else {
                // The item click handler leaves at most one entry checked, so the first match is
                // the chosen category.
                val checkedBeans: List<ReportBean> =
                    reportBeans.filter { it.check }.toList()
                if (checkedBeans.isNotEmpty()) {
                    // 列表中选择的原因
                    userReport(checkedBeans[0].text, userId, ReportEnum.REPORT_LIVE.getCode())
                } else {
                    // With no text and no selection, nothing is sent and the dialog remains open.
                    ToastUtils.showLong("请选择或输入内容")
                }
            }
        }
        // 取消
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        initWindow()
    }
}
