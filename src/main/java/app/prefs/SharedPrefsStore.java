/*
 * Implements KeyValueStore over one private SharedPreferences file, so all keys share that single
 * namespace.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore implements KeyValueStore {

    public final SharedPreferences prefs;

    public SharedPrefsStore(Context context) {
        this.prefs = context.getSharedPreferences("tenjinInstallPreferences", Context.MODE_PRIVATE);
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        try {
            return prefs.getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    @Override
    public String getString(String key, String def) {
        try {
            return this.prefs.getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    @Override
    public void putString(String key, String value) {
        // apply updates memory at once, writes to disk in the background and reports no failure.
        this.prefs.edit().putString(key, value).apply();
    }

    @Override
    public void remove(String key) {
        this.prefs.edit().remove(key).apply();
    }
}
