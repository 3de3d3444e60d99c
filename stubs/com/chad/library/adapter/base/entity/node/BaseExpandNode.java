// Replacement for BRVAH 3.x (BaseRecyclerViewAdapterHelper, not served): a tree node whose children are shown
// only while it is expanded (expanded by default, as in BRVAH).
package com.chad.library.adapter.base.entity.node;

public abstract class BaseExpandNode extends BaseNode {
    private boolean isExpanded = true;

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
