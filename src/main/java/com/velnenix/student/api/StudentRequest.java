/*
 * Turns student actions into StudentApi calls and subscribes each through the inherited
 * subscribeWithRetry, which reports to the ApiCallback. Lesson, course, class and course-lesson
 * ids are read from CurrentCourse at call time rather than passed in. So submitSmallTarget and
 * loadStageTime depend on CurrentCourse being filled first.
 */
package com.velnenix.student.api;

import com.velnenix.common.retrofit.RetrofitClient;
import com.velnenix.common.retrofit.request.RetrofitRequester;
import com.velnenix.common.retrofit.callback.ApiCallback;
import com.velnenix.student.entity.AVChatRoomInfoEntity;
import com.velnenix.student.entity.CommitTargetResultEntity;
import com.velnenix.student.entity.ConfigEntity;
import com.velnenix.student.entity.CourseEntity;
import com.velnenix.student.entity.StudyFinishEntity;
import com.velnenix.student.entity.TimeReportEntity;
import com.velnenix.student.entity.UploadImageEntity;
import com.velnenix.student.util.CurrentCourse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class StudentRequest extends RetrofitRequester {

    /**
     * One Retrofit proxy per StudentRequest, created from the shared client when the object is
     * constructed.
     */
    private StudentApi api = RetrofitClient.getInstance().getRetrofit().create(StudentApi.class);

    public StudentRequest(Object tagObject) {
        super(tagObject);
    }

    public void loadSchedule(ApiCallback<CourseEntity> callback) {
        subscribeWithRetry(api.getSchedule(), callback);
    }

    public void loadConfig(ApiCallback<ConfigEntity> callback) {
        subscribeWithRetry(api.getConfig(), callback);
    }

    /**
     * 答题
     *
     * @param type       题目类型
     * @param questionId 题目ID
     * @param questionNo 题目编号
     * @param level      题目层级
     * @param step       题目步骤
     * @param pathId     题目选项id
     * @param callback   结果回调
     */
    public void submitSmallTarget(int type, long questionId, int questionNo, int level, int step, long pathId, ApiCallback<CommitTargetResultEntity> callback) {
        // Merges the caller's question fields with the current course ids into one form map; each
        // Object value is sent in its string form, e.g. a pathId of 42 becomes
        // question_option_id=42.
        Map<String, Object> params = new HashMap<>();
        params.put("lesson_id", CurrentCourse.getLessonId());
        params.put("question_id", questionId);
        params.put("question_type", type);
        params.put("question_no", questionNo);
        params.put("course_lesson_id", CurrentCourse.getCourseLessonId());
        params.put("class_id", CurrentCourse.getClassId());
        params.put("course_id", CurrentCourse.getCourseId());
        params.put("question_level", level);
        params.put("question_step", step);
        params.put("question_option_id", pathId);
        subscribeWithRetry(api.submitSmallTarget(params), callback);
    }

    /**
     * 获取课程进度
     */
    public void loadStageTime(ApiCallback<TimeReportEntity> callback) {
        long lessonId = CurrentCourse.getLessonId();
        long courseId = CurrentCourse.getCourseId();
        subscribeWithRetry(api.getStageTime(lessonId, courseId), callback);
    }

    /**
     * 加载下课评价
     *
     * @param lessonId 课程id
     */
    public void loadFinishRemark(long lessonId, ApiCallback<StudyFinishEntity> callback) {
        subscribeWithRetry(api.getFinishRemark(lessonId), callback);
    }

    /**
     * 拍照上传
     *
     * @param filePath 文件路径
     * @param callback 回调
     */
    public void uploadPhoto(String filePath, ApiCallback<UploadImageEntity> callback) {
        File file = new File(filePath);
        // The file at filePath is sent as the form part "upload-key" under its own file name with
        // the fixed type image/jpg; the path is not checked here before the request is built.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("upload-key", file.getName(), requestBody);
        subscribeWithRetry(api.uploadPhoto(body), callback);
    }

    //获取音视频
    public void loadRoomControl(String roomId, ApiCallback<AVChatRoomInfoEntity> callback) {
        // roomId is placed as-is into the room_id path segment of the control endpoint.
        subscribeWithRetry(api.getRoomControl(roomId), callback);
    }
}
