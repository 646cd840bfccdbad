/*
 * A TabLayout whose tabs each use an inflated TextView, with the active look painted by
 * updateTabStyles. setTabs rebuilds the tabs from two parallel lists. Each tab's host view gets a
 * click listener that passes its index to an OnTabItemClickListener. After setUpViewPager, page
 * changes repaint the active style, and setTabs moves the pager back to page 0.
 */
package com.velnenix.student.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velnenix.student.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * T is used only for the data list, and only its size matters here.
 */
public class ThinkTabLayout<T> extends TabLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ThinkTabLayout.OnTabItemClickListener tabClickListener;

    public ThinkTabLayout(Context context) {
        this(context, null);
    }

    public ThinkTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThinkTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabs(List<T> data, List<String> tabStr){
        removeAllTabs();
        // Up to three tabs fill the width in fixed mode, while four or more scroll and are
        // centered. For example, 3 tabs give MODE_FIXED and 4 give MODE_SCROLLABLE.
        if(data.size() <= 3){
            setTabMode(MODE_FIXED);
            setTabGravity(GRAVITY_FILL);
        } else {
            setTabMode(MODE_SCROLLABLE);
            setTabGravity(GRAVITY_CENTER);
        }
        TabLayout.Tab tab;
        // The tab count comes from data, and the labels come from tabStr by index, so tabStr must
        // be at least as long as data.
        for(int i=0;i<data.size();i++){
            tab = newTab();
            TextView tabItem = (TextView) LayoutInflater.from(this.getContext()).inflate(R.layout.view_think_tab, null);
            tab.setCustomView(tabItem);
            // The custom view's parent is the tab's own view. Tagging it with the index lets
            // onClick recover the position.
            View tabView = (View) tab.getCustomView().getParent();
            tabView.setTag(i);
            tabView.setOnClickListener(this);
            tabItem.setText(tabStr.get(i));
            // Tabs are added without being selected, so the styles are applied explicitly just
            // below.
            addTab(tab, i, false);
        }
        // After a rebuild the first tab is styled as active, which matches the pager reset that
        // follows.
        updateTabStyles(0);
        if(viewPager != null){
            viewPager.setCurrentItem(0);
        }
    }

    public void setUpViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // From here on, each page selection in the pager, whether from a swipe or from
        // setCurrentItem, repaints the tab styles through onPageSelected.
        this.viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTabStyles(position);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tag is the Integer set in setTabs, unboxed back to an index.
        int position = (int)v.getTag();
        if (tabClickListener != null) {
            tabClickListener.onTabClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void updateTabStyles(int selectPosition){
        for(int i=0; i<getTabCount(); i++){
            TabLayout.Tab tab = getTabAt(i);
            TextView tabView = (TextView) tab.getCustomView();
            // Tabs without a custom view are skipped, so they keep their own look.
            if (tabView == null) {
                continue;
            }
            tabView.setBackgroundResource(selectPosition == i ? R.drawable.think_tab_active_bg : R.drawable.think_tab_normal_bg);
            tabView.setTextColor(getContext().getResources().getColor(selectPosition == i ? R.color.color_EAF7FF : R.color.color_227291));
        }
    }

    public interface OnTabItemClickListener {
        void onTabClick(int position);
    }

    /**
     * 设置监听事件
     * @param listener
     */
    public void setOnTabItemClickListener(ThinkTabLayout.OnTabItemClickListener listener){
        this.tabClickListener = listener;
    }

}
