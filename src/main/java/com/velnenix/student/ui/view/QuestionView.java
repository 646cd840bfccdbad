package com.velnenix.student.ui.view;

import com.velnenix.common.ui.feedback.LoadingToastView;

/**
 * The video class: mic, camera and one-one mode per tile, and the preview and streams.
 */
public interface QuestionView extends LoadingToastView {

    void setOneOneMode(String uid, boolean enabled);

    void setReconnecting(String streamId, boolean reconnecting);

    void removeStream(String streamId);

    void setVideoVisible(String uid, boolean visible);

    void setMicEnabled(String uid, boolean enabled, boolean isStreamId);

    void startPreview();

    void clearOneOneMode();

    void playStream(String streamId);
}
