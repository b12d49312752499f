/*
 * Stand-in for the Hyphenate chat SDK's EMVideoMessageBody (com.hyphenate.chat): a video file payload
 * with a thumbnail file and its length in seconds.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final int duration;
    private final long fileLength;
    String localThumb;
    String thumbnailUrl = "";

    public EMVideoMessageBody(String videoFilePath, String thumbPath, int duration, long videoFileLength) {
        super(videoFilePath);
        this.localThumb = thumbPath == null ? "" : thumbPath;
        this.duration = duration;
        this.fileLength = videoFileLength;
    }

    @Override
    EMMessageBody copy() {
        EMVideoMessageBody copy = fillCopy(new EMVideoMessageBody(localUrl, localThumb, duration, fileLength));
        copy.thumbnailUrl = thumbnailUrl;
        if (thumbnailUrl.startsWith("file:")) {
            copy.localThumb = new File(java.net.URI.create(thumbnailUrl)).getAbsolutePath();
        }
        return copy;
    }

    @Override
    public String toString() {
        return "video:" + fileName + "," + duration + "s";
    }
}
