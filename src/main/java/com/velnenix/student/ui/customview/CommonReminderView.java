/*
 * A card that shows a reminder: a title, a main description, an optional second description and an
 * optional tappable image. The setters return this, so calls can be chained. setTitleDesc and
 * setTitleDescAndSub first hide both optional parts, so setWrongImage has to come after them, or
 * its container is hidden again. The constructor inflates the layout and binds the views before
 * any setter can run.
 */
package com.velnenix.student.ui.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnenix.imageloader.helper.ImageLoaderHelper;
import com.velnenix.student.R;

public class CommonReminderView extends CardView {

    @BindView(R.id.tv_common_title)
    TextView tvCommonTitle;
    @BindView(R.id.tv_common_desc2)
    TextView tvCommonDesc2;
    @BindView(R.id.tv_common_desc1)
    TextView tvCommonDesc1;
    @BindView(R.id.iv_wrong_img)
    ImageView ivWrongImg;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.rl_wrong_img_container)
    RelativeLayout rlWrongImgContainer;
    private Context context;

    public CommonReminderView(Context context) {
        this(context, null);
    }

    public CommonReminderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonReminderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Passes no sub text, so the second description stays hidden.
     */
    public CommonReminderView setTitleDesc(String title, String desc) {
        return setTitleDescAndSub(title, desc, null);
    }
    public CommonReminderView setTitleDescAndSub(String title, String desc, String sub) {
        // Resetting first lets the view be reused without an earlier sub text or image lingering.
        hideOptionalViews();
        tvCommonTitle.setText(title);
        tvCommonDesc1.setText(desc);
        // An empty or null sub keeps the second description hidden instead of showing a blank
        // line.
        if (!TextUtils.isEmpty(sub)) {
            tvCommonDesc2.setVisibility(VISIBLE);
            tvCommonDesc2.setText(sub);
        }
        return this;
    }

    /**
     * 加载并显示错题图片，点击大图查看
     */
    public CommonReminderView setWrongImage(String url, OnClickListener onClickListener) {
        // An empty or null url leaves the image container as it was, which is hidden after a title
        // call.
        if (TextUtils.isEmpty(url)) {
            return this;
        }
        rlWrongImgContainer.setVisibility(VISIBLE);
        ImageLoaderHelper.load(context, ivWrongImg, url);
        ivWrongImg.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * 错题图片整个容器
     */
    public View getWrongContainer() {
        return rlWrongImgContainer;
    }

    public CommonReminderView setContainerMargin(int topMargin, int bottomMargin) {
        // Width and height are copied from the current params into new FrameLayout params; the
        // left and right margins become 0, and only the top and bottom margins are set.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(llContainer.getLayoutParams());
        layoutParams.setMargins(0, topMargin, 0, bottomMargin);
        llContainer.setLayoutParams(layoutParams);
        return this;
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_common_reminder_view, this);
        // Outline clipping is turned off, so content is not cut to the card's rounded outline.
        setClipToOutline(false);
        ButterKnife.bind(this);
    }

    private void hideOptionalViews() {
        tvCommonDesc2.setVisibility(GONE);
        rlWrongImgContainer.setVisibility(GONE);
    }
}
