/*
 * Lists target options as single-choice items, storing the chosen row by adapter position with -1
 * meaning none. Each change of selection rebinds every row so the old check clears.
 */
package com.velnenix.student.ui.adapter;

import android.content.Context;

import com.velnenix.common.ui.adapter.BaseRecyclerAdapter;
import com.velnenix.common.ui.adapter.BaseViewHolder;
import com.velnenix.student.R;
import com.velnenix.student.entity.OptionEntity;
import com.velnenix.student.ui.customview.ThinkAnswerItemView;

import java.util.ArrayList;

/**
 * 选项适配器
 */

public class TargetOptionAdapter extends BaseRecyclerAdapter<OptionEntity> {
    private int selectedPosition = -1;//默认无选中

    public TargetOptionAdapter(Context context) {
        super(context, R.layout.item_target_option, new ArrayList<>());
    }

    @Override
    protected void bindItem(BaseViewHolder holder, OptionEntity item) {
        ThinkAnswerItemView view = holder.getView(R.id.think_answer_view);
        view.setOptionNameText(item.getTargetName());
        // Comparing positions at bind time means setSelectedPosition(2) checks the third row and
        // unchecks all others on the rebind.
        view.setChecked(holder.getAdapterPosition() == selectedPosition);
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean hasSelection() {
        return selectedPosition != -1;
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Any value other than -1 counts as a selection for hasSelection.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
