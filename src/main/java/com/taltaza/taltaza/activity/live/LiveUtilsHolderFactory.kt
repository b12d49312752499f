package com.taltaza.taltaza.activity.live

import unnamed.LiveUtilsHolder

/**
 * Each invoke builds a fresh LiveUtilsHolder, so no instance is cached or shared.
 */
object LiveUtilsHolderFactory : () -> LiveUtilsHolder {
    override fun invoke(): LiveUtilsHolder = LiveUtilsHolder()
}
