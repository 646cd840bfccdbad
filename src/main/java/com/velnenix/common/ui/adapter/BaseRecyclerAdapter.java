/*
 * Holds a list of items and binds each non-null item through three hooks in order:
 * convertWithPosition, bindItem, then convertDeprecated. Every holder is built through
 * createItemViewHolder, which by default inflates layoutId. A holder gets a row click listener
 * only if one is already set. The list can be refilled in place with refreshData, emptied with
 * clearData, or swapped by reference with setData.
 */
package com.velnenix.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-layout adapter; subclasses fill rows in bindItem and may override the view-type and holder
 * factories.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> data;
    protected LayoutInflater inflater;
    protected int layoutId;
    protected Context context;
    protected OnItemClickListener listener;
    private View headerView;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> data) {
        // A copy is kept, so later changes to the caller's list do not reach the adapter; null
        // becomes an empty list.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (layoutId != 0) {
            this.layoutId = layoutId;
        }
    }

    public void refreshData(List<T> data) {
        // Clears before adding, so the argument must be non-null. Passing the very list this
        // adapter holds leaves it empty.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        // Unlike the constructor, this keeps the caller's list itself, so the caller's later edits
        // change the rows shown.
        this.data = data;
        notifyDataSetChanged();
    }

    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewTypeDefault(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createBaseViewHolder(parent, viewType);
    }

    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = createItemViewHolder(parent, viewType);
        // The click listener is attached only at creation, so setOnItemClickListener must be
        // called before the RecyclerView builds holders for them to respond.
        bindClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null items are skipped, so a recycled holder keeps whatever it showed before. The casts
        // hold because every holder comes from createBaseViewHolder.
        if (data.get(position) != null) {
            convertWithPosition((BaseViewHolder) holder, data.get(position), position);
            bindItem((BaseViewHolder) holder, data.get(position));
            convertDeprecated((BaseViewHolder) holder, data.get(position));
        }
    }

    protected BaseViewHolder createHeaderHolder(ViewGroup parent, int layoutId) {
        // Without a headerView, each call inflates a fresh row from layoutId without attaching it
        // to parent.
        if (headerView == null){
            return new BaseViewHolder(context, inflateItemView(layoutId, parent));
        }else {
            return new BaseViewHolder(context, headerView);
        }
    }


    /*=============================protected===============================*/

    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHeaderHolder(parent, layoutId);
    }

    protected abstract void bindItem(BaseViewHolder holder, T item);

    protected void convertWithPosition(BaseViewHolder holder, T item, int position) {
    }

    @Deprecated
    protected void convertDeprecated(BaseViewHolder holder, T item) {
    }

    protected View inflateItemView(int layoutId, ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }

    protected int getItemViewTypeDefault(int position) {
        // The base Adapter returns 0 here, so by default all rows share one view type.
        return super.getItemViewType(position);
    }

    protected void bindClickListener(final BaseViewHolder holder) {
        if (listener != null) {
            holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // NO_POSITION means the holder has no valid layout position, so the click
                        // is not passed on but is still tracked.
                        int position = holder.getLayoutPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(v, position);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        }
    }

    /**
     * 点击对象
     */
    public interface OnItemClickListener {

        /**
         * 点击事件
         *
         * @param view     点击的view
         * @param position 所属position
         */
        void onItemClick(View view, int position);

    }

    /*=============================Getter/Setter===============================*/

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


}
