/*
 * Factory function that builds a new LivePresenter each time it is invoked.
 */
package com.taltaza.taltaza.activity.live

import unnamed.LivePresenter

object MessageBeanProvider : () -> LivePresenter {
    override fun invoke() = LivePresenter()
}
