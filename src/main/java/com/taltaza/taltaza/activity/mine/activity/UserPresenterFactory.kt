/*
 * Supplies new UserPresenter instances, used as the lazy initializer for the presenter.
 */
package com.taltaza.taltaza.activity.mine.activity

import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter

internal object UserPresenterFactory : () -> UserPresenter {
    override fun invoke(): UserPresenter {
        return UserPresenter()
    }
}
