// Stand-in for the Aliyun log service SDK's PlainTextAKSKCredentialProvider
// (com.aliyun.sls.android.sdk), which no registry serves: the key pair that signs each post.
package com.aliyun.sls.android.sdk.core.auth;

public class PlainTextAKSKCredentialProvider {
    public final String accessKeyId;
    public final String accessKeySecret;

    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
