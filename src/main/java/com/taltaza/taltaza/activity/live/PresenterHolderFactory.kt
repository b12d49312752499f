/*
 * Supplies a new PresenterHolder on each invocation.
 */
package com.taltaza.taltaza.activity.live

import unnamed.PresenterHolder

object PresenterHolderFactory : () -> PresenterHolder {
  override fun invoke(): PresenterHolder = PresenterHolder()
}
