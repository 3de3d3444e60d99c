/*
 * A presenter calls attachView when its screen is set up and reads the view through iView.get(),
 * checking for null each time. Because the reference is weak, the screen can be collected even
 * while the presenter lives on. The seven lifecycle hooks do nothing here, so a subclass overrides
 * only the events it needs.
 */
package com.bribevel.goalkeepervvpn.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters: holds the view weakly between attachView and detachView. As a lifecycle
 * observer its events arrive through BasePresenter_LifecycleAdapter; the hooks are empty.
 */
public class BasePresenter<V> implements LifecycleObserver {

    /**
     * Null while no view is attached; get() is null once the view has been collected.
     */
    protected WeakReference<V> iView;

    public void attachView(V view) {
        // Replaces any earlier view; the old WeakReference is dropped without being cleared.
        iView = new WeakReference<>(view);
    }

    public void detachView() {
        if (iView != null) {
            // clear() empties the reference for anyone still holding it, and nulling the field
            // makes a second detachView do nothing.
            iView.clear();
            iView = null;
        }
    }

    /**
     * Called for every lifecycle event, in addition to the hook for that specific event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner owner) {
    }

    // Spelled as BasePresenter_LifecycleAdapter calls it.
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory(LifecycleOwner owner) {
    }
}
