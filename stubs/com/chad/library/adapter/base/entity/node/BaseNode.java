// Replacement for BRVAH 3.x (BaseRecyclerViewAdapterHelper, not served): a tree node for BaseNodeAdapter.
package com.chad.library.adapter.base.entity.node;

import java.util.List;

public abstract class BaseNode {
    // the node's children, or null when it has none
    public abstract List<BaseNode> getChildNode();
}
