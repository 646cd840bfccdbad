/*
 * Shows the study-finish summary. The constructor binds the text views, greets the current user by
 * name, and sends taps on the finish button to an optional listener, reporting each click to
 * analytics. setData then fills in the level and count fields from a StudyFinishEntity. It picks
 * one of two tip texts by comparing the predicted level with the upgrade level, and uses a default
 * encouragement when the entity has no target option name.
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.student.R;
import com.velnenix.student.entity.StudyFinishEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * desc: 学习结束界面
 */
public class StudyFinishWidget extends BaseWidget {


    private TextView tvDetermine;
    private TextView tvExplore;
    private TextView tvPredict;
    private TextView tvUpgrade;
    private TextView tvEncourage;
    private TextView tvName;
    private TextView tvTip;
    private OnClickFinishListener onClickFinishListener;

    public StudyFinishWidget(Context context, ViewGroup rootView) {
        super(context, rootView);
        tvDetermine = findView(R.id.tv_determine_value);
        tvExplore = findView(R.id.tv_explore_value);
        tvPredict = findView(R.id.tv_predict_value);
        tvUpgrade = findView(R.id.tv_upgrade_value);
        tvEncourage = findView(R.id.tv_encourage);
        tvName = findView(R.id.tv_name);
        tvTip = findView(R.id.tv_tip);

        // Setting a click listener makes the root clickable, so taps on empty areas are consumed
        // here and only reported to analytics.
        mRootView.setOnClickListener((v) -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
        tvName.setText(String.format("%s同学",UserInfoHelper.getUserName()));
        findView(R.id.tv_study_finish).setOnClickListener(v -> {
            // The listener is optional, so a tap before setOnClickFinishListener is only tracked.
            if (onClickFinishListener!=null){
                onClickFinishListener.onFinish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public interface OnClickFinishListener{
        void onFinish();
    }

    public void setOnClickFinishListener(OnClickFinishListener onClickFinishListener) {
        this.onClickFinishListener = onClickFinishListener;
    }

    public void setData(StudyFinishEntity studyFinishEntity){
        // A null entity leaves whatever values were shown before unchanged.
        if (studyFinishEntity == null) {
            return;
        }
        tvDetermine.setText(studyFinishEntity.getDetermineLevel());
        tvPredict.setText(studyFinishEntity.getPredictLevel());
        tvExplore.setText(studyFinishEntity.getExploreCnt());
        tvUpgrade.setText(studyFinishEntity.getUpgrade_level());
        // Equal strings pick the completeness text; for example, a predicted level "3" and upgrade
        // level "3" show it, while "3" and "4" show the end text.
        tvTip.setText(getString(studyFinishEntity.getPredictLevel().equals(studyFinishEntity.getUpgrade_level())
                ?R.string.study_finish_completeness_text:R.string.study_finish_end_text));
        // A null or empty target option name falls back to the default target text.
        tvEncourage.setText(TextUtils.isEmpty(studyFinishEntity.getTargetOptionName())?
                getString(R.string.target_default_text):studyFinishEntity.getTargetOptionName());
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.view_study_finish;
    }

}
