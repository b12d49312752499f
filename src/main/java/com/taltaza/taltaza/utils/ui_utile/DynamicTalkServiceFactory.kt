package com.taltaza.taltaza.utils.ui_utile

import unnamed.DynamicTalkService

/**
 * Factory that builds a new DynamicTalkService on every call and never hands out a shared one.
 */
internal object DynamicTalkServiceFactory : () -> DynamicTalkService {
    override fun invoke(): DynamicTalkService {
        return DynamicTalkService()
    }
}
