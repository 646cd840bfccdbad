/*
 * Describes a course lesson session. It holds lesson, course, class and teacher ids, names, total
 * score, a start time and lead-in seconds, the previous lesson's levels, a Zego block, the class's
 * students and teacher card, and rest-time warnings. GradeTimeWarn has no getters, so its values
 * are reached only through getWarnRestTime and getForceRestTime, which return 0 when the block is
 * missing. Setters exist only for json_url, lesson and course ids, course name and before_seconds.
 */
package com.velnenix.student.entity;

import com.velnenix.common.entity.UserInfoEntity;

import java.util.List;

public class CourseEntity {
    private String json_url;
    private long lesson_id;
    private long course_id;
    private long class_id;
    private long course_lesson_id;
    private String course_name;
    private long teacher_id;
    private int index;
    private String course_lesson_name;
    private int total_score;
    /**
     * May be null; getLast_lesson returns it without a default.
     */
    private LastLessonEntity last_lesson;
    private int before_seconds;
    private int start_at;
    private Zego zego;
    private List<UserInfoEntity> class_student_info_list;
    private UserInfoEntity teacher_info;//老师的资料卡片
    private GradeTimeWarn grade_time_warn;

    /**
     * Returns 0 when grade_time_warn is null, so 0 means either no warning block or an explicit
     * zero.
     */
    public int getWarnRestTime() {
        if (grade_time_warn == null) {
            return 0;
        }
        return grade_time_warn.warn_rest_time;
    }

    /**
     * Same null rule as getWarnRestTime, applied to force_rest_time.
     */
    public int getForceRestTime() {
        if (grade_time_warn == null) {
            return 0;
        }
        return grade_time_warn.force_rest_time;
    }

    public List<UserInfoEntity> getClass_student_info_list() {
        return class_student_info_list;
    }

    public UserInfoEntity getTeacher_info() {
        return teacher_info;
    }

    /**
     * Reads before_seconds; setBeforeSeconds overwrites whatever value it held.
     */
    public int getBeforeDuration() {
        return before_seconds;
    }

    public void setBeforeSeconds(int time) {
        before_seconds = time;
    }

    /**
     * Returns start_at under a different name; no time unit is stated in this class.
     */
    public int getCourseStartTime() {
        return start_at;
    }

    public LastLessonEntity getLast_lesson() {
        return last_lesson;
    }

    public long getCourse_lesson_id() {
        return course_lesson_id;
    }

    public long getTeacher_id() {
        return teacher_id;
    }

    public long getClass_id() {
        return class_id;
    }

    public int getIndex() {
        return index;
    }

    public String getCourse_lesson_name() {
        return course_lesson_name;
    }

    public void setJson_url(String json_url) {
        this.json_url = json_url;
    }

    public void setLesson_id(long lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getJson_url() {
        return json_url;
    }

    public long getLesson_id() {
        return lesson_id;
    }

    public long getCourse_id() {
        return course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public int getTotal_score() {
        return total_score;
    }

    /**
     * Lists every field except zego.
     */
    @Override
    public String toString() {
        return "CourseEntity{" +
                "json_url='" + json_url + '\'' +
                ", lesson_id=" + lesson_id +
                ", course_id=" + course_id +
                ", class_id=" + class_id +
                ", course_lesson_id=" + course_lesson_id +
                ", course_name='" + course_name + '\'' +
                ", teacher_id=" + teacher_id +
                ", index=" + index +
                ", course_lesson_name='" + course_lesson_name + '\'' +
                ", total_score=" + total_score +
                ", last_lesson=" + last_lesson +
                ", before_seconds=" + before_seconds +
                ", start_at=" + start_at +
                ", class_student_info_list=" + class_student_info_list +
                ", teacher_info=" + teacher_info +
                ", grade_time_warn=" + grade_time_warn +
                '}';
    }

    /**
     * The previous lesson's grade and upgrade levels, read-only.
     */
    public static class LastLessonEntity {
        private int grade_level;
        private int upgrade_level;

        public int getGrade_level() {
            return grade_level;
        }

        public int getUpgrade_level() {
            return upgrade_level;
        }

        @Override
        public String toString() {
            return "LastLessonEntity{" +
                    "grade_level=" + grade_level +
                    ", upgrade_level=" + upgrade_level +
                    '}';
        }
    }

    public Zego getZego() {
        return zego;
    }

    /**
     * Room id, stream id, token and whitelist flag. isWhiteList returns the raw int rather than a
     * boolean, unlike the getters elsewhere here that compare with 1.
     */
    public static class Zego {
        private String room_id;
        private int is_white_list;
        private String token;
        private String stream_id;

        public String getRoomId() {
            return room_id;
        }

        public String getStream_id() {
            return stream_id;
        }

        public int isWhiteList() {
            return is_white_list;
        }

        public String getToken() {
            return token;
        }

        @Override
        public String toString() {
            return "Zego{" +
                    "room_id='" + room_id + '\'' +
                    ", is_white_list=" + is_white_list +
                    ", token='" + token + '\'' +
                    ", stream_id='" + stream_id + '\'' +
                    '}';
        }
    }

    /**
     * No getters; the outer class reads both fields directly, returning 0 when this block is null.
     */
    public static class GradeTimeWarn {
        private int warn_rest_time;
        private int force_rest_time;

        @Override
        public String toString() {
            return "GradeTimeWarn{" +
                    "warn_rest_time=" + warn_rest_time +
                    ", force_rest_time=" + force_rest_time +
                    '}';
        }
    }
}
