/*
 * Builds the three stub servers once and keeps them in a static field, so every AppHost in the run
 * shares them. State set in one test, such as a refused token, stays in place for the next test.
 */
package com.velnenix.student;

import com.velnenix.stub.api.ApiStubServer;
import com.velnenix.stub.longlink.LongLinkServer;
import com.velnenix.stub.nim.NimServer;
import com.velnenix.utils.AppUtils;

/**
 * The servers the app talks to, started once per test sandbox on the addresses the app's settings
 * name (API 127.0.0.1:18080, long link 127.0.0.1:18081) and joined as the real ones are: the API's
 * students can open the long link and log in to IM. Call after the Application has started (the
 * AES key and IV come from its settings).
 */
public final class StandIns {

    private static StandIns instance;

    public final ApiStubServer api = new ApiStubServer();
    public final LongLinkServer link = new LongLinkServer(LongLinkServer.DEFAULT_PORT);
    public final NimServer nim = NimServer.get();

    private StandIns() {
    }

    /**
     * Synchronized so that two callers cannot start servers on the same ports twice.
     */
    public static synchronized StandIns get() throws Exception {
        if (instance == null) {
            StandIns standIns = new StandIns();
            standIns.api.seed()
                    .shareSecret(AppUtils.getSessionToken(), AppUtils.getSchoolId())
                    .join(standIns.link, standIns.nim)
                    .start();
            // Reusing the address lets the port be bound again soon after an earlier sandbox
            // closed it.
            standIns.link.setReuseAddr(true);
            standIns.link.startAndWait();
            // Set only after both servers have started, so a failure leaves it null and the next
            // call tries again.
            instance = standIns;
        }
        return instance;
    }
}
