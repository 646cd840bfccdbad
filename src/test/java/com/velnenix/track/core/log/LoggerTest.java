/*
 * Logs 80,000 events from four threads at once through Logger, with a sink that collects them in a
 * synchronized list. Afterwards, on the test thread, each event's timestamp string must equal a
 * fresh SimpleDateFormat rendering of that same event's timeMillis.
 */
package com.velnenix.track.core.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Job 40: events logged from several threads at once each carry their own time. */
public class LoggerTest {

    @Test
    public void eventsFromSeveralThreadsKeepTheirOwnTimestamps() throws Exception {
        List<LogEvent> written = Collections.synchronizedList(new ArrayList<>());
        // Logger.init gets null as its first argument, plus a config whose sink adds each event to
        // the list.
        Logger.init(null, new LogConfig.Builder().addSink(written::add).build());
        ExecutorService pool = Executors.newFixedThreadPool(4);
        for (int i = 0; i < 4; i++) {
            pool.execute(() -> {
                for (int n = 0; n < 20000; n++) {
                    Logger.info("tick", null);
                }
            });
        }
        pool.shutdown();
        // The result of awaitTermination is not checked; threads that did not finish show up as a
        // size below 80000.
        pool.awaitTermination(60, TimeUnit.SECONDS);

        // Formats in the JVM's default locale and time zone, so the logger's timestamp must use
        // them too.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        assertEquals(80000, written.size());
        for (LogEvent event : written) {
            assertEquals(format.format(new Date(event.timeMillis)), event.timestamp);
        }
    }
}
