/*
 * Two separate press effects. applyRipple replaces the background with a RippleDrawable that keeps
 * the old background as its content, and applyTouchEffect installs a touch listener that changes
 * alpha. Each replaces what the view had before, the background or the touch listener.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for clickable views.
 */
public class ViewHelper {

    /**
     * Wraps the view's background in a ripple. With no background the ripple is kept to the
     * view's bounds by a mask.
     */
    public static void applyRipple(View view) {
        Drawable background = view.getBackground();
        Drawable mask = background == null ? new ColorDrawable(Color.WHITE) : null;
        // 0x33000000 is black at alpha 0x33, about 20% opacity; when a background exists, a null
        // mask lets that background bound the ripple.
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(0x33000000), background, mask));
    }

    /**
     * Dims the view while it is pressed. The listener returns false, so clicks still reach the
     * view.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void applyTouchEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Alpha stays at 0.6 while the finger is down, even if it slides off the
                        // view, until UP or CANCEL restores it.
                        v.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                return false;
            }
        });
    }
}
