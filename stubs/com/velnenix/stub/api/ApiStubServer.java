package com.velnenix.stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velnenix.stub.longlink.LongLinkServer;
import com.velnenix.stub.nim.NimServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's HTTP API server (com.velnenix.student.api: LoginApi, StudentApi, UpdateApi)
 * and for the file host behind the addresses it hands out (lesson JSON, images, photos, APKs), and
 * the log service at the config's sls endpoint (POST /sls/logstores/{logstore}/shards/lb).
 * Listens on 127.0.0.1, port from the constructor or the system property "velnenix.api.port"
 * (default 18080). Every answer is computed from the request and the in-memory state below, inside
 * the envelope of com.velnenix.common.entity.ResultEntity:
 * {"error_code":0,"error_msg":"","trace_id":"…","server_time":<unix s>,"data":…}.
 * Calls other than login, config, version-update, files, log posts and the teacher's room control
 * (POST /zego/rooms/{room_id}/ctrl) need "Authorization: Bearer <token>": HTTP 401
 * without a known token, error_code 4009 for a token that a later login of the same student replaced.
 */
public class ApiStubServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_LONG_LINK_URL = "ws://127.0.0.1:18081";
    static final int CODE_TOKEN_INVALID = 4009;

    private final Gson gson = new Gson();
    private final int port;
    private final String longLinkUrl;
    private HttpServer server;
    private ExecutorService executor;
    private final AtomicLong sequence = new AtomicLong(1);

    // state; every access is synchronized on this server
    final List<JsonObject> students = new ArrayList<>();
    final Map<Long, Long> classOfStudent = new HashMap<>();
    final Map<Long, JsonObject> courses = new HashMap<>();              // by class id
    final Map<Long, JsonObject> lessons = new HashMap<>();              // by lesson id
    final Map<String, JsonObject> rooms = new HashMap<>();              // by room id
    final List<JsonObject> versions = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();                  // by path, e.g. "/files/a.png"
    private final Map<String, Long> liveTokens = new HashMap<>();       // token -> student id
    private final Map<String, Long> replacedTokens = new HashMap<>();
    private final Map<String, JsonObject> stageReports = new HashMap<>();         // "student/lesson"
    private final Map<String, Map<Long, JsonObject>> reportedQuestions = new HashMap<>();
    private final Map<String, JsonObject> targetAnswers = new HashMap<>();
    private final List<JsonObject> postedLogGroups = new ArrayList<>();
    private final String slsKeyId;
    private final String slsKeySecret;
    private String sealKey;
    private String sealIv;

    public ApiStubServer() {
        this(Integer.getInteger("velnenix.api.port", DEFAULT_PORT));
    }

    public ApiStubServer(int port) {
        this.port = port;
        this.longLinkUrl = System.getProperty("velnenix.longlink.url", DEFAULT_LONG_LINK_URL);
        this.slsKeyId = "stub-id-" + port;
        this.slsKeySecret = "stub-key-" + port;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The address the app's base URL setting points at, ending in "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + (server == null ? port : server.getAddress().getPort()) + "/";
    }

    /** Fills the state with a small invented class; see ApiSeed. */
    public synchronized ApiStubServer seed() {
        ApiSeed.fill(this);
        return this;
    }

    /**
     * Hands each seeded student's ws_token to the long-link stand-in and NIM account to the NIM
     * stand-in, as the real servers share their accounts; the stage reports the long link gets come here.
     */
    public synchronized ApiStubServer join(LongLinkServer link, NimServer nim) {
        link.setStageListener(this::reportStage);
        for (JsonObject student : students) {
            link.acceptToken(student.get("id").getAsString(), student.get("ws_token").getAsString());
            JsonObject yx = student.getAsJsonObject("yx_info");
            nim.register(yx.get("accid").getAsString(), yx.get("token").getAsString());
        }
        return this;
    }

    /**
     * The AES key and IV that the app holds as settings (its session token and tenant id): the
     * config's SLS credentials are sealed with them, as the app unseals them (RequestSigner).
     */
    public synchronized ApiStubServer shareSecret(String key, String iv) {
        this.sealKey = key;
        this.sealIv = iv;
        return this;
    }

    private String seal(String json) {
        if (sealKey == null || sealIv == null) {
            return json;
        }
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec(sealKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new javax.crypto.spec.IvParameterSpec(sealIv.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("bad AES key or IV", e);
        }
    }

    /** The log groups posted to the log service with a good signature, oldest first, each with its "logstore". */
    public synchronized List<JsonObject> postedLogGroups() {
        return new ArrayList<>(postedLogGroups);
    }

    /** Moves the start of a class's course (unix seconds), as a changed schedule does. */
    public synchronized void scheduleCourse(long classId, long startAt) {
        courses.get(classId).addProperty("start_at", startAt);
    }

    /**
     * Publishes an app version, as the release desk does: its APK (bytes made from the version and
     * the time) is served under its MD5, which the answer names as package_sign.
     */
    public synchronized void publishVersion(int versionCode, String versionName, boolean force, String descr) {
        long now = System.currentTimeMillis() / 1000L;
        byte[] apk = ("VelneNix student " + versionName + " " + now).getBytes(StandardCharsets.UTF_8);
        JsonObject version = new JsonObject();
        version.addProperty("id", versions.size() + 1);
        version.addProperty("version_code", versionCode);
        version.addProperty("version_name", versionName);
        version.addProperty("is_force", force ? 1 : 0);
        version.addProperty("descr", descr);
        version.addProperty("channel", "release");
        version.addProperty("package_sign", ApiSeed.md5(apk));
        version.addProperty("status", 1);
        version.addProperty("create_time", (int) now);
        version.addProperty("update_time", (int) now);
        versions.add(version);
        files.put("/files/apk/" + ApiSeed.md5(apk) + ".apk", apk);
    }

    /** Takes a published version back; the newest of the others is offered again. */
    public synchronized void withdrawVersion(int versionCode) {
        versions.removeIf(v -> v.get("version_code").getAsInt() == versionCode);
    }

    /**
     * Keeps a stage report that the app sent over the long link (event 1000, its body JSON), so that
     * /student/stage and /student/finish-remark answer from it. The long-link stand-in hands it on.
     */
    public synchronized void reportStage(String reportJson) {
        JsonObject report = JsonParser.parseString(reportJson).getAsJsonObject();
        JsonObject data = report.has("data") ? report.getAsJsonObject("data") : new JsonObject();
        String key = data.get("student_id").getAsLong() + "/" + data.get("lesson_id").getAsLong();
        JsonObject kept = new JsonObject();
        for (String name : new String[]{"stage", "stage_desc", "stage_name"}) {
            copy(report, kept, name);
        }
        for (String name : new String[]{"lesson_id", "stage_cost_time", "level_cost_time", "question_cost_time", "rest_start_at", "target_level"}) {
            copy(data, kept, name);
        }
        if (data.has("question")) {
            JsonElement q = data.get("question");
            JsonObject question = q.isJsonPrimitive() ? JsonParser.parseString(q.getAsString()).getAsJsonObject() : q.getAsJsonObject();
            question.addProperty("stage", report.get("stage").getAsInt());
            kept.add("question", question);
            reportedQuestions.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(question.get("id").getAsLong(), question);
        }
        JsonObject previous = stageReports.get(key);
        if (previous != null && !kept.has("target_level") && previous.has("target_level")) {
            kept.add("target_level", previous.get("target_level"));
        }
        int reached = highestFinishedLevel(key, 0);
        if (reached > 0) {
            JsonArray grow = new JsonArray();
            grow.add(reached);
            kept.add("grow", grow);
        }
        stageReports.put(key, kept);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Answer answer;
            synchronized (this) {
                answer = route(exchange);
            }
            byte[] body = answer.body != null ? answer.body
                    : gson.toJson(answer.envelope).replace(ApiSeed.BASE, getBaseUrl()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
            exchange.sendResponseHeaders(answer.status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            byte[] body = gson.toJson(envelope(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    private Answer route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/files/") || path.startsWith("/lesson/")) {
            byte[] file = path.startsWith("/lesson/") ? lessonFile(path) : files.get(path);
            return file == null ? Answer.fail(404, 404, "no file " + path, this) : Answer.file(file, path);
        }
        if (path.endsWith("/public/version-update")) {
            return Answer.ok(newestVersion(), this);
        }
        if (path.startsWith("/sls/logstores/") && path.endsWith("/shards/lb") && method.equals("POST")) {
            return postLogs(exchange, path.substring("/sls".length()));
        }
        if (path.equals("/student/login") && method.equals("POST")) {
            return Answer.ok(login(parseForm(readText(exchange))), this);
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        if (replacedTokens.containsKey(token)) {
            return Answer.fail(200, CODE_TOKEN_INVALID, "token invalid", this);
        }
        JsonObject student = liveTokens.containsKey(token) ? findStudent(liveTokens.get(token)) : null;
        // the app loads the config when it starts, before anyone logs in
        if (path.equals("/student/config")) {
            return Answer.ok(config(), this);
        }
        String[] parts = path.split("/");
        // the teacher changes the room (POST) from the class console, which signs in elsewhere
        if (path.startsWith("/zego/rooms/") && path.endsWith("/ctrl") && parts.length == 5
                && (student != null || method.equals("POST"))) {
            JsonObject room = rooms.get(parts[3]);
            if (room == null) {
                return Answer.fail(200, 404, "no room " + parts[3], this);
            }
            if (method.equals("POST")) {
                controlRoom(room, parseForm(readText(exchange)));
            }
            return Answer.ok(roomAnswer(room), this);
        }
        if (student == null) {
            return Answer.fail(401, 401, "unauthorized", this);
        }
        long studentId = student.get("id").getAsLong();
        if (path.equals("/student/schedule-data")) {
            return Answer.ok(schedule(studentId), this);
        } else if (path.startsWith("/student/stage/") && parts.length == 5) {
            return Answer.ok(stageReports.get(studentId + "/" + Long.parseLong(parts[3])), this);
        } else if (path.equals("/student/finish-remark")) {
            return Answer.ok(finishRemark(studentId, Long.parseLong(query.get("lesson_id"))), this);
        } else if (path.equals("/student/answer-small-target") && method.equals("POST")) {
            return answerSmallTarget(studentId, parseForm(readText(exchange)));
        } else if (path.equals("/student/photograph") && method.equals("POST")) {
            return photograph(studentId, exchange);
        }
        return Answer.fail(404, 404, "no route " + method + " " + path, this);
    }

    // ---------------------------------------------------------------- answers

    private JsonArray login(Map<String, String> form) {
        JsonArray list = new JsonArray();
        String mobile = form.get("mobile");
        for (JsonObject student : students) {
            if (!student.get("mobile").getAsString().equals(mobile)) {
                continue;
            }
            long id = student.get("id").getAsLong();
            // a fresh token per login; the student's earlier token becomes invalid
            for (Map.Entry<String, Long> e : new ArrayList<>(liveTokens.entrySet())) {
                if (e.getValue() == id) {
                    liveTokens.remove(e.getKey());
                    replacedTokens.put(e.getKey(), id);
                }
            }
            String token = "tk" + id + "-" + UUID.randomUUID().toString().replace("-", "");
            liveTokens.put(token, id);
            JsonObject user = student.deepCopy();
            user.addProperty("token", token);
            list.add(user);
        }
        return list;
    }

    private JsonObject config() {
        JsonObject sls = new JsonObject();
        sls.addProperty("endpoint", getBaseUrl() + "sls");
        sls.addProperty("logstore", "student-log");
        sls.addProperty("project", "velnenix-stub");
        JsonObject credentials = new JsonObject();
        credentials.addProperty("accessKeyId", slsKeyId);
        credentials.addProperty("secretKeyId", slsKeySecret);
        sls.addProperty("secret", seal(credentials.toString()));
        JsonObject link = new JsonObject();
        link.addProperty("keepalive_interval", 30);
        link.addProperty("keepalive_timeout", 10);
        link.addProperty("keepalive_tries", 3);
        link.addProperty("reconnect_backoff_min", 1);
        link.addProperty("reconnect_backoff_max", 16);
        link.addProperty("use_thirdparty_push", false);
        JsonArray addrs = new JsonArray();
        addrs.add(longLinkUrl);
        JsonObject connector = new JsonObject();
        connector.addProperty("addr", longLinkUrl);
        connector.add("config", link);
        connector.add("addr_list", addrs);
        connector.add("wss_addr_list", addrs);
        JsonObject photo = new JsonObject();
        photo.addProperty("size", 1280);
        photo.addProperty("quality", 0.9f);
        JsonObject config = new JsonObject();
        config.addProperty("channel_addr", longLinkUrl);
        config.add("sls", sls);
        config.add("level_manage", ApiSeed.levelNames());
        config.addProperty("max_correct_wait_time", 32);
        config.add("connector", connector);
        config.add("photo_conf", photo);
        config.addProperty("socket_service_type", "websocket");
        config.addProperty("qinglang_url", getBaseUrl() + "files/qinglang.html");
        return config;
    }

    private JsonObject schedule(long studentId) {
        Long classId = classOfStudent.get(studentId);
        JsonObject course = classId == null ? null : courses.get(classId);
        if (course == null) {
            return null;
        }
        JsonObject answer = course.deepCopy();
        answer.addProperty("json_url", getBaseUrl() + "lesson/" + course.get("lesson_id").getAsLong() + ".json");
        answer.getAsJsonObject("zego").addProperty("stream_id", findStudent(studentId).get("zego_stream_id").getAsString());
        JsonArray classmates = new JsonArray();
        for (JsonObject s : students) {
            if (classId.equals(classOfStudent.get(s.get("id").getAsLong()))) {
                classmates.add(publicCard(s));
            }
        }
        answer.add("class_student_info_list", classmates);
        return answer;
    }

    private JsonObject finishRemark(long studentId, long lessonId) {
        String key = studentId + "/" + lessonId;
        Long classId = classOfStudent.get(studentId);
        JsonObject course = classId == null ? null : courses.get(classId);
        int startLevel = course == null ? 0 : course.getAsJsonObject("last_lesson").get("grade_level").getAsInt();
        Map<Long, JsonObject> questions = reportedQuestions.getOrDefault(key, new HashMap<>());
        int gradeLevel = highestFinished(questions, 1400, startLevel);
        int explored = 0;
        int right = 0;
        for (JsonObject q : questions.values()) {
            explored += q.get("stage").getAsInt() == 1600 ? 1 : 0;
            right += q.has("is_finish") && q.get("is_finish").getAsBoolean() ? 1 : 0;
        }
        JsonObject report = stageReports.get(key);
        JsonObject remark = new JsonObject();
        remark.addProperty("grade_level", gradeLevel);
        remark.addProperty("challenge_cnt", explored);
        remark.addProperty("except_level", report != null && report.has("target_level") ? report.get("target_level").getAsInt() : gradeLevel);
        int upgrade = Math.max(gradeLevel, highestFinished(questions, 1800, gradeLevel));
        remark.addProperty("upgrade_level", upgrade);
        remark.addProperty("endright_number", right);
        remark.addProperty("promote_grade", upgrade - gradeLevel + 1);
        JsonObject answer = targetAnswers.get(key);
        if (answer != null) {
            remark.addProperty("target_option_name", optionName(lessonId, answer.get("question_option_id").getAsLong()));
        }
        return remark;
    }

    private Answer answerSmallTarget(long studentId, Map<String, String> form) {
        long lessonId = Long.parseLong(form.get("lesson_id"));
        if (optionName(lessonId, Long.parseLong(form.get("question_option_id"))) == null) {
            return Answer.fail(200, 422, "no such target option", this);
        }
        JsonObject kept = gson.toJsonTree(form).getAsJsonObject();
        long insertId = sequence.getAndIncrement();
        targetAnswers.put(studentId + "/" + lessonId, kept);
        JsonObject data = new JsonObject();
        data.addProperty("insertId", insertId);
        return Answer.ok(data, this);
    }

    private Answer photograph(long studentId, HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return Answer.fail(400, 400, "not multipart", this);
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        String body = new String(readBytes(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"upload-key\"")) {
                continue;
            }
            String head = part.substring(0, headEnd);
            int nameAt = head.indexOf("filename=\"");
            String fileName = nameAt < 0 ? "photo.jpg" : head.substring(nameAt + 10, head.indexOf('"', nameAt + 10));
            String content = part.substring(headEnd + 4, part.length() - 2);
            String path = "/files/photo/" + studentId + "-" + sequence.getAndIncrement() + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(path, content.getBytes(StandardCharsets.ISO_8859_1));
            JsonObject data = new JsonObject();
            data.addProperty("img_url", getBaseUrl() + path.substring(1));
            return Answer.ok(data, this);
        }
        return Answer.fail(200, 400, "no upload-key part", this);
    }

    /**
     * A log post is kept when it is signed "LOG <accessKeyId>:<signature>" with the key pair that the
     * config hands out: Base64 HMAC-SHA1 over the method, Content-MD5 (of the body), Content-Type, Date
     * and the resource, one a line. Else HTTP 401.
     */
    private Answer postLogs(HttpExchange exchange, String resource) throws IOException {
        byte[] body = readBytes(exchange.getRequestBody());
        Headers headers = exchange.getRequestHeaders();
        String md5 = headers.getFirst("Content-MD5");
        String signed = "POST\n" + md5 + "\n" + headers.getFirst("Content-Type") + "\n" + headers.getFirst("Date") + "\n" + resource;
        String expected;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(slsKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            expected = "LOG " + slsKeyId + ":" + Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (!expected.equals(headers.getFirst("Authorization")) || !ApiSeed.md5(body).equalsIgnoreCase(String.valueOf(md5))) {
            return Answer.fail(401, 401, "signature mismatch", this);
        }
        JsonObject group = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        group.addProperty("logstore", resource.split("/")[2]);
        postedLogGroups.add(group);
        return Answer.ok(null, this);
    }

    private void controlRoom(JsonObject room, Map<String, String> form) {
        JsonObject state = room.getAsJsonObject("room");
        if (form.containsKey("state")) {
            state.addProperty("state", Integer.parseInt(form.get("state")));
        }
        if (form.containsKey("one_one_id")) {
            state.addProperty("one_one_id", form.get("one_one_id"));
        }
        for (JsonElement m : room.getAsJsonArray("member_list")) {
            JsonObject member = m.getAsJsonObject();
            if (member.get("user_id").getAsString().equals(form.get("user_id"))) {
                for (String name : new String[]{"audio_status", "video_status"}) {
                    if (form.containsKey(name)) {
                        member.addProperty(name, Integer.parseInt(form.get(name)));
                    }
                }
            }
        }
    }

    private JsonObject roomAnswer(JsonObject room) {
        JsonObject answer = room.deepCopy();
        // the app reads only "config", a JSON string of the same room and member list
        answer.addProperty("config", gson.toJson(room));
        return answer;
    }

    private JsonObject newestVersion() {
        JsonObject newest = null;
        for (JsonObject v : versions) {
            if (newest == null || v.get("version_code").getAsInt() > newest.get("version_code").getAsInt()) {
                newest = v;
            }
        }
        if (newest == null) {
            return null;
        }
        JsonObject answer = newest.deepCopy();
        answer.addProperty("package_url", getBaseUrl() + "files/apk/" + newest.get("package_sign").getAsString() + ".apk");
        return answer;
    }

    private byte[] lessonFile(String path) {
        String id = path.substring("/lesson/".length()).replace(".json", "");
        JsonObject lesson = id.matches("\\d+") ? lessons.get(Long.parseLong(id)) : null;
        // the files it points at are addressed relative to this server
        return lesson == null ? null : gson.toJson(lesson).replace(ApiSeed.BASE, getBaseUrl()).getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- helpers

    JsonObject findStudent(long id) {
        for (JsonObject s : students) {
            if (s.get("id").getAsLong() == id) {
                return s;
            }
        }
        return null;
    }

    static JsonObject publicCard(JsonObject user) {
        JsonObject card = new JsonObject();
        for (String name : new String[]{"id", "name", "avatar_url", "grade", "zego_stream_id"}) {
            copy(user, card, name);
        }
        return card;
    }

    private String optionName(long lessonId, long optionId) {
        JsonObject lesson = lessons.get(lessonId);
        if (lesson == null) {
            return null;
        }
        for (JsonElement q : lesson.getAsJsonObject("target").getAsJsonArray("questions")) {
            for (JsonElement o : q.getAsJsonObject().getAsJsonArray("target_option")) {
                if (o.getAsJsonObject().get("id").getAsLong() == optionId) {
                    return o.getAsJsonObject().get("option_name").getAsString();
                }
            }
        }
        return null;
    }

    private int highestFinishedLevel(String key, int fallback) {
        return highestFinished(reportedQuestions.getOrDefault(key, new HashMap<>()), 0, fallback);
    }

    /** Highest level of a finished question reported in the stage (0 = any stage), else fallback. */
    private static int highestFinished(Map<Long, JsonObject> questions, int stage, int fallback) {
        int level = 0;
        for (JsonObject q : questions.values()) {
            boolean finished = q.has("is_finish") && q.get("is_finish").getAsBoolean();
            if (finished && (stage == 0 || q.get("stage").getAsInt() == stage)) {
                level = Math.max(level, q.get("level").getAsInt());
            }
        }
        return level > 0 ? level : fallback;
    }

    private static void copy(JsonObject from, JsonObject to, String name) {
        if (from.has(name)) {
            to.add(name, from.get(name));
        }
    }

    JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("error_code", code);
        envelope.addProperty("error_msg", msg);
        envelope.addProperty("trace_id", "stub-" + sequence.getAndIncrement());
        envelope.addProperty("server_time", System.currentTimeMillis() / 1000L);
        envelope.add("data", data);
        return envelope;
    }

    private static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String readText(HttpExchange exchange) throws IOException {
        return new String(readBytes(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One HTTP answer: an envelope as JSON, or a file's bytes. */
    private static class Answer {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        JsonObject envelope;
        byte[] body;

        static Answer ok(JsonElement data, ApiStubServer server) {
            Answer a = new Answer();
            a.envelope = server.envelope(0, "", data);
            return a;
        }

        static Answer fail(int status, int code, String msg, ApiStubServer server) {
            Answer a = new Answer();
            a.status = status;
            a.envelope = server.envelope(code, msg, null);
            return a;
        }

        static Answer file(byte[] bytes, String path) {
            Answer a = new Answer();
            a.body = bytes;
            a.contentType = path.endsWith(".json") ? "application/json; charset=utf-8"
                    : path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8"
                    : path.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : path.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
            return a;
        }
    }
}
