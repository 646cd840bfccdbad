/*
 * Shows the user center: the current user's name, grade and avatar, a class-mode row, and a footer
 * with two clickable agreement links that open a web widget. The widget registers on EventBus in
 * its constructor and unregisters in detachView. The mode label is refreshed from AppConfig on
 * each show and on every EVENT_CHOOSE_MODEL message. Tapping the mode row opens
 * ChooseClassModelWidget, back hides the page, and show and hide turn the main video off and on.
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.eventbus.events.MessageEvent;
import com.velnenix.imageloader.helper.ImageLoaderHelper;
import com.velnenix.student.R;
import com.velnenix.student.ui.customview.guidewidget.WidgetLauncher;
import com.velnenix.student.util.AppConfig;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.SpanHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoWidget extends BaseWidget {


    private final TextView mTvBack;
    private final TextView mTvTitle;
    private final TextView tvClassModel;

    public UserInfoWidget(Context context, ViewGroup rootView) {
        super(context, rootView);
        // EventBus throws when a subscriber registers twice, so registration is skipped if it is
        // already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        TextView tvName = findView(R.id.tv_name);
        TextView tvGrade = findView(R.id.tv_grade);
        ImageView ivAvatar = findView(R.id.iv_avatar);
        tvClassModel = findView(R.id.tv_class_model_btn);
        TextView tvAgreement = findView(R.id.tv_agreement);
        mTvTitle = findView(R.id.tv_title);
        mTvBack = findView(R.id.tv_btn_back);

        mTvBack.setText(R.string.back);
        mTvTitle.setText(R.string.user_center);

        initBottomAgreementTextView(tvAgreement);
        tvName.setText(UserInfoHelper.getUserName());
        tvGrade.setText(UserInfoHelper.getUserGrade());
        // The default avatar mipmap is shown when the user's avatar URL does not load.
        ImageLoaderHelper.load(mContext,ivAvatar,UserInfoHelper.getUserAvatarUrl(),R.mipmap.default_avatar);

        // Both views use the widget itself as their click listener; their ids are handled in
        // onNoDoubleClick.
        findView(R.id.rl_class_model_btn).setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        // Sets the label at once, before any mode event arrives.
        changeModelText();
    }

    private void initBottomAgreementTextView(TextView textView) {
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Declared final so both span callbacks below can capture it.
        final int textColor = AppUtils.getContext().getResources().getColor(R.color.color_4D6FBB);

        // Builds a grey lead-in followed by two link-colored clickable segments separated by a
        // link-colored comma, each opening its own agreement page.
        SpanHelper.from("点击查看")
                .color(AppUtils.getContext().getResources().getColor(R.color.color_555))
                .append("用户协议")
                .clickable(new ClickableSpan() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        WidgetLauncher.showWebWidget(getWidgetActionCallback(),"https://portal.example/#/person-agreement");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super is not called, so the default underline is skipped; the visible
                        // color comes from the color(textColor) span applied after each link.
                        ds.linkColor = textColor;
                        ds.bgColor = Color.WHITE;
                    }

                })
                .color(textColor)
                .reset()
                .append("、").color(textColor)
                .append("隐私协议")
                .clickable(new ClickableSpan() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        WidgetLauncher.showWebWidget(getWidgetActionCallback(),"https://portal.example/#/pro-agreement");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.linkColor = textColor;
                        ds.bgColor = Color.WHITE;
                    }
                })
                .color(textColor)
                .reset()
                .into(textView);
    }

    @Override
    protected void onNoDoubleClick(View view) {
        super.onNoDoubleClick(view);
        switch (view.getId()) {
            case R.id.rl_class_model_btn:
                // Attached to the window's decor view so the chooser covers the whole screen;
                // showBLEDialog is handed to it as a callback.
                new ChooseClassModelWidget(mContext, (ViewGroup) getActivity().getWindow().getDecorView(), this::showBLEDialog).show();
                break;

            case R.id.tv_btn_back:
                hide();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Re-reads the study mode on every show, in addition to the event-driven refresh.
        changeModelText();
        toggleMainVideoVisible(false);
    }

    @Override
    public void hide() {
        super.hide();
        toggleMainVideoVisible(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseModel(MessageEvent event) {
        // The widget receives every MessageEvent on the main thread; only the choose-model code
        // updates the label.
        if (event.getCode() != MessageEvent.EVENT_CHOOSE_MODEL) {
            return;
        }
        changeModelText();
    }

    private void changeModelText() {
        if (tvClassModel == null) {
            return;
        }
        // Study mode 1 shows the board text; any other value shows the camera text.
        tvClassModel.setText(AppConfig.getStudyMode() == 1
                ? R.string.class_model_board : R.string.class_model_camera);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Balances the register call in the constructor.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.widget_user_info;
    }
}
