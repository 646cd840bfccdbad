// Stand-in for the Aliyun log service SDK's plain AK/SK credential provider
// (com.aliyun.sls.android.sdk), which no registry serves: the key pair that signs each post.
package com.aliyun.sls.android.sdk.core.a;

public class d {
    public final String accessKeyId;
    public final String accessKeySecret;

    public d(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
