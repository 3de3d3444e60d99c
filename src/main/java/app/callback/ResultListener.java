/*
 * Callback contract: one method receives a result string, the other an error message string.
 */
package app.callback;

public interface ResultListener {
    void onResult(String jsonResult);
    void onError(String errMsg);
}
