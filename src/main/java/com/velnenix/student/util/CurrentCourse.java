/*
 * Keeps the course the student is currently in as static state and answers questions about it.
 * When no course is set, it returns defaults: 0, an empty string, an empty list or null. setCourse
 * also copies the class, lesson, course and teacher ids into PrefsManager and forwards the last
 * lesson's grade level to LessonManager. The rest-time checks compare seconds elapsed since the
 * course start, taken from server time, against warn and force thresholds. The warnShown and
 * forceShown flags let callers show each prompt once, and reset clears the course and both flags.
 */
package com.velnenix.student.util;

import com.velnenix.common.entity.UserInfoEntity;
import com.velnenix.student.entity.CourseEntity;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.ChineseNumbers;
import com.velnenix.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class CurrentCourse {
    private static CourseEntity course;
    private static boolean warnShown;
    private static boolean forceShown;

    /**
     * A null value is ignored, so the previous course and its stored ids remain.
     */
    public static void setCourse(CourseEntity value) {
        if (value == null) {
            return;
        }
        course = value;
        PrefsManager.getInstance().setClassId(course.getClass_id());
        PrefsManager.getInstance().setLessonId(course.getLesson_id());
        PrefsManager.getInstance().setCourseId(course.getCourse_id());
        PrefsManager.getInstance().setTeacherId(course.getTeacher_id());
        if(course.getLast_lesson()!=null){
            LessonManager.setLevel(course.getLast_lesson().getGrade_level());
        }
    }

    public static String getCourseLessonName() {
        if (course == null) {
            return "";
        }
        return course.getCourse_lesson_name();
    }

    public static long getCourseLessonId() {
        if (course == null) {
            return 0;
        }
        return course.getCourse_lesson_id();
    }

    public static long getClassId() {
        if (course == null) {
            return 0;
        }
        return course.getClass_id();
    }

    public static String getLessonIndexText() {
        if (course == null) {
            return "";
        }
        return "第" + ChineseNumbers.toChinese( course.getIndex()) + "讲";
    }

    /**
     * Always yields "server:0", whatever course is set.
     */
    public static String getServerTag() {
        return "server:" + 0;
    }

    public static long getCourseId() {
        if (course == null) {
            return 0;
        }
        return course.getCourse_id();
    }

    public static long getLessonId() {
        if (course == null) {
            return 0;
        }
        return course.getLesson_id();
    }

    public static String getTeacherIdString() {
        if (course == null) {
            return "";
        }
        return String.valueOf(course.getTeacher_id());
    }

    public static String getTeacherIdText() {
        if (course == null) {
            return "";
        }
        return String.valueOf(course.getTeacher_id());
    }

    /**
     * Returns a fresh empty list when nothing is available, so callers never get null, but
     * anything added to that list is not kept.
     */
    public static List<UserInfoEntity> getClassStudentList() {
        if (course == null || course.getClass_student_info_list() == null) {
            return new ArrayList<>();
        }

        return course.getClass_student_info_list();
    }

    public static UserInfoEntity getTeacherInfo() {
        if (course == null) {
            return null;
        }
        return course.getTeacher_info();
    }

    public static CourseEntity.Zego getZegoInfo() {
        if (course == null) {
            return null;
        }
        return course.getZego();
    }

    /**
     * A threshold of 0 or less disables the check. Example: a start of 1000 s and a server time of
     * 1,600,000 ms give 600 s elapsed, so a warn time of 600 is reached.
     */
    public static boolean isWarnRestTimeReached() {
        return course != null
                && course.getWarnRestTime() > 0
                && getElapsedSeconds() >= course.getWarnRestTime();
    }

    public static boolean isForceRestTimeReached() {
        return course != null
                && course.getForceRestTime() > 0
                && getElapsedSeconds() >= course.getForceRestTime();
    }

    public static boolean isWarnShown() {
        return warnShown;
    }

    public static void setWarnShown(boolean warnShown) {
        CurrentCourse.warnShown = warnShown;
    }

    public static boolean isForceShown() {
        return forceShown;
    }

    public static void setForceShown(boolean forceShown) {
        CurrentCourse.forceShown = forceShown;
    }

    /**
     * Turns a missing or non-positive force time into 0; PracticeTextUtil.calcRemainSeconds adds
     * this value to the course start to find the rest end.
     */
    public static long getForceRestTime() {
        if (course == null || course.getForceRestTime() <= 0) {
            return 0;
        }
        return course.getForceRestTime();
    }

    public static long getCourseStartTime() {
        if (course == null) {
            return 0;
        }
        return course.getCourseStartTime();
    }

    /**
     * Server time is in milliseconds and the course start is in seconds, hence the division.
     * Callers must check course for null first, as the two rest checks do.
     */
    private static long getElapsedSeconds() {
        return AppUtils.getServerTime() / 1000 - course.getCourseStartTime();
    }

    public static void reset() {
        course = null;
        forceShown = false;
        warnShown = false;
    }
}
