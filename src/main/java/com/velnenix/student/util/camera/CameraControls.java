/*
 * Binds the camera screen's buttons, forwards their clicks to an ActionListener, and switches the
 * screen between shooting and photo-review layouts. The owner calls onPreviewStateChanged to swap
 * which buttons are visible and showPreview to supply the captured image. It also passes its
 * CameraPreviewManager into toggleLight or turnOffLight, which keep the lightOn flag, the icon and
 * the camera flash in step. Clicks change no camera or layout state here; the listener decides
 * what each one does.
 */
package com.velnenix.student.util.camera;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenix.lib_camera.manager.CameraPreviewManager;
import com.velnenix.student.R;
import com.velnenix.utils.CommonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 拍照界面的控制区，处理关闭、快门、闪光灯、重拍、确认按钮的点击，
 * 并在拍照后切换到预览模式
 */
public class CameraControls implements View.OnClickListener {

    private View rootView;

    private ImageView shutterButton;
    private ImageView previewImage;
    private ImageView lightIcon;

    private TextView retakeButton;
    private ImageView commitButton;


    /**
     * True after state 273 is handled and false after 272; it starts false.
     */
    public boolean isPreviewShown() {
        return previewShown;
    }

    private boolean previewShown; //是否展示中间的预览图片（拍照之后）

    /**
     * 闪光灯是否已开启
     */
    private boolean lightOn = false;
    private boolean lightAvailable = false;

    /**
     * May be null, in which case clicks are only tracked for analytics.
     */
    private ActionListener actionListener;

    public CameraControls(View view, ActionListener listener) {
        rootView = view;
        actionListener = listener;
        bindViews();
    }

    /**
     * Close, retake, commit, shutter and light all route to onClick. The close button has no field
     * because only its listener is needed, and the preview image's listener only records the click
     * for analytics.
     */
    private void bindViews() {
        lightIcon = rootView.findViewById(R.id.iv_light);

        shutterButton = rootView.findViewById(R.id.iv_shutter);
        commitButton = rootView.findViewById(R.id.iv_commit);
        retakeButton = rootView.findViewById(R.id.tv_retake);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        previewImage = rootView.findViewById(R.id.iv_preview_image);
        retakeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        shutterButton.setOnClickListener(this);
        lightIcon.setOnClickListener(this);
        previewImage.setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
    }

    private void setLightIcon(int resourceId) {
        lightIcon.setImageResource(resourceId);
    }


    /**
     * 关闭闪光灯
     */
    public void turnOffLight(CameraPreviewManager manager) {
        // Does nothing when the light is already off, so the flag, icon and flash change only on a
        // real on-to-off switch.
        if (!lightOn || manager == null) {
            return;
        }

        lightOn = !lightOn;
        manager.setFlashEnabled(lightOn);
        setLightIcon(R.mipmap.camera_light_off);
    }

    /**
     * 切换闪光灯开关
     */
    public void toggleLight(CameraPreviewManager manager) {
        if (manager == null) {
            return;
        } else {
            // The flag flips before the icon and flash are updated, so both follow the new value.
            lightOn = !lightOn;
        }

        setLightIcon(lightOn ? R.mipmap.camera_light_on : R.mipmap.camera_light_off);

        manager.setFlashEnabled(lightOn);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // 避免频繁点击
        if(!CommonUtils.isFastClick()){
            if (actionListener != null) {
                // Ids not listed here, such as the preview image, trigger no listener call.
                switch (v.getId()) {
                    case R.id.iv_shutter:   //拍摄
                        actionListener.onTakePhoto();
                        break;
                    case R.id.iv_light:   //闪光灯
                        actionListener.onLightClick();
                        break;
                    case R.id.iv_commit:    //提交
                        actionListener.onCommit();
                        break;
                    case R.id.tv_retake:    //重拍
                        actionListener.onRetake();
                        break;
                    case R.id.iv_close:    //关闭
                        actionListener.onClose();

                        break;

                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onPreviewStateChanged(int state) {

        switch (state) {
            // 272 leaves review mode and 273 enters it; any other state is ignored.
            case 272:
                showPreviewMode(false);
                break;
            case 273:
                showPreviewMode(true);
                break;
        }

    }

    public void onFlashStateChanged(boolean turnOn) {
    }

    private void showPreviewMode(boolean enablePreviewMode) {
        // Review mode shows preview, retake and commit and hides shutter and light, while shooting
        // mode does the opposite. GONE lets hidden buttons take no layout space.
        previewShown = enablePreviewMode;
        previewImage.setVisibility(enablePreviewMode ? View.VISIBLE : View.GONE);
        shutterButton.setVisibility(enablePreviewMode ? View.GONE : View.VISIBLE);
        lightIcon.setVisibility(enablePreviewMode ? View.GONE : View.VISIBLE);
        retakeButton.setVisibility(enablePreviewMode ? View.VISIBLE : View.GONE);
        commitButton.setVisibility(enablePreviewMode ? View.VISIBLE : View.GONE);
    }

    public void showPreview(Bitmap previewBitmap) {
        // Only sets the image; visibility is changed only through onPreviewStateChanged.
        previewImage.setImageBitmap(previewBitmap);
    }

    /**
     * Each method is called from onClick once the fast-click check passes.
     */
    public interface ActionListener {
        /**
         * 点击 图标「关闭」 <code>R.id.iv_close</code>
         */
        void onClose();

        /**
         * 点击 图标「快门」 <code>R.id.iv_shutter</code>
         */
        void onTakePhoto();

        /**
         * 点击 图标「闪光灯」 <code>R.id.iv_light</code>
         */
        void onLightClick();

        /**
         * 点击 图标文本「确认」 <code>R.id.iv_commit</code>
         */
        void onCommit();

        /**
         * 点击 文本「重拍」 <code>R.id.tv_retake</code>
         */
        void onRetake();

    }

}
