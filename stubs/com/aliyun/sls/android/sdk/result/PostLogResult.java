// Stand-in for the Aliyun log service SDK's PostLogResult (com.aliyun.sls.android.sdk), which no
// registry serves: the HTTP status the endpoint answered a post with.
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
    public final int statusCode;

    public PostLogResult(int statusCode) {
        this.statusCode = statusCode;
    }
}
