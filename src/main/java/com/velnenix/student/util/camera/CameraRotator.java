/*
 * Turns the camera screen's light, shutter, commit and retake buttons to follow device rotation
 * while never showing them upside down. The four views are looked up once in the constructor.
 * rotateViews reduces the requested angle to 90, -90 or 0 and applies that same value to all of
 * them.
 */
package com.velnenix.student.util.camera;

import android.view.View;

import com.velnenix.student.R;

public class CameraRotator {

        private View rootView;
        private View lightView;
        private View shutterView;
        private View commitView;
        private View retakeView;


        public CameraRotator(View view) {
            rootView = view;
            bindViews();
        }

        public void release(){}

        private void bindViews() {
            lightView = findView(R.id.iv_light);
            shutterView = findView(R.id.iv_shutter);
            commitView = findView(R.id.iv_commit);
            retakeView = findView(R.id.tv_retake);
        }

        public void rotateViews(int orientation, int degreesRotated) {
            // 1) When device orientation is 270, set rotation to -90, instead 270
            // 2) When device orientation is 180, set rotation to 0, no upside-down rotation
            if (degreesRotated == 270) {
                degreesRotated = -90;
            }
            if (degreesRotated == 180 || degreesRotated == -180) {
                degreesRotated = 0;
            }

            //强制控件保持竖直展现，屏幕方向改变只改变按钮位置，不用改变控件的样式
            if (degreesRotated != 90 && degreesRotated != -90) {
                degreesRotated = 0;
            }

            // At this point only 90, -90 or 0 remain: 270 arrives as -90, while values such as 45
            // or 360 end as 0.
            lightView.setRotation(degreesRotated);
            shutterView.setRotation(degreesRotated);
            commitView.setRotation(degreesRotated);
            retakeView.setRotation(degreesRotated);
        }

        private <T extends View> T findView(int id) {
            return rootView.findViewById(id);
        }


}
