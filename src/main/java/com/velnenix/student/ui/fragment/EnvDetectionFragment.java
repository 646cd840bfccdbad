/*
 * Shows a list of device checks and re-evaluates them every two seconds while the view exists.
 * setupViews builds six rows keyed by hex ids, each starting at status 1, and posts refreshTask.
 * Each run asks BatteryPresenter for the battery level and storage permission, whose answers
 * arrive in showBatteryLevel and onStoragePermissionResult. It checks the writing pad, network, IM
 * SDK and free storage directly. Each result sets its row to status 3 on pass or 2 on fail and
 * pushes the whole list to the adapter; onDestroyView stops the loop.
 */
package com.velnenix.student.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.lib_imsdk.ImApi;
import com.velnenix.student.R;
import com.velnenix.student.entity.EnvDetectionEntity;
import com.velnenix.student.ui.adapter.EnvDetectionAdapter;
import com.velnenix.student.ui.presenter.BatteryPresenter;
import com.velnenix.student.ui.view.TimerView;
import com.velnenix.utils.FileUtils;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.NetworkUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class EnvDetectionFragment extends BaseFragment implements TimerView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvTitleTitle)
    TextView tvTitle;
    private EnvDetectionAdapter adapter;
    /**
     * Rows in display order; every check finds its row by id, never by position.
     */
    private List<EnvDetectionEntity> entities = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.act_env_detection;
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public static EnvDetectionFragment newInstance() {
        return new EnvDetectionFragment();
    }

    @Override
    public void setupViews() {
        tvTitle.setText("环境检测");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new EnvDetectionAdapter(context);
        recyclerView.setAdapter(adapter);
        // Rows are located by id, so this insertion order only decides what the list shows; for
        // example, 0x113 is second and 0x111 is fourth.
        entities.add(createEntity("检测 PAD 剩余电量", 0x110));
        entities.add(createEntity("检测摄像头、sd卡读写权限", 0x113));
        entities.add(createEntity("网络质量", 0x115));
        entities.add(createEntity("信道连接状态", 0x111));
        entities.add(createEntity("手写板和pad 连接状态", 0x114));
        entities.add(createEntity("检测剩余可用存储空间", 0x116));
        adapter.refreshData(entities);
        // The first run happens on the next main-thread pass rather than inside setupViews.
        MainThreadPoster.getInstance().post(refreshTask);
    }

    // Re-runs all checks every two seconds.
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first keeps at most one refresh queued, even if run is
            // triggered while another is waiting.
            MainThreadPoster.getInstance().removeCallbacks(refreshTask);
            runChecks();
            MainThreadPoster.getInstance().postDelayed(refreshTask, 2000L);
        }
    };

    /**
     * Battery and permission results come back through the TimerView callbacks rather than as
     * return values; the other four checks update their rows immediately.
     */
    private void runChecks() {
        ((BatteryPresenter)presenter).loadBatteryLevel();
        ((BatteryPresenter)presenter).requestStoragePermission(this);
        checkWritingPad();
        checkNetworkQuality();
        checkImSdk();
        checkStorage();
    }


    @Override
    @OnClick({R.id.ivTitleBack})
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTitleBack) {
            removeSelf();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showBatteryLevel(int batteryLevel) {
        int index = findIndexById(0x110);
        EnvDetectionEntity envDetectionEntity = entities.get(index);
        // A level of 40 or more passes; 39 fails.
        envDetectionEntity.setStatus(batteryLevel >= 40 ? 3 : 2);
        // The percent sign is appended after format, so 85 produces a name ending in "85%".
        String name = String.format("检测 PAD 剩余电量：%d", batteryLevel).concat("%");
        envDetectionEntity.setName(name);
        adapter.setData(entities);
    }

    public void checkStorage() {
        long space = FileUtils.getFreeDataSpace();
        // The threshold is 2 * 50 * 1024 * 1024 = 104,857,600 in the units getFreeDataSpace
        // returns; exactly that amount passes.
        boolean isEnough = space >= 2 * 50 * 1024 * 1024;
        int index = findIndexById(0x116);
        EnvDetectionEntity envDetectionEntity = entities.get(index);
        envDetectionEntity.setStatus(isEnough ? 3 : 2);
        String name = String.format("检测剩余可用存储空间: %s", FileUtils.formatSize(space));
        envDetectionEntity.setName(name);
        adapter.setData(entities);
    }

    public void checkWritingPad() {
        // The writing pad row passes exactly when isBoardConnected returns true.
        boolean isConnectWp = isBoardConnected();
        setCheckStatus(0x114, isConnectWp);
    }

    @Override
    public void onStoragePermissionResult(boolean granted) {
        setCheckStatus(0x113, granted);
    }

    public BatteryPresenter newPresenter() {
        return new BatteryPresenter();
    }

    private void checkImSdk() {
        boolean imConnected = ImApi.isConnected() && ImApi.isReady();
        setCheckStatus(0x111, imConnected);
    }

    public void checkNetworkQuality() {
        boolean isGood = NetworkUtil.isNetworkGood();
        setCheckStatus(0x115, isGood);
    }

    /**
     * The parameter holds an entity id on entry and is then reused for that row's list position.
     */
    private void setCheckStatus(int index, boolean passed) {
        index = findIndexById(index);
        EnvDetectionEntity envDetectionEntity = entities.get(index);
        envDetectionEntity.setStatus(passed ? 3 : 2);
        adapter.setData(entities);
    }

    // Falls back to the first row when no entity has the id.
    private int findIndexById(int index) {
        for (int i = 0; i < entities.size(); i++) {
            EnvDetectionEntity envDetectionEntity = entities.get(i);
            if (envDetectionEntity.getId() == index) {
                return i;
            }
        }
        return 0;
    }

    private EnvDetectionEntity createEntity(String text, int id) {
        // Every row starts at status 1 until its first check runs.
        return new EnvDetectionEntity(text, id, 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // refreshTask reposts itself on every run, so without this removal it would keep running
        // after the views are gone.
        MainThreadPoster.getInstance().removeCallbacks(refreshTask);
    }
}
