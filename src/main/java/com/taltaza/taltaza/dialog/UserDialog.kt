package com.taltaza.taltaza.dialog

import android.content.Context

/**
 * Menu about a post's author, opened from a post's "more" menu: the same report / block menu as
 * [DialogBlock], for [userId]. Constructing it shows it.
 */
class UserDialog(context: Context?, userId: Long) : DialogBlock(context, userId)
