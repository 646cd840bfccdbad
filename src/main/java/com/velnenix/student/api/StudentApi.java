/*
 * Retrofit declarations for the student endpoints, each returning a ResultEntity-wrapped
 * Observable. There are GETs for schedule, config, stage progress, finish remark and room control,
 * a form-encoded POST for answers, and a multipart POST for a photo. getStageTime fills the path
 * with the lesson id first and the course id second. getFinishRemark sends lesson_id as a query
 * parameter, while getRoomControl puts the room id string into the path.
 */
package com.velnenix.student.api;

import com.velnenix.common.entity.ResultEntity;
import com.velnenix.student.entity.AVChatRoomInfoEntity;
import com.velnenix.student.entity.CommitTargetResultEntity;
import com.velnenix.student.entity.ConfigEntity;
import com.velnenix.student.entity.CourseEntity;
import com.velnenix.student.entity.StudyFinishEntity;
import com.velnenix.student.entity.TimeReportEntity;
import com.velnenix.student.entity.UploadImageEntity;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StudentApi {

    /**
     * 获取课程表
     */
    @GET("/student/schedule-data")
    Observable<ResultEntity<CourseEntity>> getSchedule();

    /**
     * 获取配置信息
     */
    @GET("/student/config")
    Observable<ResultEntity<ConfigEntity>> getConfig();

    /**
     * 答题
     */
    @FormUrlEncoded
    @POST("/student/answer-small-target")
    Observable<ResultEntity<CommitTargetResultEntity>> submitSmallTarget(@FieldMap Map<String, Object> params);

    /**
     * 获取课程进度
     */
    @GET("/student/stage/{lesson_id}/{course_id}")
    Observable<ResultEntity<TimeReportEntity>> getStageTime(@Path("lesson_id") long id, @Path("course_id") long courseId);

    /**
     * 获取下课评价
     */
    @GET("/student/finish-remark")
    Observable<ResultEntity<StudyFinishEntity>> getFinishRemark(@Query("lesson_id") long id);

    /**
     * 拍照上传
     */
    @Multipart
    @POST("/student/photograph")
    Observable<ResultEntity<UploadImageEntity>> uploadPhoto(@Part MultipartBody.Part file);

    /**
     * 获取音视频
     */
    @GET("/zego/rooms/{room_id}/ctrl")
    Observable<ResultEntity<AVChatRoomInfoEntity>> getRoomControl(@Path("room_id") String roomId);
}
