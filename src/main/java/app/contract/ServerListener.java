package app.contract;

import app.base.BaseCallback;

/**
 * Adds a raw string result callback to those of BaseCallback.
 */
public interface ServerListener extends BaseCallback {

    void handleResult(String result);

}
