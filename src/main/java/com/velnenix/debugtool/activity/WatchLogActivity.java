/*
 * Shows the in-memory track logs in a list that a spinner filters by level. On start, the JSON
 * strings kept by MemoryLogWriter are parsed into TrackEntity objects and grouped once into
 * logsByLevel. Each spinner choice then hands the matching group to LogListAdapter or clears the
 * list. The right title button wipes both the writer's store and the grouped map. Because grouping
 * only runs in initData, the list then stays empty for every level until the screen is opened
 * again.
 */
package com.velnenix.debugtool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.ui.activity.BaseActivity;
import com.velnenix.debugtool.R;
import com.velnenix.debugtool.adapter.LogListAdapter;
import com.velnenix.debugtool.presenter.WatchLogPresenter;
import com.velnenix.debugtool.track.TrackEntity;
import com.velnenix.debugtool.view.WatchLogView;
import com.velnenix.track.core.log.writer.MemoryLogWriter;
import com.velnenix.utils.CommonUtils;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchLogActivity extends BaseActivity implements View.OnClickListener, WatchLogView {

    /**
     * Key "ALL" holds every parsed entry, and the other keys are the entries' own level strings. A
     * level only shows if it equals a spinner name exactly.
     */
    private Map<String, List<TrackEntity>> logsByLevel = new HashMap<>();
    private LogListAdapter logAdapter;

    @Override
    public BasePresenter createPresenter() {
        // Supplies the presenter through createWatchLogPresenter, which builds a new
        // WatchLogPresenter on each call.
        return createWatchLogPresenter();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, WatchLogActivity.class));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleTitle.setText("查看日志");
        titleRight.setText("清空日志");
        titleRight.setOnClickListener(this);
        titleBack.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        logAdapter = new LogListAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(logAdapter);

        List<String> levels = new ArrayList<>();
        levels.add("ALL");
        levels.add("ERROR");
        levels.add("INFO");
        levels.add("WARNING");

        MaterialSpinner spinnerEnv = findViewById(R.id.spinner_env);
        spinnerEnv.setItems(levels);
        // The listener is attached after this call, so the initial "ALL" selection is loaded
        // directly below.
        spinnerEnv.setSelectedIndex(0);
        spinnerEnv.setOnItemSelectedListener((materialSpinner, i, l, o) -> onLevelSelected(materialSpinner, i, l, o));
        // Grouping must finish before the first selection is shown; otherwise the lookup finds no
        // list and the adapter is cleared.
        loadLogs();
        onLevelSelected(spinnerEnv, 0, 0, levels.get(0));
    }

    /**
     * Groups the kept log entries under "ALL" and under their level names.
     */
    private void loadLogs() {
        List<TrackEntity> all = new ArrayList<>();
        logsByLevel.put("ALL", all);
        // Example: three entries with levels ERROR, INFO and ERROR give ALL with three items,
        // ERROR with two and INFO with one.
        for (String json : MemoryLogWriter.getLogs()) {
            TrackEntity entity = CommonUtils.fromJson(json, TrackEntity.class);
            // Strings that parse to null are skipped and appear under no key, not even ALL.
            if (entity == null) {
                continue;
            }
            all.add(entity);
            if (!logsByLevel.containsKey(entity.getLevel())) {
                logsByLevel.put(entity.getLevel(), new ArrayList<>());
            }
            logsByLevel.get(entity.getLevel()).add(entity);
        }
    }

    private void onLevelSelected(MaterialSpinner view, int position, long id, Object item) {
        List<TrackEntity> logs = logsByLevel.get(item);
        // A level with no entries, such as WARNING when none were logged, clears the list rather
        // than leaving the previous level's rows.
        if (logs == null || logs.size() <= 0) {
            logAdapter.clearData();
            return;
        }
        logAdapter.refreshData(logs);
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The back arrow finishes the screen and the right title clears the logs. Every click,
        // whatever the view, is tracked.
        if (v.getId() == R.id.ivTitleBack) {
            finish();
        } else if (v.getId() == R.id.tvTitleRight) {
            MemoryLogWriter.clear();
            logsByLevel.clear();
            logAdapter.clearData();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.debugtool_act_watch_log;
    }

    public WatchLogPresenter createWatchLogPresenter() {
        return new WatchLogPresenter();
    }
}
