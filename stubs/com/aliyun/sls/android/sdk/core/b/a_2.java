// Stand-in for the Aliyun log service SDK's completion callback (com.aliyun.sls.android.sdk), which no
// registry serves: a(request, exception) on failure, a(request, result) on success.
package com.aliyun.sls.android.sdk.core.b;

import com.aliyun.sls.android.sdk.LogException;

public interface a_2<R, S> {

    void a(R request, LogException exception);

    void a(R request, S result);
}
