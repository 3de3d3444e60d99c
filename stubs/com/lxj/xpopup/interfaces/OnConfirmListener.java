// Replacement for the XPopup library com.lxj.xpopup (not served): called when the confirm view is tapped.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
