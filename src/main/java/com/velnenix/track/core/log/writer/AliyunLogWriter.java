/*
 * Sends each log event to an SLS log store through the SLS Android SDK. The constructor builds one
 * client from the given config: it decrypts the config's secret with RequestSigner, parses it as
 * JSON into access keys, and pairs them with the config's endpoint. Each write wraps the event's
 * JSON in a one-entry log group and posts it asynchronously, and the project and log store also
 * come from the config.
 */
package com.velnenix.track.core.log.writer;

import android.content.Context;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.velnenix.track.core.log.LogEvent;
import com.velnenix.track.core.log.entity.LogConfigEntity;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.RequestSigner;

/**
 * 阿里云日志处理器
 */
public class AliyunLogWriter implements LogWriter {
    private final LOGClient client;
    private LogConfigEntity config;

    public AliyunLogWriter(Context context, LogConfigEntity logConfigEntity) {
        this.config = logConfigEntity;
        // Prepares the SDK's shared local database before the client is built.
        SLSDatabaseManager.getInstance().setupDB(context);

        ClientConfiguration configuration = new ClientConfiguration();
        // Connection and socket timeouts are 15 seconds each; at most 5 requests run at once, and
        // each is retried up to 2 times.
        configuration.setConnectionTimeout(15 * 1000);
        configuration.setSocketTimeout(15 * 1000);
        configuration.setMaxConcurrentRequest(5);
        configuration.setMaxErrorRetry(2);
        configuration.setCachable(true);
        configuration.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);

        // 解密配置中的密钥信息
        LogConfigEntity.SLS sls = CommonUtils.fromJson(RequestSigner.decrypt(logConfigEntity.getSecret()), LogConfigEntity.SLS.class);

        String accessKeyId = sls.getAccessKeyId();
        String secretKeyId = sls.getSecretKeyId();

        PlainTextAKSKCredentialProvider credentials = new PlainTextAKSKCredentialProvider(accessKeyId, secretKeyId);
        client = new LOGClient(context, logConfigEntity.getEndpoint(), credentials, configuration);
    }



    @Override
    public void write(LogEvent event) {
        uploadEntry(event);
    }

    /**
     * The log entry's key is the event name and its value is the event's full JSON. The group's
     * two arguments are fixed constants for every event.
     */
    private void uploadEntry(LogEvent logEvent) {
        LogGroup logGroup = new LogGroup("student_client","ip");

        Log entry = new Log();
        entry.PutContent(logEvent.event, logEvent.toJson());

        logGroup.PutLog(entry);

        try{
            PostLogRequest logRequest = new PostLogRequest(this.config.getProject(), this.config.getLogstore(), logGroup);
            // write returns without waiting for the post to finish, and both callbacks take no
            // action.
            client.asyncPostLog(logRequest, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onFailure(PostLogRequest logRequest, LogException exception) {
                }

                @Override
                public void onSuccess(PostLogRequest logRequest, PostLogResult logResult) {
                }
            });
        } catch (LogException e) {
            // A LogException raised while queuing the request is only printed, so write never
            // throws it.
            e.printStackTrace();
        }
    }
}
