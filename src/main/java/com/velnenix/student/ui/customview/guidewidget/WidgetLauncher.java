/*
 * Static entry points that open each widget through a WidgetHost. Each method packs its inputs
 * into a new Bundle under fixed string keys, or passes no Bundle, and calls showWidget with the
 * widget class. A null host turns every call into a no-op, and the widget the host returns is
 * discarded. The keys are plain string literals repeated in each method, so renaming one means
 * changing every method that writes it; several widgets share key_question_entity,
 * key_think_entity, key_is_auto and key_url.
 */
package com.velnenix.student.ui.customview.guidewidget;

import android.os.Bundle;

import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.entity.ThinkEntity;
import com.velnenix.student.ui.widget.BasicWidget;
import com.velnenix.student.ui.widget.PreviewImageWidget;
import com.velnenix.student.ui.widget.PrivacyWidget;
import com.velnenix.student.ui.widget.StageFinishWidget;
import com.velnenix.student.ui.widget.TakePhotoWidget;
import com.velnenix.student.ui.widget.UserInfoWidget;
import com.velnenix.student.ui.widget.ViewExploreTopicsWidget;
import com.velnenix.student.ui.widget.WebWidget;
import com.velnenix.student.ui.widget.guide.AllThinkWidget;
import com.velnenix.student.ui.widget.guide.ExplainImageWidget;
import com.velnenix.student.ui.widget.guide.ThinkWidget;
import com.velnenix.student.ui.widget.guide.VideoWidget;

import java.util.ArrayList;
import java.util.List;

public class WidgetLauncher {

    /**
     * 作答
     */
    public static void showBasicWidget(WidgetHost host, PracticeEntity.QuestionsBean questionsBean, boolean isInitiative) {
        if (host == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_question_entity", questionsBean);
        // Only BasicWidget receives key_is_initiative; the other methods that take a question put
        // just key_question_entity.
        bundle.putBoolean("key_is_initiative", isInitiative);
        host.showWidget(BasicWidget.class, bundle);
    }

    /**
     * 思路讲解
     */
    public static void showThinkWidget(WidgetHost host, PracticeEntity.QuestionsBean questionsBean) {
        if (host == null) {
            return;
        }
        // ThinkWidget and AllThinkWidget get the same single-entry bundle and differ only in the
        // class shown.
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_question_entity", questionsBean);
        host.showWidget(ThinkWidget.class, bundle);
    }

    /**
     * 展开式思路讲解
     */
    public static void showAllThinkWidget(WidgetHost host, PracticeEntity.QuestionsBean questionsBean) {
        if (host == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_question_entity", questionsBean);
        host.showWidget(AllThinkWidget.class, bundle);
    }

    /**
     * 题目图片讲解
     */
    public static void showExplainImageWidget(WidgetHost host, ThinkEntity thinkEntity, PracticeEntity.QuestionsBean questionsBean, boolean isAutoExplain, int pageLevel) {
        if (host == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_think_entity", thinkEntity);
        // pageLevel is stored under key_title, beside the think entity, question and auto flag.
        bundle.putInt("key_title", pageLevel);
        bundle.putParcelable("key_question_entity", questionsBean);
        bundle.putBoolean("key_is_auto", isAutoExplain);
        host.showWidget(ExplainImageWidget.class, bundle);
    }

    /**
     * 图片放大功能
     */
    public static void showPreviewImageWidget(WidgetHost host, String url, String from) {
        if (host == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        // from is passed through unchanged under key_preview_from, next to the image url.
        bundle.putString("key_preview_from", from);
        host.showWidget(PreviewImageWidget.class, bundle);
    }

    /**
     * 隐私政策
     */
    public static void showPrivacyWidget(WidgetHost host) {
        if (host == null) {
            return;
        }
        // The no-Bundle overload is used, so WidgetManager does not call setArguments, and a
        // reused instance is shown with no new arguments.
        host.showWidget(PrivacyWidget.class);
    }

    /**
     * 完成一个环节
     */
    public static void showStageFinishWidget(WidgetHost host, int level) {
        if (host == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The level goes in under key_level, the only argument this widget receives.
        bundle.putInt("key_level", level);
        host.showWidget(StageFinishWidget.class, bundle);
    }

    /**
     * 个人信息
     */
    public static void showUserInfoWidget(WidgetHost host) {
        if (host == null) {
            return;
        }
        // Takes the same no-Bundle path as showPrivacyWidget.
        host.showWidget(UserInfoWidget.class);
    }

    /**
     * 视频讲解
     */
    public static void showVideoWidget(WidgetHost host, ThinkEntity thinkEntity, PracticeEntity.QuestionsBean questionsBean, boolean isAutoExplain, int pageLevel) {
        if (host == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_think_entity", thinkEntity);
        bundle.putParcelable("key_question_entity", questionsBean);
        bundle.putBoolean("key_is_auto", isAutoExplain);
        // Uses the same four keys as showExplainImageWidget, only put in a different order, which
        // a Bundle ignores.
        bundle.putInt("key_title", pageLevel);
        host.showWidget(VideoWidget.class, bundle);
    }

    /**
     * 视频讲解(不带标题)
     */
    public static void showAutoVideoWidget(WidgetHost host, ThinkEntity thinkEntity, PracticeEntity.QuestionsBean questionsBean, boolean isAutoExplain) {
        if (host == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_think_entity", thinkEntity);
        bundle.putParcelable("key_question_entity", questionsBean);
        bundle.putBoolean("key_is_auto", isAutoExplain);
        // Unlike showVideoWidget, key_title is never put here, so the same VideoWidget class is
        // shown with no title level in its arguments.
        host.showWidget(VideoWidget.class, bundle);
    }

    /**
     * 展示题目列表
     *
     * @param host
     * @param questionsBean
     * @param questionList
     */
    public static void showExploreTopicsWidget(WidgetHost host, PracticeEntity.QuestionsBean questionsBean, List<PracticeEntity.QuestionsBean> questionList) {
        if (host == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The cast needs questionList to be an ArrayList or null; any other List implementation
        // throws ClassCastException here.
        bundle.putParcelableArrayList("key_question_list", (ArrayList<PracticeEntity.QuestionsBean>) questionList);
        bundle.putParcelable("key_question_entity", questionsBean);
        host.showWidget(ViewExploreTopicsWidget.class, bundle);
    }

    public static void showWebWidget(WidgetHost host, String url) {
        if (host == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        // Only key_url is passed, the same key showPreviewImageWidget uses for its image.
        host.showWidget(WebWidget.class, bundle);
    }

    public static void showTakePhotoWidget(WidgetHost host, PracticeEntity.QuestionsBean questionsBean) {
        if (host == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The question bean travels alone, as in showThinkWidget.
        bundle.putParcelable("key_question_entity", questionsBean);
        host.showWidget(TakePhotoWidget.class, bundle);
    }
}
