/*
 * Minimal string and boolean key-value storage contract, implemented by SharedPrefsStore.
 */
package app.prefs;

public interface KeyValueStore {
    boolean contains(String key);
    boolean getBoolean(String key, boolean defaultValue);
    String getString(String key, String defaultValue);
    void putString(String key, String value);
    void remove(String key);
}
