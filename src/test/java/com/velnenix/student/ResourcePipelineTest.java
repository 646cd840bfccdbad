/*
 * Checks that the event bus module's R class gives app_name the same id as the app's R, and that
 * the string under that id reads VelneNix in the running app.
 */
package com.velnenix.student;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt compiles reach the app through R, at the numbers the first commit holds. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void eventBusModuleReadsTheAppNameThroughItsPinnedId() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(R.string.app_name, com.velnenix.eventbus.R.string.app_name);
        assertEquals("VelneNix", app.getString(com.velnenix.eventbus.R.string.app_name));
    }
}
