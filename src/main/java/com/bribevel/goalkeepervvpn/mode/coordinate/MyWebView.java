/*
 * A WebView that keeps all four WebView constructors unchanged and only alters touch behaviour.
 */
package com.bribevel.goalkeepervvpn.mode.coordinate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView extends WebView {
    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyWebView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    // Touch events are not handled by this view
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super bypasses WebView's own touch handling, such as
        // scrolling, so the event goes to the parent views instead.
        return false;
    }
}
