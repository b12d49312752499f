/*
 * Stand-in for the Hyphenate chat SDK's EMFileMessageBody (com.hyphenate.chat): a payload backed by a
 * local file. On send the in-process server "uploads" it by copying it into its storage folder (system
 * property hyphenate.stub.storage, default <tmp>/local-im-server) and sets the remote URL to that copy.
 */
package com.hyphenate.chat;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
    String localUrl;
    String remoteUrl = "";
    String fileName;

    EMFileMessageBody(String localPath) {
        this.localUrl = localPath == null ? "" : localPath;
        this.fileName = new File(this.localUrl).getName();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** Copies the shared fields into a recipient-side body: its local file is the server's copy. */
    <T extends EMFileMessageBody> T fillCopy(T copy) {
        copy.remoteUrl = remoteUrl;
        copy.fileName = fileName;
        if (remoteUrl.startsWith("file:")) {
            copy.localUrl = new File(java.net.URI.create(remoteUrl)).getAbsolutePath();
        }
        return copy;
    }
}
