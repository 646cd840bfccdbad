/*
 * Lets the user pick one of four build-type names and store it as the app's build type. The
 * spinner opens on the stored value, and each selection updates the selectedEnv field. The save
 * button writes that field through PrefsManager, posts an EventCloseMain on the default EventBus
 * and closes the screen. The back arrow only closes it, and every handled click is reported to the
 * analytics tracker.
 */
package com.velnenix.debugtool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.ui.activity.BaseActivity;
import com.velnenix.debugtool.R;
import com.velnenix.eventbus.events.EventCloseMain;
import com.velnenix.utils.PrefsManager;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ToggleEnvActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the stored build type at first, then the last spinner choice; it is the value that
     * save writes.
     */
    String selectedEnv;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ToggleEnvActivity.class));
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleTitle.setText("切换环境");
        titleBack.setOnClickListener(this);

        selectedEnv = PrefsManager.getInstance().getBuildType();
        List<String> envs = new ArrayList<>();
        envs.add("debug");
        envs.add("beta");
        envs.add("prepare");
        envs.add("release");

        MaterialSpinner spinnerEnv = findViewById(R.id.spinner_env);
        spinnerEnv.setItems(envs);
        // indexOf gives -1 when the stored build type is not one of the four listed names.
        spinnerEnv.setSelectedIndex(envs.indexOf(selectedEnv));
        spinnerEnv.setOnItemSelectedListener((materialSpinner, i, l, o) -> onSpinnerSelected(materialSpinner, i, l, o));

        // 保存
        findViewById(R.id.tv_save).setOnClickListener(v -> onSaveClick(v));
    }

    private void onSpinnerSelected(MaterialSpinner view, int position, long id, Object item) {
        selectedEnv = item.toString();
    }

    @SensorsDataInstrumented
    private void onSaveClick(View v) {
        // An empty or null selection saves nothing; the click is tracked here before returning
        // because the early return skips the tracking call at the end.
        if (TextUtils.isEmpty(selectedEnv)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        PrefsManager.getInstance().setBuildType(selectedEnv);
        EventBus.getDefault().post(new EventCloseMain());
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBack) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.debugtool_act_toggle_env;
    }
}
