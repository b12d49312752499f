/*
 * Receives the chat client's connection callbacks and does nothing on connect or disconnect.
 */
package com.taltaza.taltaza.fragment.main_fragment

import com.hyphenate.EMConnectionListener

internal class ConnectionStateListener : EMConnectionListener {
    override fun onConnected() {
    }

    override fun onDisconnected(error: Int) {
    }
}
