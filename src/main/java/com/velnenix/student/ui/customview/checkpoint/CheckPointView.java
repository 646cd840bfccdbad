/*
 * Shows one level node on the level map: an icon, a status label and the level name, all inflated
 * from a single layout. A caller creates the view, then calls setName and setStatus. setStatus
 * picks the icon, the label text, the label background and the text colour for one of four status
 * codes.
 */
package com.velnenix.student.ui.customview.checkpoint;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenix.student.R;

/**
 * 关卡页面的节点 view
 */

public class CheckPointView extends RelativeLayout {

    private ImageView iconView; //圈圈图片
    private TextView labelView; //解锁文字
    private TextView nameView;  //关卡名称

    public CheckPointView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflating with a null root drops the layout's own root layout parameters, so the
        // wrap-content parameters added below decide how the item sits in this RelativeLayout.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_check_point_item, null);

        iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
        labelView = (TextView) itemView.findViewById(R.id.tv_label);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(itemView, params);
    }

    //设置关卡名称
    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * 关卡的状态
     * 272 已完成、273 未解锁、274 未完成、275 未开放
     */
    public void setStatus(int status) {
        // Each case sets the icon, the label text, the label background and the text colour, so
        // switching status leaves no stale label text or colour; any other code changes nothing,
        // and the view keeps what it showed before.
        switch (status) {
            case 272:
                labelView.setText(R.string.check_point_finished);
                iconView.setImageResource(R.drawable.check_point_active_icon);
                labelView.setBackgroundResource(R.drawable.check_point_label_white_bg);
                labelView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                break;

            case 273:
                iconView.setImageResource(R.drawable.check_point_lock_icon);
                labelView.setText(R.string.check_point_unlock);
                labelView.setBackgroundResource(R.drawable.check_point_label_gray_bg);
                labelView.setTextColor(getResources().getColor(R.color.color_787878));
                break;

            case 274:
                iconView.setImageResource(R.drawable.check_point_active_icon);
                labelView.setText(R.string.check_point_unfinish);
                labelView.setBackgroundResource(R.drawable.check_point_label_yellow_bg);
                labelView.setTextColor(Color.WHITE);
                // Only this case resizes the icon, so the other cases keep the icon at whatever
                // size it already has. The cast needs the icon's parent in the inflated layout to
                // hand out RelativeLayout parameters, or it throws ClassCastException.
                LayoutParams params = (LayoutParams) iconView.getLayoutParams();
                params.width = getResources().getDimensionPixelSize(R.dimen.check_point_active_width);
                params.height = getResources().getDimensionPixelSize(R.dimen.check_point_active_height);
                iconView.setLayoutParams(params);
                break;

            case 275:
                iconView.setImageResource(R.drawable.check_point_lock_icon);
                labelView.setText(R.string.check_point_unopen);
                labelView.setBackgroundResource(R.drawable.check_point_label_gray_bg);
                labelView.setTextColor(getResources().getColor(R.color.color_787878));
                break;
        }
    }
}
