/*
 * Starts a seeded API server for each test and builds the app's own LoginApi on it with Retrofit,
 * the Gson converter and the RxJava2 call adapter, so login goes through the same interface the
 * app uses. The @Config swaps in a plain Application, so the app's own startup doesn't run and
 * only the server and the HTTP clients are exercised. The first test checks the login answer for a
 * number shared by two students and for an unknown number. The second uses raw OkHttp calls to
 * show that the config endpoint needs no token, that the schedule endpoint needs a Bearer token,
 * and that a later login of the same student makes the earlier token invalid.
 */
package com.velnenix.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnenix.common.entity.ResultEntity;
import com.velnenix.common.entity.UserInfoEntity;
import com.velnenix.stub.api.ApiStubServer;

import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The API stand-in answers the app's own LoginApi, and the calls after login by Bearer token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiStubServerTest {

    private ApiStubServer server;
    private LoginApi loginApi;

    @Before
    public void setUp() throws Exception {
        // seed() fills the server's data before start(), which the logins below depend on.
        server = new ApiStubServer(0).seed();
        server.start();
        // Retrofit requires its base URL to end with a slash, which is also why the raw requests
        // below can append paths like student/config directly.
        loginApi = new Retrofit.Builder()
                .baseUrl(server.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(LoginApi.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ResultEntity<List<UserInfoEntity>> login(String mobile) {
        // blockingFirst waits on the calling thread for the first emission, so no scheduler is
        // needed and errors surface as exceptions in the test.
        return loginApi.login(Collections.singletonMap("mobile", mobile)).blockingFirst();
    }

    @Test
    public void loginAnswersEveryStudentOfTheNumberAndNoneForAnUnknownOne() {
        ResultEntity<List<UserInfoEntity>> result = login("10000000002");
        assertEquals(0, result.getErrorCode());
        // server_time is in seconds, so it is compared with currentTimeMillis / 1000 within 5; for
        // example, 1,700,000,000,123 ms is 1,700,000,000 s.
        assertTrue(Math.abs(result.getServerTime() - System.currentTimeMillis() / 1000L) < 5);
        List<UserInfoEntity> users = result.getData();
        assertEquals(2, users.size());
        // The shared number yields two entries with distinct ids, each with its own tokens and IM
        // account, all reporting the same mobile.
        assertNotEquals(users.get(0).getId(), users.get(1).getId());
        for (UserInfoEntity user : users) {
            assertEquals("10000000002", user.getMobile());
            assertFalse(user.getToken().isEmpty());
            assertFalse(user.getWs_token().isEmpty());
            assertFalse(user.getYx_info().getAccid().isEmpty());
        }
        // An unknown number still gets an answer, with an empty data list.
        assertTrue(login("10000000009").getData().isEmpty());
    }

    @Test
    public void configIsOpenWhileLaterCallsNeedTheTokenOfTheLatestLogin() throws Exception {
        String token = login("10000000001").getData().get(0).getToken();
        OkHttpClient client = new OkHttpClient();
        Request.Builder schedule = new Request.Builder().url(server.getBaseUrl() + "student/schedule-data");

        // the app loads the config at start, before any login
        try (Response response = client.newCall(new Request.Builder().url(server.getBaseUrl() + "student/config").build()).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(0, body.get("error_code").getAsInt());
            JsonObject data = body.getAsJsonObject("data");
            // The config's channel address and the first connector address are both expected to be
            // the local ws endpoint on port 18081.
            assertEquals("ws://127.0.0.1:18081", data.get("channel_addr").getAsString());
            assertEquals("ws://127.0.0.1:18081", data.getAsJsonObject("connector").getAsJsonArray("wss_addr_list").get(0).getAsString());
            assertTrue(data.has("sls"));
            assertTrue(data.getAsJsonObject("level_manage").has("1"));
        }
        try (Response response = client.newCall(schedule.build()).execute()) {
            // With no Authorization header the schedule call is refused with HTTP 401, unlike the
            // replaced token below, which gets an ordinary reply with error_code 4009 in the body.
            assertEquals(401, response.code());
        }
        // The header goes onto the shared builder, so every later build, including the one after
        // the second login, sends this first token.
        schedule.header("Authorization", "Bearer " + token);
        try (Response response = client.newCall(schedule.build()).execute()) {
            assertEquals(0, JsonParser.parseString(response.body().string()).getAsJsonObject().get("error_code").getAsInt());
        }
        // a second login of the same student replaces the token: the old one is answered "token invalid"
        login("10000000001");
        try (Response response = client.newCall(schedule.build()).execute()) {
            assertEquals(4009, JsonParser.parseString(response.body().string()).getAsJsonObject().get("error_code").getAsInt());
        }
    }
}
