/*
 * Builds a vertical column of ThinkAnswerItemView rows, one per option, and reports choices to an
 * OnOptionSelectListener. setOptionList rebuilds the rows and resets the answered flag. Each click
 * goes through onOptionClick to notifySelect, which calls the listener and, when the option is
 * right, calls setCurrentRightSelect. That call marks the right options as checked and locks
 * further selection. Wrong choices leave the view open, so the user can try again.
 */
package com.velnenix.student.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velnenix.student.entity.OptionEntity;
import com.velnenix.utils.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ThinkAnswerView extends LinearLayout{
    /**
     * options and itemViews must stay the same length and order, because setCurrentRightSelect
     * pairs them by index.
     */
    private List<OptionEntity> options;
    private int itemHeight;
    private int itemMargin;
    private List<ThinkAnswerItemView> itemViews;
    /**
     * This becomes true in setCurrentRightSelect. After that, until setOptionList, option clicks
     * are only tracked and never reach the listener.
     */
    private boolean answered = false;
    private OnOptionSelectListener selectListener;

    public ThinkAnswerView(Context context) {
        this(context, null);
    }

    public ThinkAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThinkAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        // Row height (50dp) and spacing (4dp) are converted to pixels once here and reused for
        // every rebuild.
        itemHeight = DensityUtil.dp2px(getContext(), 50);
        itemMargin = DensityUtil.dp2px(getContext(), 4);
        itemViews = new ArrayList<>();
        options = new ArrayList<>();
    }


    public void setOptionList(List<OptionEntity> optionList) {
        this.options = optionList;
        answered = false;
        itemViews.clear();
        removeAllViews();
        // A null list throws here, and an empty list leaves the view with no rows.
        for(int i=0; i<optionList.size();i++){
            OptionEntity region = optionList.get(i);
            ThinkAnswerItemView view = new ThinkAnswerItemView(getContext());
            view.setOptionNameText(region.getOption_name());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Only the first row gets no top margin. For example, three options give margins of 0,
            // 4dp and 4dp.
            layoutParams.topMargin = i==0?0:itemMargin;
            view.setChecked(false);
            itemViews.add(view);
            // The lambda captures this row's option, so a click reports it without looking up an
            // index.
            view.setOnClickListener(v -> onOptionClick(region, v));
            addView(view, layoutParams);
        }
    }

    @SensorsDataInstrumented
    private void onOptionClick(OptionEntity option, View view) {
        if(answered){
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Every click is tracked, but only clicks made before the view is answered reach
        // notifySelect.
        notifySelect(option.getOption_name(), option.isRight());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void notifySelect(String answer, boolean chooseRight){
        // With no listener set, a click does nothing, and a right answer does not lock the view
        // either.
        if(selectListener == null){
            return;
        }
        // The listener runs before the rows are recolored and before answered becomes true.
        selectListener.onSelect(answer, chooseRight);
        if(chooseRight){
            setCurrentRightSelect();
        }
    }


    /**
     * 设置监听事件
     * @param selectListener
     */
    public void setOnSelectListener(OnOptionSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnOptionSelectListener {
        void onSelect(String optionName, boolean isAnswerRight);
    }

    /**
     * Checks every row whose option is right and unchecks the rest. Called before any
     * setOptionList, the loop does nothing because options starts empty.
     */
    public void setCurrentRightSelect() {
        for (int i=0; i< options.size(); i++) {
            OptionEntity region = options.get(i);
            ThinkAnswerItemView view = itemViews.get(i);
            view.setChecked(region.isRight());
        }
        answered = true;
    }

}
