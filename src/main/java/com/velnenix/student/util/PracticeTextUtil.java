/*
 * Helpers for the practice screens: they build question titles from step, level and number, decide
 * which question a page shows, and test, clean and render question HTML. HTML is parsed with Jsoup
 * and shown either in a Tencent smtt WebView or in a TextView through RichText. Failures are
 * caught and logged or reported to CrashReport instead of being thrown. Level and checkpoint state
 * come from LessonManager, level names from AppConfig and course timing from CurrentCourse.
 */
package com.velnenix.student.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.entity.ThinkEntity;
import com.velnenix.student.util.download.LocalFirstImageDownloader;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;
import com.velnenix.utils.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;
import com.zzhoujay.richtext.CacheType;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichTextConfig;
import com.zzhoujay.richtext.callback.DrawableGetter;
import com.zzhoujay.richtext.callback.SimpleImageFixCallback;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PracticeTextUtil {
    private static final String[] levelLabels = new String[]{"定级", "自学", "升级", "复习", "总结"};

    /**
     * Steps 1 to 4 map to the first four labels; every other step, including 5 and 6, gets the
     * last label.
     */
    private static String getStepLabel(int step) {
        switch (step) {
            case 1:
                return levelLabels[0];
            case 2:
                return levelLabels[1];
            case 3:
                return levelLabels[2];
            case 4:
                return levelLabels[3];
            default:
                return levelLabels[4];

        }
    }

    public static String getQuestionTitle(PracticeEntity.QuestionsBean question) {
        return buildQuestionTitle(question, true);
    }

    /**
     * The step label is left out only for a step-2 question at the current diamond island level,
     * and the level name is left out only for step 6. "级" follows the name only when the level
     * differs from the current one and withSuffix is set. Example with current level 5: step 1,
     * level 4 named "A", number 3 gives "定级-A级-3". Step 2, level 5 named "A", number 1 gives
     * "A-1", because the empty builder skips the first dash.
     */
    public static String buildQuestionTitle(PracticeEntity.QuestionsBean question, boolean withSuffix) {
        StringBuilder builder = new StringBuilder();
        int step = question.getStep();
        int currentLevel=LessonManager.getDiamondIslandLevel();
        if(question.getLevel()!=currentLevel||step!=2){
            builder.append(getStepLabel(step));
        }
        if (step != 6) {
            if (builder.length() > 0) {
                builder.append("-");
            }
            builder.append(AppConfig.getLevelName(question.getLevel()));
            if(question.getLevel()!=currentLevel&&withSuffix){
                builder.append("级");
            }
        }
        builder.append("-")
                .append(question.isSummary() ? "小结" : question.getNo());
        return builder.toString();
    }

    /**
     * Any exception, for example from a null question, is swallowed and the text is left
     * unchanged.
     */
    public static void showQuestionTitle(TextView textView, PracticeEntity.QuestionsBean question) {
        try {
            textView.setText(getQuestionTitle(question));
        } catch (Exception e) {
        }
    }

    /**
     * Returns the src of every img tag in document order, with an empty string for an img that has
     * no src. If parsing fails it returns whatever was collected so far, and null or empty input
     * gives an empty list.
     */
    public static List<String> extractImageUrls(String html) {
        List<String> urls = new ArrayList<>();
        if (TextUtils.isEmpty(html)) {

            return urls;
        }
        try {
            Document doc = Jsoup.parse(html);

            Elements elements = doc.getElementsByTag("img");

            for (Element element : elements) {
                urls.add(element.attr("src"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;

    }

    public static void loadHtmlIntoWebView(String data, WebView webView) {
        try {

            if (!TextUtils.isEmpty(data)) {
                // Plain text replacement, so every "<img" gets the inline style that limits images
                // to the WebView width; null or empty data is loaded as is.
                data = data.replace("<img", "<img style='max-width:100%;height:auto'");
            }

            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        } catch (Exception e) {
            CrashReport.postCatchedException(e.fillInStackTrace());
            e.printStackTrace();
        }
    }

    /**
     * Detaches the view from its parent before stopping and destroying it. The steps run in order,
     * and the first exception stops the rest and is reported.
     */
    public static void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        try {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();

            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e.fillInStackTrace());
        }
    }

    /**
     * Returns null for a null question, a null list or an empty list, and the list itself
     * otherwise. A non-null result therefore always has at least one entry, which is what
     * hasThinkList checks.
     */
    public static List<ThinkEntity> getThinkList(PracticeEntity.QuestionsBean question) {
        if (question == null) {
            return null;
        }
        List<ThinkEntity> thinkList = question.getThink();
        if (thinkList == null || thinkList.size() != 0) {
            return thinkList;
        }

        return null;
    }

    public static String getLevelLabel(int level) {
        return LessonManager.getBasicSummaryText(level);
    }

    public static boolean hasThinkList(PracticeEntity.QuestionsBean question) {
        if (question == null) {
            return false;
        }
        List<ThinkEntity> thinkList = getThinkList(question);
        return thinkList != null;
    }

    public static boolean hasLevelContent(PracticeEntity.QuestionsBean question) {
        if (question == null) {
            return false;
        }
        String levelText = getLevelLabel(question.getLevel());
        return hasTextContent(levelText);
    }

    public static boolean hasVideo(ThinkEntity think) {
        if (think == null) {
            return false;
        }
        if (think.getVideos() != null && !TextUtils.isEmpty(think.getVideos().getUrl())) {
            return true;
        }
        return false;
    }

    /**
     * Any "<img" substring counts as content without parsing; otherwise only text inside a p
     * element counts. "<p>hi</p>" gives true and "<div>hi</div>" gives false.
     */
    public static boolean hasTextContent(String html) {
        if (TextUtils.isEmpty(html)) {
            return false;
        }
        if (html.contains("<img")) {
            return true;
        }
        boolean hasText = false;
        try {
            Document document = Jsoup.parse(html);
            Elements elements = document.getElementsByTag("p");
            for (Element e : elements) {
                if (e.hasText()) {
                    hasText = true;
                    break;
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return hasText;
    }

    /**
     * True when the parent content has no text or image, or when there are no options; the content
     * check is also logged.
     */
    public static boolean isNoParentContent(ThinkEntity think) {
        LogUtils.logError("has:" + hasTextContent(think.getParent_content()));
        return !hasTextContent(think.getParent_content())
                || think.getOptions() == null
                || think.getOptions().size() == 0;
    }

    /**
     * True for the final question of the level right after the current checkpoint index, for
     * example checkpoint 2, level 3, question 5 of 5.
     */
    public static boolean isLastQuestion(PracticeEntity.QuestionsBean question) {
        if (question == null) {
            return false;
        }

        return LessonManager.getCheckPointIndex() + 1 == question.getLevel()
                && question.getCurrentQuestionIndex() == question.getTotalQuestionNumber();
    }


    /**
     * currentIndex must lie within questions. A step-4 question always shows itself. When
     * councilOnFirstPage is false or correctStatus is 2, the current question shows if it is last
     * in the list or the next one is null or of a higher level. Otherwise index 0 shows itself,
     * and a step-3 question at the checkpoint level shows itself. Anything else falls back to
     * findFirstIndexOfLevel: for levels [1,1,2,2,2] and currentIndex 4, that gives index 1.
     */
    public static PracticeEntity.QuestionsBean findDisplayQuestion(int currentIndex, List<PracticeEntity.QuestionsBean> questions, boolean councilOnFirstPage) {
        PracticeEntity.QuestionsBean currentQuestion = questions.get(currentIndex);
        if (currentQuestion == null) {
            return null;
        }

        if (currentQuestion.getStep() == 4) {
            return currentQuestion;
        }
        if (!councilOnFirstPage||currentQuestion.getCorrectStatus() == 2) {
            int nextIndex = currentIndex + 1;
            if (nextIndex < questions.size()) {
                PracticeEntity.QuestionsBean nextQuestion = questions.get(nextIndex);
                if (nextQuestion == null || nextQuestion.getLevel() > currentQuestion.getLevel()) {
                    return currentQuestion;
                }
            } else {
                return currentQuestion;
            }
        }


        if (currentIndex == 0) {
            return currentQuestion;
        }

        if (LessonManager.getCheckPointIndex() == currentQuestion.getLevel()) {
            if (currentQuestion.getStep() == 3) {
                return currentQuestion;
            }
        }
        int index = findFirstIndexOfLevel(currentIndex, questions, currentQuestion.getLevel());
        return questions.get(index);
    }

    //向前跳过同一级的题目，返回上一级最后一题的下标（最小为 0）
    public static int findFirstIndexOfLevel(int index, List<PracticeEntity.QuestionsBean> questions, int level) {
        while (index > 0 && questions.get(index).getLevel() == level) {
            index--;
        }
        return index;
    }

    public static void renderHtmlText(String html, TextView textView) {
        if (TextUtils.isEmpty(html)) {
            return;
        }
        try {

            Document document = Jsoup.parse(html);
            Elements spans = document.getAllElements();
            for (int i = 0; i < spans.size(); i++) {
                Element span = spans.get(i);
                String style = span.attr("style");
                // Elements styled with both a bottom border and transparent text are treated as
                // fill-in blanks and replaced with five underscores. The match needs
                // "color:transparent" written without a space.
                if (style.contains("border-bottom") && style.contains("color:transparent")) {
                    span.empty();
                    span.text("_____");
                }
            }

            // Renders through RichText with caching set to all, images set to 220 dp wide, images
            // fetched through LocalFirstImageDownloader, and a plain colour placeholder of -1.
            RichText
                    .fromHtml(document.html())
                    .cache(CacheType.all)
                    .autoFix(true)
                    .fix(new SimpleImageFixCallback() {

                        @Override
                        public void onInit(ImageHolder holder) {
                            super.onInit(holder);
                            holder.setWidth(DensityUtil.dp2px(AppUtils.getContext(), 220.0F));
                        }
                    })
                    .imageDownloader(new LocalFirstImageDownloader())
                    .placeHolder(createPlaceholder(-1))
                    .into(textView);

        } catch (Exception e) {
            CrashReport.postCatchedException(e.fillInStackTrace());
            e.printStackTrace();
        }
    }

    /**
     * The holder, config and view are ignored; only the colour is used.
     */
    private static Drawable createColorDrawable(int color, ImageHolder holder, RichTextConfig richTextConfig, TextView textView) {
        return new ColorDrawable(color);

    }

    public static DrawableGetter createPlaceholder(final int color) {
        return (holder, richTextConfig, textView) -> createColorDrawable(color, holder, richTextConfig, textView);
    }

    /**
     * The rest end is course start plus force rest time plus 300 seconds. The remainder is capped
     * at LessonManager.getRestDuration(), and values under 10 become 0. Example: start 1000, force
     * 3600 and now 4,700,000 ms give 4900 − 4700 = 200, capped to 180 if the rest duration is 180.
     * At now 4,895,000 ms the 5 seconds left become 0.
     */
    public static int calcRemainSeconds(long now) {
        long endTime = CurrentCourse
                .getCourseStartTime()
                + CurrentCourse.getForceRestTime()
                + 300L;
        long remainSeconds = endTime - (now / 1000);
        if (remainSeconds > LessonManager.getRestDuration()) {
            remainSeconds = LessonManager.getRestDuration();
        }
        if (remainSeconds < 10) {
            return 0;
        }
        return (int) remainSeconds;
    }
}
