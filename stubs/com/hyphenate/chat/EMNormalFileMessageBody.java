/*
 * Stand-in for the Hyphenate chat SDK's EMNormalFileMessageBody (com.hyphenate.chat): any file payload.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMNormalFileMessageBody extends EMFileMessageBody {
    public EMNormalFileMessageBody(File file) {
        super(file == null ? null : file.getAbsolutePath());
    }

    @Override
    EMMessageBody copy() {
        return fillCopy(new EMNormalFileMessageBody(new File(localUrl)));
    }

    @Override
    public String toString() {
        return "file:" + fileName;
    }
}
