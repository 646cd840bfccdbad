// Stand-in for the Aliyun log service SDK's PostLogRequest (com.aliyun.sls.android.sdk), which no
// registry serves: a log group bound for a project's logstore.
package com.aliyun.sls.android.sdk.request;

import com.aliyun.sls.android.sdk.model.LogGroup;

public class PostLogRequest {
    public final String project;
    public final String logStore;
    public final LogGroup logGroup;

    public PostLogRequest(String project, String logStore, LogGroup logGroup) {
        this.project = project;
        this.logStore = logStore;
        this.logGroup = logGroup;
    }
}
