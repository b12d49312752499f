/*
 * Stand-in for the Hyphenate chat SDK's EMConnectionListener (com.hyphenate): told when this device's
 * session to the (in-process) IM server comes up or goes down, with an EMError code.
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
