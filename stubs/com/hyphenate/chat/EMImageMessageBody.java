/*
 * Stand-in for the Hyphenate chat SDK's EMImageMessageBody (com.hyphenate.chat): an image file payload.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(File imageFile) {
        super(imageFile == null ? null : imageFile.getAbsolutePath());
    }

    @Override
    EMMessageBody copy() {
        return fillCopy(new EMImageMessageBody(new File(localUrl)));
    }

    @Override
    public String toString() {
        return "image:" + fileName;
    }
}
