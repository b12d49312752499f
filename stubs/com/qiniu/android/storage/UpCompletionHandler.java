/*
 * Stand-in for the Qiniu SDK's UpCompletionHandler (com.qiniu.android.storage): called once per
 * upload, on the main looper, with the key, the outcome and the server's JSON answer (null if none).
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;
import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
