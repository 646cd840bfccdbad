/*
 * A card that switches between a progress spinner, a failure state with label and retry text, and
 * an empty state, according to the integer passed to setStatus. The constructor inflates the
 * layout into the card and keeps the three child views. The retry click listener is attached to
 * the retry text only.
 */
package com.velnenix.student.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.velnenix.student.R;

/**
 * @describe 加载中使用的view
 */

public class BaseLoadingView extends CardView {
    private TextView retryText;
    private TextView labelText;
    private ProgressBar progressBar;

    public BaseLoadingView(Context context) {
        this(context, null);
    }

    public BaseLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Because attachToRoot is true, the returned view is this card itself, and the lookups
        // search its newly added children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this, true);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        retryText = (TextView) view.findViewById(R.id.tv_retry);
        labelText = (TextView) view.findViewById(R.id.tv_label);
    }

    // 1: loading, 2: failed, 3: done
    protected void setStatus(int status) {
        // A status other than 1, 2 or 3 matches no case and leaves the current visibilities as
        // they are. The method is protected, so only subclasses and this package can call it.
        switch (status) {
            case 1:
                retryText.setVisibility(View.GONE);
                labelText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;

            case 2:
                retryText.setVisibility(View.VISIBLE);
                labelText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case 3:
                retryText.setVisibility(View.GONE);
                labelText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * The listener fires only on the retry text, which status 2 makes visible.
     */
    public void setRetryListener(OnClickListener listener) {
        retryText.setOnClickListener(listener);
    }
}
