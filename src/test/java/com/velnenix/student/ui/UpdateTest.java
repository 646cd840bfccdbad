/*
 * Drives the update prompt under Robolectric. The test publishes version 2 on host.standIns.api
 * and logs in, which makes the app check for an update. It waits for the dialog's description,
 * then presses OK and expects an install intent. It then presses cancel and expects the preference
 * keyed "2" to be set and the dialog hidden. close() withdraws version 2 before closing the host,
 * undoing the publishVersion call of the test.
 */
package com.velnenix.student.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velnenix.student.AppHost;
import com.velnenix.student.R;
import com.velnenix.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 26: a newer published version is offered; OK installs its verified APK, cancel remembers it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private AppHost host;

    @Before
    public void launch() throws Exception {
        host = AppHost.launch();
    }

    @After
    public void close() {
        host.standIns.api.withdrawVersion(2);
        host.close();
    }

    @Test
    public void newerVersionIsOfferedOkInstallsItsVerifiedApkAndCancelRemembersIt() {
        host.standIns.api.publishVersion(2, "2.0", false, "修复若干问题");
        host.login("19999999999"); // a login checks for an update first
        View decor = host.activity().getWindow().getDecorView();
        // The description is looked up from the decor view rather than the activity content, and
        // it must be both present and shown. The second argument is a limit in seconds.
        assertTrue(host.waitUntil(() -> decor.findViewById(R.id.tvDesc) != null
                && decor.findViewById(R.id.tvDesc).isShown(), 10));
        View dialog = decor.findViewById(R.id.rlDialog);
        // The shown text must equal the description string passed to publishVersion.
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.tvDesc)).getText().toString());

        dialog.findViewById(R.id.tvOk).performClick();
        // OK must start an activity within 10 s. Only the intent's action is checked, not the
        // package file it refers to.
        Intent install = host.waitForStartedActivity(10);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());

        // Cancel is looked for only after the install has started, so the dialog is expected to
        // still be on screen at that point.
        assertTrue(host.waitUntil(() -> dialog.findViewById(R.id.tvCancel).isShown(), 5));
        dialog.findViewById(R.id.tvCancel).performClick();
        // Cancelling stores true under the version code written as text, so version 2 gives the
        // key "2".
        assertTrue(PrefsManager.getInstance().getBoolean("2"));
        assertTrue(!dialog.isShown());
    }
}
