/*
 * Stores a user JSON through PrefsManager and checks that the raw value under key user in the
 * user_data preferences differs from the plain text. It then reads the user back 5000 times on
 * each of four threads. Each reader counts reads that do not equal the original string, and every
 * count must be 0.
 */
package com.velnenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Job 15: the stored user is kept encrypted and reads back whole, as screens and workers read it at once. */
@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {

    @Test
    public void theStoredUserReadsBackOnEveryThread() throws Exception {
        String user = "{\"id\":1001,\"name\":\"student\",\"token\":\"t-1001\"}";
        PrefsManager.getInstance().setUser(user);
        // Mode 0 is MODE_PRIVATE. The comparison shows only that the string is not stored as
        // given.
        assertNotEquals(user, RuntimeEnvironment.getApplication().getSharedPreferences("user_data", 0).getString("user", ""));
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<Integer>> readers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            readers.add(pool.submit(() -> {
                int wrong = 0;
                for (int n = 0; n < 5000; n++) {
                    wrong += user.equals(PrefsManager.getInstance().getUser()) ? 0 : 1;
                }
                return wrong;
            }));
        }
        for (Future<Integer> reader : readers) {
            // get() waits for each reader and rethrows any exception it hit, wrapped in an
            // ExecutionException.
            assertEquals(0, (int) reader.get());
        }
        pool.shutdown();
    }
}
