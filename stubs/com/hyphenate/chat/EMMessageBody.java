/*
 * Stand-in for the Hyphenate chat SDK's EMMessageBody (com.hyphenate.chat): the payload of a message.
 * Here it also knows how to copy itself for the recipient's side of the in-process server.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
    /** The recipient's copy of this body. */
    abstract EMMessageBody copy();
}
