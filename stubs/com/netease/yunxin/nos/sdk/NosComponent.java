// Stand-in for NetEase's NOS upload SDK (com.netease.yunxin.nos.sdk), which no registry serves: the
// upload settings. The upload address comes from the app's manifest meta-data NOS_UPLOAD_SERVER.
package com.netease.yunxin.nos.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class NosComponent {
    final String appKey;
    final String server;

    private NosComponent(String appKey, String server) {
        this.appKey = appKey;
        this.server = server;
    }

    public static class Builder {
        private final Context context;
        private final String appKey;

        public Builder(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        public NosComponent build() {
            String server = null;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    server = info.metaData.getString("NOS_UPLOAD_SERVER");
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // no meta-data: uploads fail and say so
            }
            return new NosComponent(appKey, server);
        }
    }
}
