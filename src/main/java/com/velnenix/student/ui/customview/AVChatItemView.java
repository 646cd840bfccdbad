/*
 * A tile for one participant in an audio/video chat. The constructor inflates the layout, binds
 * the child views, reads one boolean styleable attribute that marks the tile as the teacher's, and
 * then moves the render area and mic icon for that case. Callers set the name, avatar, mic state
 * and render visibility, and take the render container to hold a video view. While reconnecting, a
 * one-second RxJava interval on the main thread rewrites the placeholder text; its subscription is
 * kept in a field and disposed on every state change and when the view leaves the window.
 */
package com.velnenix.student.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnenix.imageloader.helper.ImageLoaderHelper;
import com.velnenix.student.R;
import com.velnenix.utils.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class AVChatItemView extends RelativeLayout {

    /**
     * Suffixes rotated into the reconnecting text; the tick modulo this array's length picks one,
     * so the dots run 1, 2, 3, 1 and so on.
     */
    private String[] dots = {".", "..", "..."};
    @BindView(R.id.rl_render_parent)
    RelativeLayout rlRenderParent;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_mic)
    ImageView ivMic;
    @BindView(R.id.tv_1v1)
    TextView tv1v1;
    @BindView(R.id.v_placeholder)
    TextView vPlaceholder;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    private Context context;
    /**
     * Read once in the constructor; it picks the avatar fallback background and decides whether
     * applyTeacherLayout changes anything.
     */
    private boolean teacher;
    /**
     * Handle of the reconnect interval, null until the first start; disposeTimer disposes it but
     * does not clear the field.
     */
    private Disposable disposable;

    public AVChatItemView(Context context) {
        this(context, null);
    }

    public AVChatItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVChatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflation has to come before ButterKnife.bind, because binding looks the children up by
        // id and throws when one is missing.
        LayoutInflater.from(this.context).inflate(R.layout.layout_avchat_item, this);
        ButterKnife.bind(this);
        // Index 0 is the first attribute of the AVChatItemView styleable; when it is absent the
        // tile is treated as a student's.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AVChatItemView);
        if (array != null) {
            teacher = array.getBoolean(0, false);
            array.recycle();
        }
        // Runs after binding because it changes the layout params of the bound render parent and
        // mic views.
        applyTeacherLayout();
    }

    /**
     * The caller places its video render view inside this container.
     */
    public RelativeLayout getRenderParent() {
        return rlRenderParent;
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setAvatar(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            // An empty or null URL sets a role-specific background; the image itself is left as it
            // was.
            ivAvatar.setBackgroundResource(teacher ? R.mipmap.avchat_teacher_bg : R.mipmap.avchat_student_bg);
        } else {
            ImageLoaderHelper.load(getContext(), ivAvatar, avatarUrl);
        }
    }
    public void setMicEnabled(boolean on) {
        ivMic.setImageResource(on ? R.mipmap.mic_able : R.mipmap.mic_unable);
    }

    /**
     * Besides showing or hiding the mic, this reorders the children: showing raises the render
     * container above its siblings, and hiding raises the avatar instead.
     */
    public void showMic(boolean show) {
        ivMic.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            rlRenderParent.bringToFront();
        } else {
            ivAvatar.bringToFront();
        }
    }

    public void setRenderVisible(boolean visible) {
        rlRenderParent.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Reuses the placeholder text view as a light grey panel with the no-student message;
     * setReconnecting(false) is what hides it again.
     */
    public void showNoStudent() {
        vPlaceholder.setBackgroundColor(getResources().getColor(R.color.color_D3DEE1));
        vPlaceholder.setText(R.string.no_student);
        vPlaceholder.setVisibility(VISIBLE);
    }

    /**
     * Any earlier interval is cancelled first, so two never run together. interval(0, 1s) emits
     * tick 0 at once, so the text appears without a one-second wait. The translucent black
     * background is set in both branches and replaces the no-student colour.
     */
    public void setReconnecting(boolean reconnecting) {
        disposeTimer();
        if (reconnecting) {
            disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onReconnectTick);
        } else {
            disposeTimer();
        }
        vPlaceholder.setBackgroundColor(getResources().getColor(R.color.black_opacity_70));
        vPlaceholder.setVisibility(reconnecting ? VISIBLE : GONE);
    }

    // Cycles the trailing dots of the reconnecting text once per tick
    private void onReconnectTick(Long tick) throws Exception {
        // The string resource acts as a format pattern with one argument; for example, tick 4
        // gives 4 % 3 = 1, which inserts "..".
        vPlaceholder.setText(String.format(getContext().getString(R.string.reconnecting), dots[(int) (tick % dots.length)]));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A tile taken off the screen stops cycling the dots.
        disposeTimer();
    }

    /**
     * The field is null only before the first interval starts; disposing a handle that is already
     * disposed has no further effect.
     */
    private void disposeTimer() {
        if (this.disposable != null) {
            this.disposable.dispose();
        }
    }

    public void set1V1Mode(boolean b) {
        tv1v1.setVisibility(b ? VISIBLE : GONE);
    }

    /**
     * Only the teacher tile is changed; a student tile keeps the positions from the XML.
     */
    private void applyTeacherLayout() {
        if (teacher) {
            // Teacher view: small right margin for the render area, mic icon moved to the top-right corner
            LayoutParams params = (LayoutParams) rlRenderParent.getLayoutParams();
            params.setMargins(0, 0, DensityUtil.dp2px(context, 1), 0);
            rlRenderParent.setLayoutParams(params);

            LayoutParams micParams = (LayoutParams) ivMic.getLayoutParams();
            // The bottom-alignment slot is zeroed before top alignment is added, so the two
            // parent-edge rules are not active at the same time.
            micParams.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] = 0;
            micParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            micParams.setMargins(0, DensityUtil.dp2px(context, 4), DensityUtil.dp2px(context, 4), 0);
            // The 16dp size and 4dp top/right inset are converted with the screen density, so the
            // icon keeps the same physical size on any screen.
            micParams.height = DensityUtil.dp2px(context, 16f);
            micParams.width = DensityUtil.dp2px(context, 16f);
            ivMic.setLayoutParams(micParams);
        }
    }
}
