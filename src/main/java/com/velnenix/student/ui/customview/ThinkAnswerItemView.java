/*
 * A single answer-option row: a RelativeLayout wrapping one inflated TextView, 50dp tall with a
 * 10dp top margin. The row's background and text color switch between a normal pair and a checked
 * pair. The constructor inflates the row first and then reads four resource IDs from styled
 * attributes, falling back to built-in drawables and colors; setChecked chooses which pair to
 * apply.
 */
package com.velnenix.student.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenix.student.R;
import com.velnenix.utils.DensityUtil;

public class ThinkAnswerItemView extends RelativeLayout {
    private TextView textView;
    private int normalBackgroundRes;
    private int checkedBackgroundRes;
    private int checkedTextColorRes;
    private int normalTextColorRes;

    public ThinkAnswerItemView(Context context) {
        this(context, null);
    }

    public ThinkAnswerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThinkAnswerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // When attrs is null, as with rows created in code, every lookup below returns its default
        // resource.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ThinkAnswerItemView, defStyleAttr, 0);
        normalBackgroundRes = ta.getResourceId(R.styleable.ThinkAnswerItemView_answerItem_normal_background, R.drawable.round_underint_30_percent_bg);
        checkedBackgroundRes = ta.getResourceId(R.styleable.ThinkAnswerItemView_answerItem_selected_background, R.drawable.round_underint_bg);
        checkedTextColorRes = ta.getResourceId(R.styleable.ThinkAnswerItemView_answerItem_selected_textColor, R.color.color_2F8A4D);
        normalTextColorRes = ta.getResourceId(R.styleable.ThinkAnswerItemView_answerItem_normal_textColor, R.color.color_838383);
        ta.recycle();

    }

    private void initView(){
        // With a null root, the layout's own root layout params are not applied, so the params
        // built below set the size. The layout's root must be a TextView or the cast fails.
        this.textView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.view_item_think_answer, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 50));
        layoutParams.topMargin = DensityUtil.dp2px(getContext(), 10);
        addView(textView, layoutParams);
    }

    public void setOptionNameText(String optionName){
        this.textView.setText(optionName);
    }

    /**
     * The flag only chooses which pair to apply: true gives the checked background and text color,
     * false gives the normal ones.
     */
    public void setChecked(boolean answerRight){
        this.textView.setBackgroundResource(answerRight? checkedBackgroundRes:normalBackgroundRes);
        this.textView.setTextColor(getResources().getColor(answerRight?checkedTextColorRes:normalTextColorRes));
    }
}
