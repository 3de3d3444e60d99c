/*
 * Callback contract, extending BaseCallback, that receives one result string.
 */
package app.contract;

import mvp.BaseCallback;

public interface ServerListener extends BaseCallback {

    void handleResult(String result);

}
