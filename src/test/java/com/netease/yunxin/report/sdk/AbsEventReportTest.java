/*
 * Robolectric test that runs a local HTTP server on a free port and drives a small AbsEventReport
 * subclass against it. The server records each POST body and appkey header. It answers the first
 * post with code 500 in its JSON body and every later post with 200. The test adds one click event
 * and reports, then checks the payload's event and common sections and the header. It then
 * advances the main looper to see exactly one repost at the 15-second mark and none in the
 * following ten minutes.
 */
package com.netease.yunxin.report.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A report is POSTed to the component's server; a post the server refuses is retried later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsEventReportTest {

    /**
     * Minimal event whose JSON holds only its name; the assertions find it under event.click, the
     * tracker's event name.
     */
    static class ClickEvent implements IEvent {
        final String name;

        ClickEvent(String name) {
            this.name = name;
        }

        @Override
        public JSONObject toJson() throws org.json.JSONException {
            return new JSONObject().put("name", name);
        }
    }

    /**
     * Its eventName, click, is the key under which the event list appears in the posted JSON.
     */
    static class ClickTracker extends AbsEventTracker {
        @Override
        public String eventName() {
            return "click";
        }
    }

    /**
     * The report's Handler runs on the main looper, so the test controls the retry timing by
     * advancing that looper.
     */
    static class ClickReport extends AbsEventReport {
        ClickReport(ReportComponent component) {
            super(new Handler(Looper.getMainLooper()), new File(component.getContext().getCacheDir(), "zip"), component);
        }

        @Override
        protected String tag() {
            return "ClickReport";
        }
    }

    private HttpServer server;
    /**
     * Appended on the server's handler thread and read by the test right after report() and each
     * looper advance; the assertions rely on the post having finished by then.
     */
    private final List<String> bodies = new ArrayList<>();
    private final List<String> appKeys = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                bodies.add(out.toString("UTF-8"));
            }
            appKeys.add(exchange.getRequestHeaders().getFirst("appkey"));
            // The first post is refused in the body, later ones are accepted.
            byte[] answer = (bodies.size() == 1 ? "{\"code\":500}" : "{\"code\":200}").getBytes(StandardCharsets.UTF_8);
            // The HTTP status is always 200: refusal is signalled only by the code field in the
            // body, and that field is what must trigger the retry.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void refusedReportIsPostedAgainAtTheTrackersRetryTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
        // The third argument is expected as the appkey header, and the last as common.device_id in
        // the posted JSON.
        ClickReport report = new ClickReport(new ReportComponent(app, url, "key1", "student", "1.0", "dev1"));
        HashMap<Class, AbsEventTracker> trackers = new HashMap<>();
        trackers.put(ClickEvent.class, new ClickTracker());
        report.setupTrackers(trackers);
        report.startMonitor();
        report.addEvent(new ClickEvent("start"));

        report.report();
        assertEquals(1, bodies.size());
        JSONObject first = new JSONObject(bodies.get(0));
        assertEquals("start", first.getJSONObject("event").getJSONArray("click").getJSONObject(0).getString("name"));
        assertEquals("dev1", first.getJSONObject("common").getString("device_id"));
        assertEquals("key1", appKeys.get(0));

        // The tracker's first retry comes 15 s later and is accepted; nothing is posted after it.
        shadowOf(Looper.getMainLooper()).idleFor(14, TimeUnit.SECONDS);
        // Nothing has been reposted at 14 s, so the retry does not come early.
        assertEquals(1, bodies.size());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(2, bodies.size());
        assertTrue(bodies.get(1).contains("\"start\""));
        // Ten more minutes with no new post shows that the accepted repost ended the retries.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES);
        assertEquals(2, bodies.size());
    }
}
