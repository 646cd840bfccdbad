/*
 * Sets CountDownView's three annotated view fields from the inflated layout and clears them again.
 * Each lookup throws if the id is missing or the view has another type, naming the field. unbind
 * nulls the fields and throws on a second call.
 */
package com.velnenix.student.ui.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnenix.student.R;

public class CountDownView_ViewBinding implements Unbinder {
    private CountDownView target;

    public CountDownView_ViewBinding(CountDownView target, View source) {
        this.target = target;

        target.ivNumber = Utils.findRequiredViewAsType(source, R.id.iv_number, "field 'ivNumber'", ImageView.class);
        target.ivTimeout = Utils.findRequiredViewAsType(source, R.id.iv_timeout, "field 'ivTimeout'", ImageView.class);
        target.tvTimeout = Utils.findRequiredViewAsType(source, R.id.tv_timeout, "field 'tvTimeout'", TextView.class);
    }

    @Override
    public void unbind() {
        CountDownView target = this.target;
        // Rejects a repeated unbind, which would otherwise find target already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivNumber = null;
        target.ivTimeout = null;
        target.tvTimeout = null;
    }
}
