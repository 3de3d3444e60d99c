// Replacement for BRVAH 3.x (BaseRecyclerViewAdapterHelper, not served): the base adapter, a RecyclerView.Adapter
// over a data list; one row layout, rows bound by convert, row clicks to the OnItemClickListener.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private final int layoutResId;
    // the list given is kept (not copied), so callers that change it and call notifyDataSetChanged see it
    private List<T> data;
    // ids for a child-click listener; the app sets none, so they are only recorded, as in BRVAH
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();
    protected OnItemClickListener onItemClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(VH holder, T item);

    // bind with payloads (partial rebind); nothing by default
    protected void convert(VH holder, T item, List<?> payloads) {
    }

    public List<T> getData() {
        return data;
    }

    // uses the given list itself
    public void setNewInstance(List<T> list) {
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    // copies the items into the current list
    public void setList(Collection<? extends T> list) {
        List<T> items = list == null ? new ArrayList<>() : new ArrayList<>(list);
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void addChildClickViewIds(int... viewIds) {
        for (int id : viewIds) {
            childClickViewIds.add(id);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // Always a plain BaseViewHolder, whatever VH is; BRVAH builds the VH subclass by
        // reflection.
        VH holder = (VH) new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(holder, v, position);
            }
        });
        return holder;
    }

    protected void onItemClick(VH holder, View view, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            convert(holder, data.get(position));
        } else {
            convert(holder, data.get(position), payloads);
        }
    }

    @Override
    public int getItemCount() {
        // Counts data rows only; BRVAH's count also takes in header, footer, empty and load-more
        // rows, and this adapter has none of them.
        return data.size();
    }
}
