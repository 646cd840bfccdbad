/*
 * Shows environment-check rows whose loading spinner, result icon and name colour all derive from
 * one status integer per item.
 */
package com.velnenix.student.ui.adapter;

import android.content.Context;

import com.velnenix.common.ui.adapter.BaseRecyclerAdapter;
import com.velnenix.common.ui.adapter.BaseViewHolder;
import com.velnenix.student.R;
import com.velnenix.student.entity.EnvDetectionEntity;

import java.util.ArrayList;

/**
 * 环境检测
 */
public class EnvDetectionAdapter extends BaseRecyclerAdapter<EnvDetectionEntity> {
    public EnvDetectionAdapter(Context context) {
        super(context, R.layout.item_env_detection, new ArrayList<>());
    }

    @Override
    protected void bindItem(BaseViewHolder holder, EnvDetectionEntity item) {
        holder.setText(R.id.tvDetectionName, item.getName());
        // Status 1 shows only the spinner; any other status shows the icon. Status 2 turns the
        // name red, and only status 3 gets the pass icon, so status 2 shows red text with the
        // not-pass icon.
        holder.setVisible(R.id.pbLoading, item.getStatus() == 1);
        holder.setVisible(R.id.ivDetectionStatus, item.getStatus() != 1);
        holder.setTextColor(R.id.tvDetectionName, context.getResources().getColor(item.getStatus() == 2 ? R.color.red : R.color.black));
        holder.setImageResource(R.id.ivDetectionStatus, item.getStatus() == 3 ? R.mipmap.pass : R.mipmap.not_pass);
    }
}
