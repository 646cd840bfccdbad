// Stand-in for the Aliyun log service SDK's ClientConfiguration (com.aliyun.sls.android.sdk), which no
// registry serves. Shrunk setters as the caller uses them: c connect timeout, b socket timeout (ms),
// a(int) concurrent posts, d retries after an error, a(boolean) keep failed posts for later.
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {

    public enum NetworkPolicy {
        WWAN_OR_WIFI
    }

    int connectionTimeout = 15000;
    int socketTimeout = 15000;
    int maxConcurrentRequest = 5;
    int maxErrorRetry = 2;
    boolean cachable;
    NetworkPolicy networkPolicy = NetworkPolicy.WWAN_OR_WIFI;

    public void c(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void b(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void a(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public void d(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    public void a(boolean cachable) {
        this.cachable = cachable;
    }

    public void a(NetworkPolicy networkPolicy) {
        this.networkPolicy = networkPolicy;
    }
}
