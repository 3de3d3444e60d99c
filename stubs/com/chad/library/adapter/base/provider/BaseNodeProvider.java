// Replacement for BRVAH 3.x (BaseRecyclerViewAdapterHelper, not served): draws and handles clicks for the rows
// of one view type in a BaseNodeAdapter.
package com.chad.library.adapter.base.provider;

import android.view.View;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseNodeProvider {
    private BaseNodeAdapter adapter;

    public abstract int getItemViewType();

    public abstract int getLayoutId();

    public abstract void convert(BaseViewHolder helper, BaseNode item);

    // bind with payloads (partial rebind); nothing by default
    public void convert(BaseViewHolder helper, BaseNode item, List<?> payloads) {
    }

    // a click on the row; nothing by default
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
    }

    // the adapter this provider is registered with
    public BaseNodeAdapter getAdapter() {
        return adapter;
    }

    // called when the adapter registers the provider
    public void setAdapter(BaseNodeAdapter adapter) {
        this.adapter = adapter;
    }
}
