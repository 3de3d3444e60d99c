// Replacement for BRVAH 3.x (BaseRecyclerViewAdapterHelper, not served): the tree adapter. The root nodes are
// flattened into rows (an expanded BaseExpandNode, or a plain BaseNode, is followed by its children); each row's
// view type comes from getItemType and is drawn and clicked by the node provider registered for that type.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseNodeAdapter extends BaseQuickAdapter<BaseNode, BaseViewHolder> {
    private final SparseArray<BaseNodeProvider> providers = new SparseArray<>();

    public BaseNodeAdapter() {
        super(0, null);
    }

    // Both register the provider under its view type (full span only matters in a grid).
    public void addNodeProvider(BaseNodeProvider provider) {
        provider.setAdapter(this);
        providers.put(provider.getItemViewType(), provider);
    }

    public void addFullSpanNodeProvider(BaseNodeProvider provider) {
        addNodeProvider(provider);
    }

    public abstract int getItemType(List<? extends BaseNode> data, int position);

    @Override
    public int getItemViewType(int position) {
        return getItemType(getData(), position);
    }

    private BaseNodeProvider getProvider(int viewType) {
        BaseNodeProvider provider = providers.get(viewType);
        if (provider == null) {
            throw new IllegalStateException("ViewType: " + viewType + " no such provider found");
        }
        return provider;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return getProvider(viewType).getLayoutId();
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseNode item) {
        getProvider(holder.getItemViewType()).convert(holder, item);
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseNode item, List<?> payloads) {
        getProvider(holder.getItemViewType()).convert(holder, item, payloads);
    }

    // with no adapter listener, a row click goes to its provider
    @Override
    protected void onItemClick(BaseViewHolder holder, View view, int position) {
        if (onItemClickListener != null) {
            super.onItemClick(holder, view, position);
        } else {
            getProvider(holder.getItemViewType()).onClick(holder, view, getData().get(position), position);
        }
    }

    @Override
    public void setNewInstance(List<BaseNode> list) {
        super.setNewInstance(flatData(list == null ? new ArrayList<>() : list));
    }

    @Override
    public void setList(Collection<? extends BaseNode> list) {
        super.setList(flatData(list == null ? new ArrayList<>() : list));
    }

    /**
     * Expands a collapsed BaseExpandNode (its shown descendants are inserted after it) or collapses an expanded
     * one (they are removed). The node's row is changed with parentPayload. Returns the number of rows added or
     * removed; 0 for a node that is not a BaseExpandNode.
     */
    public int expandOrCollapse(int position, boolean animate, boolean notify, Object parentPayload) {
        BaseNode node = getData().get(position);
        if (!(node instanceof BaseExpandNode)) {
            return 0;
        }
        BaseExpandNode expandNode = (BaseExpandNode) node;
        boolean expand = !expandNode.isExpanded();
        expandNode.setExpanded(expand);
        List<BaseNode> children = node.getChildNode();
        List<BaseNode> items = children == null ? new ArrayList<>() : flatData(children);
        if (expand) {
            getData().addAll(position + 1, items);
        } else {
            getData().subList(position + 1, position + 1 + items.size()).clear();
        }
        // BRVAH adds the header count to the positions it notifies; with no headers here, the data
        // index and the adapter position are the same.
        if (notify) {
            if (animate) {
                notifyItemChanged(position, parentPayload);
                if (expand) {
                    notifyItemRangeInserted(position + 1, items.size());
                } else {
                    notifyItemRangeRemoved(position + 1, items.size());
                }
            } else {
                notifyDataSetChanged();
            }
        }
        return items.size();
    }

    /**
     * Depth-first, with each parent before its children; BRVAH's flatData also appends the footer
     * node of a node that implements NodeFooterImp, which is not done here.
     */
    private static List<BaseNode> flatData(Collection<? extends BaseNode> list) {
        List<BaseNode> rows = new ArrayList<>();
        for (BaseNode node : list) {
            rows.add(node);
            List<BaseNode> children = node.getChildNode();
            boolean open = !(node instanceof BaseExpandNode) || ((BaseExpandNode) node).isExpanded();
            if (open && children != null && !children.isEmpty()) {
                rows.addAll(flatData(children));
            }
        }
        return rows;
    }
}
