package com.taltaza.taltaza.utils.ui_utile

import com.taltaza.taltaza.mvp.present.DynamicPresenter

/**
 * Factory that builds a new DynamicPresenter on every call and never hands out a shared one.
 */
internal object LikeViewUtilsDynamicPresenter2 : () -> DynamicPresenter {
    override fun invoke(): DynamicPresenter {
        return DynamicPresenter()
    }
}
