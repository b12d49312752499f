/*
 * Stand-in for the Hyphenate chat SDK's EMVoiceMessageBody (com.hyphenate.chat): a recorded voice file
 * payload with its length in seconds.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(File voiceFile, int duration) {
        super(voiceFile == null ? null : voiceFile.getAbsolutePath());
        this.length = duration;
    }

    public int getLength() {
        return length;
    }

    @Override
    EMMessageBody copy() {
        return fillCopy(new EMVoiceMessageBody(new File(localUrl), length));
    }

    @Override
    public String toString() {
        return "voice:" + fileName + "," + length + "s";
    }
}
