// Stand-in for the Aliyun log service SDK's CompletedCallback (com.aliyun.sls.android.sdk), which no
// registry serves: onFailure(request, exception) or onSuccess(request, result).
package com.aliyun.sls.android.sdk.core.callback;

import com.aliyun.sls.android.sdk.LogException;

public interface CompletedCallback<R, S> {

    void onFailure(R request, LogException exception);

    void onSuccess(R request, S result);
}
