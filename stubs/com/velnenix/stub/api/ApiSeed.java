package com.velnenix.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Seed data of the API stand-in (ApiStubServer): a small invented school with two classes, their
 * teachers, one lesson each with the images it points at, and the first published app version. Numbers
 * and names are made up. Addresses are written against BASE, which the server replaces by its own
 * address when it answers.
 */
final class ApiSeed {

    static final String BASE = "http://api.stub/";

    private ApiSeed() {
    }

    static JsonObject levelNames() {
        JsonObject names = new JsonObject();
        String[] numerals = {"一", "二", "三", "四", "五"};
        for (int i = 0; i < numerals.length; i++) {
            names.addProperty(String.valueOf(i + 1), numerals[i]);
        }
        return names;
    }

    static void fill(ApiStubServer server) {
        long now = System.currentTimeMillis() / 1000L;
        addClass(server, 301, 201, 501, "思维训练·春季班", 2, user(server, 9001, "林老师", null, null), now);
        addClass(server, 302, 202, 502, "思维训练·秋季班", 3, user(server, 9002, "周老师", null, null), now);
        // one number with one student, one with two (siblings in two classes), one without a class
        join(server, user(server, 1001, "小明", "10000000001", "三年级"), 301);
        join(server, user(server, 1002, "小红", "10000000002", "三年级"), 301);
        join(server, user(server, 1003, "小刚", "10000000002", "五年级"), 302);
        user(server, 1004, "小华", "10000000003", "四年级");

        server.publishVersion(1, "1.0", false, "首个版本");
        server.files.put("/files/qinglang.html",
                "<html><body><h3>晴朗</h3></body></html>".getBytes(StandardCharsets.UTF_8));
    }

    /** A user card (student or teacher); students, those with a mobile number, are kept for login. */
    private static JsonObject user(ApiStubServer server, long id, String name, String mobile, String grade) {
        JsonObject yx = new JsonObject();
        yx.addProperty("accid", "yx" + id);
        yx.addProperty("token", random());
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("name", name);
        user.addProperty("mobile", mobile);
        user.addProperty("grade", grade);
        user.addProperty("school_id", 11);
        user.addProperty("avatar_url", image(server, "avatar/" + id));
        user.addProperty("ws_token", "ws" + id + "-" + random());
        user.add("yx_info", yx);
        user.addProperty("zego_token", random());
        user.addProperty("zego_stream_id", "stream-" + id);
        if (mobile != null) {
            server.students.add(user);
        }
        return user;
    }

    private static void addClass(ApiStubServer server, long classId, long courseId, long lessonId, String courseName,
                                 int gradeLevel, JsonObject teacher, long now) {
        JsonObject last = new JsonObject();
        last.addProperty("grade_level", gradeLevel);
        last.addProperty("upgrade_level", gradeLevel + 1);
        JsonObject zego = new JsonObject();
        zego.addProperty("room_id", "room-" + classId);
        zego.addProperty("is_white_list", 1);
        zego.addProperty("token", random());
        JsonObject warn = new JsonObject();
        warn.addProperty("warn_rest_time", 40 * 60);
        warn.addProperty("force_rest_time", 50 * 60);
        JsonObject course = new JsonObject();
        course.addProperty("lesson_id", lessonId);
        course.addProperty("course_id", courseId);
        course.addProperty("class_id", classId);
        course.addProperty("course_lesson_id", lessonId + 100);
        course.addProperty("course_name", courseName);
        course.addProperty("teacher_id", teacher.get("id").getAsLong());
        course.addProperty("index", 3);
        course.addProperty("course_lesson_name", "图形的规律");
        course.addProperty("total_score", 120);
        course.add("last_lesson", last);
        course.addProperty("before_seconds", 10 * 60);
        // the lesson began a minute before the seed, so the course-start check lets it open
        course.addProperty("start_at", (int) (now - 60));
        course.add("zego", zego);
        course.add("teacher_info", ApiStubServer.publicCard(teacher));
        course.add("grade_time_warn", warn);
        server.courses.put(classId, course);
        server.lessons.put(lessonId, lesson(server, lessonId));

        JsonObject room = new JsonObject();
        room.addProperty("id", "room-" + classId);
        room.addProperty("one_one_id", "");
        room.addProperty("state", 0);
        JsonObject ctrl = new JsonObject();
        ctrl.add("room", room);
        JsonArray members = new JsonArray();
        members.add(member(teacher.get("id").getAsString(), 1));
        ctrl.add("member_list", members);
        server.rooms.put("room-" + classId, ctrl);
    }

    /** Puts the student in the class and in its video room. */
    private static void join(ApiStubServer server, JsonObject student, long classId) {
        server.classOfStudent.put(student.get("id").getAsLong(), classId);
        server.rooms.get("room-" + classId).getAsJsonArray("member_list").add(member(student.get("id").getAsString(), 2));
    }

    private static JsonObject member(String userId, int role) {
        JsonObject member = new JsonObject();
        member.addProperty("user_id", userId);
        member.addProperty("role", role);
        member.addProperty("audio_status", 1);
        member.addProperty("video_status", 1);
        return member;
    }

    /** The lesson JSON that LessonManager.setLesson reads, with its images served under /files/. */
    private static JsonObject lesson(ApiStubServer server, long lessonId) {
        long q = lessonId * 100;
        JsonObject lesson = new JsonObject();
        JsonObject target = practice(0, 0, 120);
        JsonObject targetQuestion = question(server, q + 1, 1, 1, "这节课你想达到哪个目标？");
        JsonArray options = new JsonArray();
        String[] names = {"稳住基础", "挑战提升", "冲刺最高"};
        for (int i = 0; i < names.length; i++) {
            JsonObject option = new JsonObject();
            option.addProperty("id", (int) (q + 11 + i));
            option.addProperty("option_name", names[i]);
            option.addProperty("explains", i == 1 ? 1 : 0);
            option.addProperty("option_index", i);
            option.addProperty("option", String.valueOf((char) ('A' + i)));
            option.addProperty("target_name", names[i]);
            option.addProperty("target_dir", "第" + (i + 1) + "级");
            options.add(option);
        }
        targetQuestion.add("target_option", options);
        target.getAsJsonArray("questions").add(targetQuestion);
        lesson.add("target", target);
        lesson.add("review", practice(0, 0, 180, question(server, q + 2, 1, 1, "复习：找出下一个图形")));
        lesson.add("score", practice(1, 0, 300, question(server, q + 3, 1, 1, "数一数有几个三角形"),
                question(server, q + 4, 2, 1, "补全图形的规律"), question(server, q + 5, 3, 1, "按规律画出第十个图形")));
        lesson.add("explore", practice(2, 3, 600, question(server, q + 6, 2, 1, "探索：图形旋转后的位置"),
                question(server, q + 7, 3, 1, "探索：两种规律叠加")));
        lesson.add("rest", practice(0, 0, 300));
        lesson.add("upgrade", practice(3, 0, 300, question(server, q + 8, 3, 1, "进阶：找出错误的一项"),
                question(server, q + 9, 4, 1, "进阶：写出规律的算式")));
        lesson.add("summary", practice(4, 0, 180, question(server, q + 10, 1, 2, "总结：今天学到的规律")));
        JsonObject summary = new JsonObject();
        for (int level = 1; level <= 3; level++) {
            summary.addProperty(String.valueOf(level),
                    "<p>第" + level + "级总结</p><img src=\"" + image(server, "basic/" + lessonId + "-" + level) + "\">");
        }
        JsonObject basic = new JsonObject();
        basic.add("basic_summary", summary);
        lesson.add("basic", basic);
        JsonObject plan = new JsonObject();
        plan.addProperty("self_plan_duration", 120);
        plan.addProperty("brand_read_duration", 30);
        plan.addProperty("read_img", image(server, "read/" + lessonId));
        plan.add("grade_level", levelNames());
        lesson.add("self_plan", plan);
        return lesson;
    }

    private static JsonObject practice(int step, int diamondLevel, int duration, JsonObject... questions) {
        JsonObject practice = new JsonObject();
        practice.addProperty("question_step", step);
        practice.addProperty("diamond_island_level", diamondLevel);
        practice.addProperty("duration", duration);
        JsonArray list = new JsonArray();
        for (JsonObject question : questions) {
            list.add(question);
        }
        practice.add("questions", list);
        return practice;
    }

    private static JsonObject question(ApiStubServer server, long id, int level, int type, String text) {
        JsonObject guide = new JsonObject();
        guide.addProperty("id", id * 10 + 1);
        guide.addProperty("parent_qid", id);
        guide.addProperty("title", "想一想");
        guide.addProperty("content", "<p>先看前两个图形的变化</p><img src=\"" + image(server, "guide/" + id) + "\">");
        guide.addProperty("answer", "按顺时针转动");
        guide.addProperty("parent_content", text);
        guide.addProperty("sort", 1);
        guide.add("options", new JsonArray());
        // the guide video: a placeholder file holding only an MP4 file-type box (nothing here decodes video)
        JsonObject video = new JsonObject();
        video.addProperty("id", id * 10 + 2);
        video.addProperty("url", BASE + "files/video/" + id + ".mp4");
        video.addProperty("duration", 30);
        guide.add("videos", video);
        server.files.put("/files/video/" + id + ".mp4", new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
        JsonArray guides = new JsonArray();
        guides.add(guide);
        JsonObject question = new JsonObject();
        question.addProperty("id", id);
        question.addProperty("content", "<p>" + text + "</p><img src=\"" + image(server, "question/" + id) + "\">");
        question.addProperty("level", level);
        question.addProperty("basic", "第" + level + "级");
        question.addProperty("question_type", type);
        question.addProperty("correct_times", 0);
        question.add("guides", guides);
        question.add("target_option", new JsonArray());
        return question;
    }

    /** Makes a small PNG whose colour comes from its name, serves it, and answers its address. */
    private static String image(ApiStubServer server, String name) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, (x < 4 || y < 4 || x > 43 || y > 43) ? ~rgb & 0xffffff : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.files.put("/files/" + name + ".png", out.toByteArray());
        return BASE + "files/" + name + ".png";
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
