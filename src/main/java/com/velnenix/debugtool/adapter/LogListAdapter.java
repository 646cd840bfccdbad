/*
 * Binds tracking log entries into RecyclerView rows for a debug screen. It starts from an empty
 * list and relies on the base adapter to supply items. Each row shows body, device, time, level
 * and event, plus a 1-based index. The event and body text are coloured by level. A long press on
 * the body or device text copies that text to the clipboard and shows a short confirmation.
 */
package com.velnenix.debugtool.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.velnenix.common.ui.adapter.BaseRecyclerAdapter;
import com.velnenix.common.ui.adapter.BaseViewHolder;
import com.velnenix.debugtool.R;
import com.velnenix.debugtool.track.TrackEntity;
import com.velnenix.utils.DensityUtil;

import java.util.ArrayList;

public class LogListAdapter extends BaseRecyclerAdapter {

    /**
     * These initializers run after the super call in the constructor, so they read context as the
     * base class has set it.
     */
    private int errorColor = context.getResources().getColor(R.color.red);
    private int infoColor = context.getResources().getColor(R.color.green);
    private int warningColor = context.getResources().getColor(R.color.theme_color);


    @Override
    protected void bindItem(BaseViewHolder holder, Object item) {
        bindLogItem(holder, (TrackEntity) item);
    }

    public LogListAdapter(Context context) {
        super(context, R.layout.debugtool_item_log, new ArrayList<>());
    }

    protected void bindLogItem(BaseViewHolder holder, TrackEntity entity) {
        holder.setText(R.id.tv_log_body, "消息体：" + entity.getBody());
        holder.setText(R.id.tv_log_device, "设备信息：" + entity.getDevice());
        holder.setText(R.id.tv_log_time, "时间：" + entity.getTimestamp());
        holder.setText(R.id.tv_log_level, "日志等级：" + entity.getLevel());
        holder.setText(R.id.tv_log_event, "事件：" + entity.getEvent());
        // The adapter position is 0-based, so the first row shows 1.
        holder.setText(R.id.tv_log_index, String.valueOf(holder.getAdapterPosition() + 1));
        // Levels are matched ignoring case. Only ERROR, WARNING and INFO set a colour; any other
        // level leaves both text colours unchanged.
        if (entity.getLevel().equalsIgnoreCase("ERROR")) {
            holder.setTextColor(R.id.tv_log_event, errorColor);
            holder.setTextColor(R.id.tv_log_body, errorColor);
        }
        if (entity.getLevel().equalsIgnoreCase("WARNING")) {
            holder.setTextColor(R.id.tv_log_event, warningColor);
            holder.setTextColor(R.id.tv_log_body, warningColor);
        }
        if (entity.getLevel().equalsIgnoreCase("INFO")) {
            holder.setTextColor(R.id.tv_log_event, infoColor);
            holder.setTextColor(R.id.tv_log_body, infoColor);
        }
        holder.setOnLongClickListener(R.id.tv_log_body, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DensityUtil.copyToClipboard(entity.getBody());
                Toast.makeText(context, "消息体已复制到剪切板", Toast.LENGTH_SHORT).show();
                // Returning false reports the long click as not consumed, so other handlers for
                // that view may still run.
                return false;
            }
        });
        holder.setOnLongClickListener(R.id.tv_log_device, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DensityUtil.copyToClipboard(entity.getDevice());
                Toast.makeText(context, "设备信息已复制到剪切板", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }
}
