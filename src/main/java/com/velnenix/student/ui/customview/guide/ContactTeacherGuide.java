/*
 * Guide that points at the contact-teacher entry. It inflates the right-hand guide layout and
 * shows its highlight area with the contact-teacher image, lifted 271dp from the bottom. It fills
 * the unread badge from the IM manager for the current course's teacher, and it forwards taps on
 * the highlight to the listener given at construction.
 */
package com.velnenix.student.ui.customview.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velnenix.lib_imsdk.ImManager;
import com.velnenix.student.R;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;

public class ContactTeacherGuide extends BaseGuide {

    private View.OnClickListener clickListener;

    public ContactTeacherGuide(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_guide_right, null);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_guide_desc);
        RelativeLayout rlHighLight = (RelativeLayout) view.findViewById(R.id.rl_high_light);
        updateUnreadBadge((TextView) view.findViewById(R.id.main_tv_unread_num));
        // The cast requires rl_high_light to sit directly in a ConstraintLayout in
        // layout_guide_right; otherwise it throws ClassCastException.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rlHighLight.getLayoutParams();
        layoutParams.bottomMargin = DensityUtil.dp2px(AppUtils.getContext(), 271);
        rlHighLight.setLayoutParams(layoutParams);
        rlHighLight.setVisibility(View.VISIBLE);
        rlHighLight.setBackgroundResource(R.mipmap.ic_contact_teacher);

        rlHighLight.setOnClickListener(this.clickListener);
        tvDesc.setText(R.string.guide_not_sure_desc);
        return view;
    }

    /**
     * 更新未读数量
     */
    private void updateUnreadBadge(TextView unreadNum) {
        if (unreadNum == null) {
            return;
        }
        // When the IM service is not available, the badge is left as the layout inflated it.
        if (!ImManager.getInstance().isAvailable()) {
            return;
        }
        int unreadCount = ImManager.getInstance().getUnreadCount(CurrentCourse.getTeacherIdText());
        // Counts above 99 are capped: 150 shows "99+" and 7 shows "7". A count of 0 hides the
        // badge entirely.
        String badgeText = unreadCount > 99 ? "99+" : String.valueOf(unreadCount);
        unreadNum.setText(badgeText);
        unreadNum.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        return FIT_END;
    }

}
