// Replacement for the XPopup library com.lxj.xpopup (not served): called when the cancel view is tapped.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
