/*
 * Connects AVChatItemView's annotated fields to the views of its inflated layout and clears them
 * again. The constructor looks up each id under source, checks the view's type and throws if the
 * view is missing, naming the field in the message. unbind nulls every field and may run only
 * once.
 */
package com.velnenix.student.ui.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnenix.student.R;

public class AVChatItemView_ViewBinding implements Unbinder {
    private AVChatItemView target;

    public AVChatItemView_ViewBinding(AVChatItemView target, View source) {
        this.target = target;

        target.rlRenderParent = Utils.findRequiredViewAsType(source, R.id.rl_render_parent, "field 'rlRenderParent'", RelativeLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivMic = Utils.findRequiredViewAsType(source, R.id.iv_mic, "field 'ivMic'", ImageView.class);
        target.tv1v1 = Utils.findRequiredViewAsType(source, R.id.tv_1v1, "field 'tv1v1'", TextView.class);
        target.vPlaceholder = Utils.findRequiredViewAsType(source, R.id.v_placeholder, "field 'vPlaceholder'", TextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    }

    @Override
    public void unbind() {
        AVChatItemView target = this.target;
        // A second unbind finds the target already cleared and throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are cleared, which marks this binder
        // as spent.
        this.target = null;

        target.rlRenderParent = null;
        target.tvName = null;
        target.ivMic = null;
        target.tv1v1 = null;
        target.vPlaceholder = null;
        target.ivAvatar = null;
    }
}
