/*
 * A photo-upload screen: UploadPresenter reads its question for tracking, then reports the
 * uploaded URL, the failed local path or a photo error.
 */
package com.velnenix.student.ui.view;

import com.velnenix.common.ui.feedback.LoadingToastView;
import com.velnenix.student.entity.PracticeEntity;

public interface QuestionPhotoView extends LoadingToastView {

    PracticeEntity.QuestionsBean getQuestion();

    void onTakePhotoException();

    void onUploadSuccess(String imgUrl);

    void onUploadFail(String pathUrl);
}
