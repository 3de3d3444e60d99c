// Replacement for the FlowingDrawer library com.mxn.soul.flowingdrawer_core (not served): a FrameLayout with two
// children from XML, the content first and the menu second. The menu is hidden until openMenu() shows it over the
// content; closeMenu(), or a tap on the content outside the menu while open, hides it. The state listener hears
// every open and close (no elastic drawing, no dragging).
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ElasticDrawer extends FrameLayout {

    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 8;

    public static final int TOUCH_MODE_BEZEL = 1;

    public interface OnDrawerStateChangeListener {

        void onDrawerStateChange(int oldState, int newState);

        void onDrawerSlide(float openRatio, int offsetPixels);
    }

    protected int drawerState = STATE_CLOSED;
    protected int touchMode = TOUCH_MODE_BEZEL;
    protected OnDrawerStateChangeListener listener;

    public ElasticDrawer(Context context) {
        super(context);
    }

    public ElasticDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 2) {
            throw new IllegalStateException("ElasticDrawer needs two children: the content, then the menu");
        }
        getMenuView().setVisibility(GONE);
    }

    protected View getMenuView() {
        return getChildAt(1);
    }

    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
        this.listener = listener;
    }

    public void openMenu() {
        View menu = getMenuView();
        menu.setVisibility(VISIBLE);
        // Reports the menu's width at this moment, which is 0 on the first open since a gone child
        // is not laid out.
        setState(STATE_OPEN, 1f, menu.getWidth());
    }

    public void closeMenu() {
        getMenuView().setVisibility(GONE);
        setState(STATE_CLOSED, 0f, 0);
    }

    private void setState(int state, float openRatio, int offsetPixels) {
        int oldState = drawerState;
        drawerState = state;
        if (listener != null) {
            // Called once with the end position; the library calls it at each step of its open or
            // close animation.
            listener.onDrawerSlide(openRatio, offsetPixels);
            if (oldState != state) {
                listener.onDrawerStateChange(oldState, state);
            }
        }
    }

    private boolean outsideMenu(MotionEvent ev) {
        View menu = getMenuView();
        return ev.getX() < menu.getLeft() || ev.getX() > menu.getRight()
                || ev.getY() < menu.getTop() || ev.getY() > menu.getBottom();
    }

    // While open, a tap outside the menu closes it and does not reach the content.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (drawerState == STATE_OPEN && ev.getAction() == MotionEvent.ACTION_DOWN && outsideMenu(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (drawerState == STATE_OPEN) {
            if (ev.getAction() == MotionEvent.ACTION_UP && outsideMenu(ev)) {
                closeMenu();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
