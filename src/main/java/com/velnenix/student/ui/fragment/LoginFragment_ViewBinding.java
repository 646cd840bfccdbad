/*
 * Binds LoginFragment's views through ButterKnife. The constructor finds each required view in
 * source, stores it in the fragment's field and gives five of them a debounced listener that calls
 * target.onClick. unbind undoes this: it clears the fragment fields, detaches the listeners and
 * drops its own references. It works only once per instance; a second call throws
 * IllegalStateException.
 */
package com.velnenix.student.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnenix.student.R;

public class LoginFragment_ViewBinding implements Unbinder {

    /**
     * The fragment is held so unbind can clear its fields; a null here marks the bindings as
     * already cleared.
     */
    private LoginFragment target;
    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View viewPhoneClear;
    private View viewLogin;
    private View viewConnectBoard;
    private View viewGoStudy;
    private View viewQinglang;

    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the quoted text names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.ivPhoneClear, "field 'ivClear' and method 'onClick'");
        // castView checks the found view against ImageView before the field is assigned.
        target.ivClear = Utils.castView(view, R.id.ivPhoneClear, "field 'ivClear'", ImageView.class);
        viewPhoneClear = view;
        // DebouncingOnClickListener filters rapid repeat taps before doClick forwards the view to
        // the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View src) {
                target.onClick(src);
            }
        });
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tvLogin, "field 'tvLogin' and method 'onClick'");
        target.tvLogin = Utils.castView(view, R.id.tvLogin, "field 'tvLogin'", TextView.class);
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View src) {
                target.onClick(src);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // Stored as a plain View, so no cast is needed.
        target.llChooseUserView = Utils.findRequiredView(source, R.id.llChooseRoot, "field 'llChooseUserView'");
        view = Utils.findRequiredView(source, R.id.tvGoStudy, "field 'tvGoStudy' and method 'onClick'");
        target.tvGoStudy = Utils.castView(view, R.id.tvGoStudy, "field 'tvGoStudy'", TextView.class);
        viewGoStudy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View src) {
                target.onClick(src);
            }
        });
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_qinglang, "field 'tvQinglang' and method 'onClick'");
        target.tvQinglang = Utils.castView(view, R.id.tv_qinglang, "field 'tvQinglang'", TextView.class);
        viewQinglang = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View src) {
                target.onClick(src);
            }
        });

        // =====================检测面板============
        view = Utils.findRequiredView(source, R.id.iv_connect_board, "method 'onClick'");
        viewConnectBoard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View src) {
                target.onClick(src);
            }
        });
    }

    @Override
    public void unbind() {
        final LoginFragment target = this.target;
        // Clearing target first makes a repeated unbind fail fast instead of touching null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClear = null;
        target.etPhone = null;
        target.tvLogin = null;
        target.recyclerView = null;
        target.llChooseUserView = null;
        target.tvGoStudy = null;
        target.tvVersion = null;
        target.tvQinglang = null;

        // Removing each listener drops the anonymous listener's reference to the fragment before
        // the view references are cleared.
        viewPhoneClear.setOnClickListener(null);
        viewPhoneClear = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewGoStudy.setOnClickListener(null);
        viewGoStudy = null;
        viewConnectBoard.setOnClickListener(null);
        viewConnectBoard = null;
        viewQinglang.setOnClickListener(null);
        viewQinglang = null;
    }
}
