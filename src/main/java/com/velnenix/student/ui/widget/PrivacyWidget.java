/*
 * Shows the privacy consent overlay, which back cannot dismiss. Accepting stores the consent and
 * hides the widget. Declining only collapses the content to a transparent layer. A tap on that
 * layer brings back the content and dim background, and the listener then removes itself so each
 * collapse takes one tap to reopen. The body text holds two clickable agreement names that open a
 * web widget.
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnenix.student.R;
import com.velnenix.student.ui.customview.guidewidget.WidgetLauncher;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.PrefsManager;
import com.velnenix.utils.SpanHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PrivacyWidget extends BaseWidget {

    private View rlPrivacyContent;
    private View rlPrivacy;
    private View ivPrivacyImg;

    public PrivacyWidget(Context context, ViewGroup container) {
        super(context, container);
        init();
    }

    private void init() {
        View tvPrivacyCancel = findView(R.id.tvPrivacyCancel);
        rlPrivacyContent = findView(R.id.rlPrivacyContent);
        rlPrivacy = findView(R.id.rlPrivacy);
        ivPrivacyImg = findView(R.id.ivPrivacyImg);
        // The reopen listener is set only on decline, so the layer ignores taps while the content
        // is showing.
        tvPrivacyCancel.setOnClickListener(v -> {
            hideContent();
            rlPrivacy.setOnClickListener(onClickListener);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        View tvOK = findView(R.id.tvPrivacyOK);
        tvOK.setOnClickListener(v -> {
            // Consent is saved before the widget hides.
            PrefsManager.getInstance().setPrivacyAccepted();
            hide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        TextView textView = findView(R.id.tvPrivacyContent);
        initAgreementTextView(textView);
    }

    private void initAgreementTextView(TextView agreementTextView) {
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        Resources resources = AppUtils.getContext().getResources();
        int AgreementTextColor = resources.getColor(R.color.color_4D6FBB);
        // Builds the intro text, the first agreement name, a separator, the second agreement name
        // and the closing text. Each agreement name gets a ClickableSpan and the link color, and
        // the separator also gets the color.
        SpanHelper.from(AppUtils.getContext().getString(R.string.privacy_content_1))
                .append(AppUtils.getContext().getString(R.string.person_agreement))
                .clickable(new ClickableSpan() {//点击监听
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        WidgetLauncher.showWebWidget(getWidgetActionCallback(), "https://portal.example/#/person-agreement");
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.linkColor = AgreementTextColor;
                        ds.bgColor = Color.WHITE;
                    }
                })
                .color(AgreementTextColor)//字体颜色
                .append("、")
                .color(AgreementTextColor)
                .append(AppUtils.getContext().getString(R.string.pro_agreement))
                .clickable(new ClickableSpan() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        WidgetLauncher.showWebWidget(getWidgetActionCallback(), "https://portal.example/#/pro-agreement");
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.linkColor = AgreementTextColor;
                        ds.bgColor = Color.WHITE;
                    }
                })
                .color(AgreementTextColor)
                .append(AppUtils.getContext().getString(R.string.privacy_content_2))
                .into(agreementTextView);
    }

    /**
     * Clears the dim background and hides the text and image, leaving only the root layer to catch
     * the reopening tap.
     */
    private void hideContent() {
        rlPrivacy.setBackgroundColor(Color.TRANSPARENT);
        rlPrivacyContent.setVisibility(View.GONE);
        ivPrivacyImg.setVisibility(View.GONE);

    }

    private void showContent() {
        rlPrivacy.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_black_40));
        rlPrivacyContent.setVisibility(View.VISIBLE);
        ivPrivacyImg.setVisibility(View.VISIBLE);
    }

    /**
     * Field initializers run before the constructor calls init(), so this listener exists before
     * any decline. Clearing itself on the first tap keeps reopening to a single tap.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            rlPrivacy.setOnClickListener(null);
            showContent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public int getRootViewLayoutId() {
        return R.layout.widget_privacy;
    }

    @Override
    public boolean disableBack() {
        return true;
    }

}
