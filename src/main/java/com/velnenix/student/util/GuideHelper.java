/*
 * Shows one-off highlight guides over target views through GuideBuilder and tracks the guide on
 * screen from a single shared instance. Every public show method funnels into showGuideInternal or
 * showGroupGuideInternal. These build the guide, ask checkGuideShowable whether to skip it, then
 * show it and save a per-key display count in PrefsManager. Two limits work together: the saved
 * count stops a key after two displays across launches, and the in-memory shownGuides map stops a
 * key from repeating until clearShownGuides is called. Showing a new guide first dismisses the
 * current one.
 */
package com.velnenix.student.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.velnenix.student.R;
import com.velnenix.student.ui.customview.guide.BaseGuide;
import com.velnenix.student.ui.customview.guide.ContactTeacherGuide;
import com.velnenix.student.ui.customview.guide.ImageGuide;
import com.velnenix.student.ui.customview.guide.LeftClassModeGuide;
import com.velnenix.student.ui.customview.guide.LeftShortTextGuide;
import com.velnenix.student.ui.customview.guide.LeftTextGuide;
import com.velnenix.student.ui.customview.guide.RightHighlightGuide;
import com.velnenix.student.ui.customview.guide.RightTextGuide;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;
import com.velnenix.utils.LogUtils;
import com.velnenix.utils.PrefsManager;
import com.velnenix.utils.ViewVisibilityUtils;

import java.util.HashMap;

public class GuideHelper {
    /**
     * Most recently shown guide; the click handlers dismiss through it, and dismissGuide clears
     * the guide but keeps this reference.
     */
    private Guide currentGuide;
    /**
     * Keys shown since the last clearShownGuides; unlike the display counts, these are not saved.
     */
    private final HashMap<String, Boolean> shownGuides = new HashMap<>();

    private GuideHelper() {

    }

    public void showClassModeGuide(View view, Activity activity) {

        // Passes inc as true, so this guide's saved count is written back unchanged and the
        // two-display limit never advances; only the session map stops it from repeating.
        showSilentGuide(view, activity, "guide_class_mode", true, DensityUtil.dp2px(AppUtils.getContext(), 50.0F), true, null, new LeftClassModeGuide());
    }

    public int showGuide(View view, Activity activity, String tips, String showKey, boolean canTouchTargetView, boolean right, View.OnClickListener onClickListener, GuideBuilder.OnVisibilityChangedListener visibilityListener) {
        // Returns the new display count, or -1 when the guide was skipped.
        return this.showGuideInternal(view, activity, showKey, canTouchTargetView, DensityUtil.dp2px(AppUtils.getContext(), 15.0F), false, onClickListener, visibilityListener, new ImageGuide(tips, right));
    }

    public void showGuideButton(View view, Activity activity, View.OnClickListener onClickListener) {
        // The highlight's own click dismisses the guide before passing the click to the caller's
        // listener.
        showSimpleGuide(view, activity, "guide_guide_btn", false, 0, null, new RightHighlightGuide((v)->{
            currentGuide.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }));
    }


    public void showCorrectNotSureGuide(View view, Activity activity, View.OnClickListener onClickListener) {
        // Here the caller's listener runs only while a guide is still referenced.
        showSimpleGuide(view, activity, "guide_correct_not_sure", false, 0, null, new ContactTeacherGuide((v)->{
            if (currentGuide != null) {
                currentGuide.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        }));
    }

    public void showWrongImgGuide(View view, Activity activity, View.OnClickListener onClickListener) {
        // Unlike the other simple guides, this click listener goes to the builder rather than the
        // component, and the margin of 20 is passed as is instead of being converted from dp.
        showSimpleGuide(view, activity, "guide_wrong_img", false, 20, (v)->{
            currentGuide.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }, new LeftShortTextGuide(activity.getString(R.string.wrong_img_guide_desc)));
    }

    public int showGroupGuide(View view, Activity activity, ViewGroup group, String tips, String showKey, GuideBuilder.OnVisibilityChangedListener visibilityListener) {
        return this.showGroupGuideInternal(view, activity, group, showKey, visibilityListener, new LeftTextGuide(tips));
    }

    public int showOtherGroupGuide(View view, Activity activity, ViewGroup group, String tips, String showKey, GuideBuilder.OnVisibilityChangedListener visibilityListener) {
        return this.showGroupGuideInternal(view, activity, group, showKey, visibilityListener, new RightTextGuide(tips));
    }


    /**
     * Returns true when the guide must be skipped and false when it may be shown. A guide is
     * skipped for a view without an Activity context or not VISIBLE, a key already shown this
     * session, or a saved count of 2 or more. It is also skipped for a view at screen position
     * (0,0), with an empty visible rect or outside the window, and on any exception. On the false
     * path the method also dismisses the current guide and marks the key as shown, so calling it
     * has side effects.
     */
    private boolean checkGuideShowable(View view, String key) {
        try {
            if (view == null || view.getContext() == null || !(view.getContext() instanceof Activity)) {
                return true;
            }
            int showCount = this.getGuideShowCount(key);
            if (view == null || view.getVisibility() != View.VISIBLE) {
                return true;
            }
            if (shownGuides.get(key) != null && shownGuides.get(key) == true) {
                return true;
            }
            if (showCount >= 2) {
                return true;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            if (x == 0 && y == 0) {
                LogUtils.logError("error : get view location fail");
                return true;
            }
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            if (rect.left == 0 && rect.bottom == 0 && rect.right == 0 && rect.top == 0) {
                LogUtils.logError("error : get view location fail");
                return true;
            }
            if (ViewVisibilityUtils.isViewOutsideWindow(view, (Activity) view.getContext())) {

                return true;
            }

            if (currentGuide != null) {
                currentGuide.dismiss();
            }
            markGuideShown(key);

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    private void showSimpleGuide(View view, Activity activity, String showKey, boolean canTouchTargetView, int hMargin, View.OnClickListener onClickListener, BaseGuide guideView) {
        this.showGuideInternal(view, activity, showKey, canTouchTargetView, hMargin, false, onClickListener, null, guideView);
    }

    private void showSilentGuide(View view, Activity activity, String showKey, boolean canTouchTargetView, int hMargin, boolean inc, View.OnClickListener onClickListener, BaseGuide guideView) {
        this.showGuideInternal(view, activity, showKey, canTouchTargetView, hMargin, inc, onClickListener, null, guideView);
    }

    /**
     * The builder is prepared before the skip check. Example: with a saved count of 0 and inc
     * false, the first show saves and returns 1. The next call reads 1, so the builder also gets
     * a(true), and it saves 2. A third call is skipped and returns -1.
     */
    private int showGuideInternal(View view, Activity activity, String showKey, boolean canTouchTargetView, int hMargin, boolean inc, View.OnClickListener onClickListener, GuideBuilder.OnVisibilityChangedListener visibilityListener, BaseGuide guideView) {
        int showCount = this.getGuideShowCount(showKey);
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view)
                .setAlpha(120)
                .b(canTouchTargetView)
                .b(hMargin)
                .a(onClickListener)
                .setOnVisibilityChangedListener(visibilityListener)
                .addComponent(guideView);
        if (showCount == 1) {
            builder.a(true);
        }

        if (checkGuideShowable(view, showKey)) {
            return -1;
        }
        currentGuide = builder.createGuide();
        currentGuide.show(activity);
        // When inc is true the count stays as read, so repeated shows never reach the limit of 2.
        if (!inc) {
            showCount = showCount + 1;
        }
        this.saveGuideShowCount(showKey, showCount);

        return showCount;
    }

    /**
     * Follows the same flow as showGuideInternal, but the guide is shown inside the given group,
     * the target stays touchable with a 50 dp margin, and the count always advances.
     */
    private int showGroupGuideInternal(View view, Activity activity, ViewGroup group, String showKey, GuideBuilder.OnVisibilityChangedListener visibilityListener, BaseGuide guideView) {
        int showCount = this.getGuideShowCount(showKey);
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view)
                .setAlpha(120)
                .b(DensityUtil.dp2px(activity, 50.0F))
                .b(true)
                .setOnVisibilityChangedListener(visibilityListener)
                .addComponent(guideView);
        if (showCount == 1) {
            builder.a(true);
        }

        if (checkGuideShowable(view, showKey)) {
            return -1;
        }
        currentGuide = builder.createGuide();
        currentGuide.show(activity, group);
        showCount += 1;
        this.saveGuideShowCount(showKey, showCount);

        return showCount;
    }

    private void markGuideShown(String key) {
        shownGuides.put(key, true);
    }

    /**
     * Does nothing if no guide has been shown yet.
     */
    public void dismissGuide() {
        if (currentGuide != null) {
            currentGuide.dismiss();
            currentGuide.clear();
        }
    }

    /**
     * After this, keys can be shown again in this process, though the saved count still applies.
     */
    public void clearShownGuides() {
        shownGuides.clear();
    }

    /**
     * Counts are stored in PrefsManager under the same key string used by the session map, so they
     * survive restarts.
     */
    private int getGuideShowCount(String key) {
        return PrefsManager.getInstance().getInt(key);
    }

    private void saveGuideShowCount(String key, int inc) {
        PrefsManager.getInstance().setInt(key, inc);
    }

    private static class SingletonHolder {
        private static GuideHelper instance = new GuideHelper();
    }

    public static GuideHelper getInstance() {
        return SingletonHolder.instance;
    }
}
