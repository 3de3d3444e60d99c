// Replacement for the XPopup library com.lxj.xpopup (not served): a popup shown as an android.app.Dialog (no
// title, transparent window, dimmed behind) whose content the subclass makes; show, dismiss and isShow.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView {

    protected final Context context;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    // 0: no cap
    public int maxWidth;
    private Dialog dialog;

    protected BasePopupView(Context context) {
        this.context = context;
    }

    // The popup's content for the given parent (not attached), made once when first shown.
    protected abstract View onCreateContent(ViewGroup parent);

    public BasePopupView show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            FrameLayout holder = new FrameLayout(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    int width = MeasureSpec.getSize(widthMeasureSpec);
                    if (maxWidth > 0 && (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width > maxWidth)) {
                        widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
                    }
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            };
            holder.addView(onCreateContent(holder));
            dialog.setContentView(holder);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
            dialog.setCancelable(dismissOnBackPressed);
        }
        if (!dialog.isShowing()) {
            // Shown and dismissed at once, without the animations XPopup plays.
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
