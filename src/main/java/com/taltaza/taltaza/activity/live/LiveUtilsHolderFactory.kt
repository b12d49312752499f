/*
 * Supplies a new LiveUtils instance on each invocation.
 */
package com.taltaza.taltaza.activity.live

import com.taltaza.taltaza.utils.LiveUtils as LiveUtilsHolder

object LiveUtilsHolderFactory : () -> LiveUtilsHolder {
    override fun invoke(): LiveUtilsHolder = LiveUtilsHolder()
}
