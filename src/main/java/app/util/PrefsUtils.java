/*
 * Typed read, write, has-key and remove operations over private SharedPreferences files, each with
 * a variant that takes the file name. get picks the getter from the runtime type of its default,
 * and put picks the editor setter from the type of its value. Every write goes through
 * EditorCommitter, which uses apply when reflection finds it and commit otherwise.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * Calls without a file name use share_data.
 */
public class PrefsUtils {
    private static final String CONF_FILE = "share_data";

    public static boolean hasKey(Context context, String key) {
        return hasKeyIn(context, CONF_FILE, key);
    }

    public static boolean hasKeyIn(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).contains(key);
    }

    public static Object get(Context context, String key, Object obj) {
        return getIn(context, CONF_FILE, key, obj);
    }

    public static Object getIn(Context context, String name, String key, Object obj) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The default decides the type that is read, so get(ctx, "n", 0) reads an int and get(ctx,
        // "n", "") a string; a stored value of another type makes the SharedPreferences getter
        // throw ClassCastException.
        if (obj instanceof String) {
            return sharedPreferences.getString(key, (String) obj);
        }
        if (obj instanceof Integer) {
            return Integer.valueOf(sharedPreferences.getInt(key, ((Integer) obj).intValue()));
        }
        if (obj instanceof Boolean) {
            return Boolean.valueOf(sharedPreferences.getBoolean(key, ((Boolean) obj).booleanValue()));
        }
        if (obj instanceof Float) {
            return Float.valueOf(sharedPreferences.getFloat(key, ((Float) obj).floatValue()));
        }
        if (obj instanceof Long) {
            return Long.valueOf(sharedPreferences.getLong(key, ((Long) obj).longValue()));
        }
        if (obj instanceof Set) {
            return sharedPreferences.getStringSet(key, (Set) obj);
        }
        // A null default, or one of another type such as Double, returns null without reading any
        // value.
        return null;
    }

    public static void put(Context context, String key, Object obj) {
        putIn(context, CONF_FILE, key, obj);
    }

    public static void putIn(Context context, String name, String key, Object obj) {
        SharedPreferences.Editor edit = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        if (obj instanceof String) {
            edit.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            edit.putInt(key, ((Integer) obj).intValue());
        } else if (obj instanceof Boolean) {
            edit.putBoolean(key, ((Boolean) obj).booleanValue());
        } else if (obj instanceof Float) {
            edit.putFloat(key, ((Float) obj).floatValue());
        } else if (obj instanceof Long) {
            edit.putLong(key, ((Long) obj).longValue());
        } else if (obj instanceof Set) {
            edit.putStringSet(key, (Set) obj);
        } else {
            // Any other type, for example a Double 1.5, is stored as its text "1.5" and must be
            // read back with a String default; a null value throws a NullPointerException here.
            edit.putString(key, obj.toString());
        }
        EditorCommitter.commitEditor(edit);
    }

    public static void remove(Context context, String key) {
        removeIn(context, CONF_FILE, key);
    }

    public static void removeIn(Context context, String name, String key) {
        SharedPreferences.Editor edit = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        edit.remove(key);
        EditorCommitter.commitEditor(edit);
    }

    /**
     * Uses Editor.apply() through reflection when available, otherwise commit().
     */
    public static class EditorCommitter {
        /**
         * Resolved once when the class initialises; null means the editor class has no public
         * apply method.
         */
        public static final Method applyMethod = findApplyMethod();

        public static void commitEditor(SharedPreferences.Editor editor) {
            try {
                Method method = applyMethod;
                if (method != null) {
                    // apply updates memory at once and writes to disk in the background without a
                    // result, so a failed write is not reported to the caller.
                    method.invoke(editor, new Object[0]);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when no apply method exists or invoking it threw; commit writes
            // synchronously, and its boolean result is discarded.
            editor.commit();
        }

        public static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
    }
}
