/*
 * Forwards androidx Lifecycle events to a BasePresenter by calling the presenter method that
 * matches each event. When onAny is true, only presenter.onAny runs and the method returns.
 * Otherwise the event is compared against each case in turn. A non-null MethodCallsLogger gates
 * every call through approveCall, which stops the same method being invoked twice for one
 * dispatch.
 */
package com.bribevel.goalkeepervvpn.base;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BasePresenter_LifecycleAdapter implements GeneratedAdapter {
  public final BasePresenter presenter;

  public BasePresenter_LifecycleAdapter(BasePresenter presenter) {this.presenter = presenter;}

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      if (!hasLogger || logger.approveCall("onAny", 2)) {
        presenter.onAny(owner);
      }
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall("onCreate", 2)) {
        presenter.onCreate(owner);
      }
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onStart", 2)) {
        presenter.onStart(owner);
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onResume", 2)) {
        presenter.onResume(owner);
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("onPause", 2)) {
        presenter.onPause(owner);
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onStop", 2)) {
        presenter.onStop(owner);
      }
      return;
    }
    // ON_DESTROY maps to the presenter method spelled onDestory, and the logger key uses that same
    // spelling. ON_ANY with onAny false matches no case, so nothing is called.
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestory", 2)) {
        presenter.onDestory(owner);
      }
      return;
    }
  }
}
