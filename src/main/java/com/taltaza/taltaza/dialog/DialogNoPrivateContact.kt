package com.taltaza.taltaza.dialog

import android.content.Context

/**
 * The same "no private contact" notice as [DialogNoContact], shown from the private chat.
 * Constructing it shows it.
 */
class DialogNoPrivateContact(context: Context?) : DialogNoContact(context)
