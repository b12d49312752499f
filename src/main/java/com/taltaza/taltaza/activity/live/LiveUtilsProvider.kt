/*
 * Factory function that builds a new LiveUtils each time it is invoked.
 */
package com.taltaza.taltaza.activity.live

import com.taltaza.taltaza.utils.LiveUtils

object LiveUtilsProvider : () -> LiveUtils {
    override fun invoke() = LiveUtils()
}
