/*
 * Opens the profile screen for an item's user when that item's nickname view is tapped in a list
 * of UserAngelBean rows. Taps on any other child view are ignored.
 */
package com.taltaza.taltaza.activity.personal.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.home.UserAngelBean
import com.taltaza.taltaza.utils.ProfileActivityUtils

internal object AngelItemClickListener : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val bean = adapter.getItem(position) as UserAngelBean
        when (view.id) {
            R.id.tv_nickname -> {
                // Nothing happens when userId is null; otherwise it is converted with toLong
                // before being passed on.
                bean.userId?.let { ProfileActivityUtils.startProfileActivity(it.toLong()) }
            }
            else -> {
            }
        }
    }
}
