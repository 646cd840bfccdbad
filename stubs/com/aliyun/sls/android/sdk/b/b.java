// Stand-in for the Aliyun log service SDK's PostLogRequest (com.aliyun.sls.android.sdk), which no
// registry serves: a log group bound for a project's logstore.
package com.aliyun.sls.android.sdk.b;

public class b {
    public final String project;
    public final String logStore;
    public final com.aliyun.sls.android.sdk.a.b logGroup;

    public b(String project, String logStore, com.aliyun.sls.android.sdk.a.b logGroup) {
        this.project = project;
        this.logStore = logStore;
        this.logGroup = logGroup;
    }
}
