// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves.
package im.zego.zegoexpress.entity;

import android.app.Application;

/** What an engine is created for; the callbacks run on this application's main thread. */
public class ZegoEngineProfile {
    /**
     * The SDK's profile also has app ID, app sign and scenario, absent here.
     */
    public Application application;
}
