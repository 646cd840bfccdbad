/*
 * Lists users to choose from with avatar, name and grade, highlighting one row by position. The
 * first row starts selected because selectedPosition defaults to 0.
 */
package com.velnenix.student.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velnenix.common.entity.UserInfoEntity;
import com.velnenix.common.ui.adapter.BaseRecyclerAdapter;
import com.velnenix.common.ui.adapter.BaseViewHolder;
import com.velnenix.imageloader.helper.ImageLoaderHelper;
import com.velnenix.student.R;

import java.util.ArrayList;

/**
 * 用户选择
 */
public class UserChooseAdapter extends BaseRecyclerAdapter<UserInfoEntity> {
    private int selectedPosition = 0;

    public UserChooseAdapter(Context context) {
        super(context, R.layout.item_choose_user, new ArrayList<>());
    }

    @Override
    protected void bindItem(BaseViewHolder holder, UserInfoEntity user) {
        ImageLoaderHelper.load(context, (ImageView) holder.getView(R.id.ivAvatar), user.getAvatar_url(), R.mipmap.default_avatar);
        holder.setText(R.id.tvName, user.getName());
        // Selected and normal rows differ only in background, chosen by comparing the stored
        // position with this holder's adapter position.
        holder.setBackgroundResource(R.id.rlItem, selectedPosition == holder.getAdapterPosition() ? R.drawable.choose_user_selected_bg : R.drawable.choose_user_normal_bg);
        holder.setText(R.id.tvGrade, user.getGrade());
    }

    /**
     * 获得选择的位置
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 设置选中的位置
     */
    public void setSelectedPosition(int position) {
        // Re-selecting the current row returns early, skipping a full rebind; choosing row 2 after
        // row 0 rebinds all rows so row 0 loses its highlight.
        if (selectedPosition == position) {
            return;
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
