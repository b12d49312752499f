/*
 * Builds a new UserPresenter on every call, usable wherever a () -> UserPresenter is needed.
 */
package com.taltaza.taltaza.utils.ui_utile

import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter

internal object LikeViewUtilsUserPresenterInitializer : () -> UserPresenter {
    override fun invoke(): UserPresenter {
        return UserPresenter()
    }

}
