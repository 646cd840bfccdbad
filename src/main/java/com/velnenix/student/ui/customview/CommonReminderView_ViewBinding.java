/*
 * Fills CommonReminderView's six annotated fields from the inflated layout and releases them. Each
 * lookup finds the id under source, casts the view to the declared type and throws if it is
 * absent, with the field name in the error. unbind nulls each field and throws on a second call.
 */
package com.velnenix.student.ui.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnenix.student.R;

public class CommonReminderView_ViewBinding implements Unbinder {
    private CommonReminderView target;

    /**
     * source is the view searched for the ids; when a view binds itself, source is that same view.
     */
    public CommonReminderView_ViewBinding(CommonReminderView target, View source) {
        this.target = target;

        target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvCommonTitle'", TextView.class);
        target.tvCommonDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_common_desc2, "field 'tvCommonDesc2'", TextView.class);
        target.tvCommonDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_common_desc1, "field 'tvCommonDesc1'", TextView.class);
        target.ivWrongImg = Utils.findRequiredViewAsType(source, R.id.iv_wrong_img, "field 'ivWrongImg'", ImageView.class);
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
        target.rlWrongImgContainer = Utils.findRequiredViewAsType(source, R.id.rl_wrong_img_container, "field 'rlWrongImgContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CommonReminderView target = this.target;
        // Reading target and then nulling it before the fields are cleared makes this guard reject
        // any later unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCommonTitle = null;
        target.tvCommonDesc2 = null;
        target.tvCommonDesc1 = null;
        target.ivWrongImg = null;
        target.llContainer = null;
        target.rlWrongImgContainer = null;
    }
}
