package com.velnenix.track.core.log.writer;

import android.content.Context;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.a.d;
import com.aliyun.sls.android.sdk.d_2;
import com.aliyun.sls.android.sdk.g;
import com.velnenix.track.core.log.LogEvent;
import com.velnenix.track.core.log.entity.LogConfigEntity;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.RequestSigner;

/**
 * 阿里云日志处理器
 */
public class AliyunLogWriter implements LogWriter {
    /**
     * The client is built once in the constructor and reused for every write.
     */
    private final d_2 client;
    private LogConfigEntity config;

    /**
     * The config must carry the endpoint, the project, the logstore and an encrypted secret whose
     * decrypted JSON maps onto LogConfigEntity.SLS.
     */
    public AliyunLogWriter(Context context, LogConfigEntity logConfigEntity) {
        this.config = logConfigEntity;
        g.a().a(context);

        ClientConfiguration configuration = new ClientConfiguration();
        configuration.c(15 * 1000);
        configuration.b(15 * 1000);
        configuration.a(5);
        configuration.d(2);
        configuration.a(true);
        configuration.a(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);

        // 解密配置中的密钥信息
        LogConfigEntity.SLS sls = CommonUtils.fromJson(RequestSigner.decrypt(logConfigEntity.getSecret()), LogConfigEntity.SLS.class);

        String accessKeyId = sls.getAccessKeyId();
        String secretKeyId = sls.getSecretKeyId();

        d credentials = new d(accessKeyId, secretKeyId);
        client = new d_2(context, logConfigEntity.getEndpoint(), credentials, configuration);
    }



    /**
     * Every event is uploaded whatever its level. LogcatWriter, by contrast, drops levels outside
     * 1 to 5.
     */
    @Override
    public void write(LogEvent event) {
        uploadEntry(event);
    }

    /**
     * A new group and request are built for each event, so nothing carries over between writes.
     */
    private void uploadEntry(LogEvent logEvent) {
        com.aliyun.sls.android.sdk.a.b logGroup = new com.aliyun.sls.android.sdk.a.b("student_client","ip");

        com.aliyun.sls.android.sdk.a.a_2 entry = new com.aliyun.sls.android.sdk.a.a_2();
        entry.a(logEvent.event, logEvent.toJson());

        logGroup.a(entry);

        try{
            // Project and logstore come from the config passed to the constructor.
            com.aliyun.sls.android.sdk.b.b logRequest = new com.aliyun.sls.android.sdk.b.b(this.config.getProject(), this.config.getLogstore(), logGroup);
            client.a(logRequest, new com.aliyun.sls.android.sdk.core.b.a_2<com.aliyun.sls.android.sdk.b.b, com.aliyun.sls.android.sdk.c.b>() {
                @Override
                public void a(com.aliyun.sls.android.sdk.b.b logRequest, LogException exception) {
                }

                @Override
                public void a(com.aliyun.sls.android.sdk.b.b logRequest, com.aliyun.sls.android.sdk.c.b logResult) {
                }
            });
        } catch (LogException e) {
            // Failures are only printed, so write never passes LogException on to its caller.
            e.printStackTrace();
        }
    }
}
