// Stand-in for Walle's channel reader (com.meituan.android.walle), which no registry serves. Walle
// reads a channel written into the APK's signing block; an app run here has no such APK, so there is
// no channel and the caller falls back to its default.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
