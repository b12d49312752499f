/*
 * Stand-in for the Qiniu SDK's UpCancellationSignal (com.qiniu.android.storage): polled while
 * uploading; true stops the upload with statusCode -2.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
