/*
 * Static helpers that all act on the activity's window. hideKeyboard needs a window token, so it
 * falls back to the decor view, and applyWindowFlags pairs a hidden soft-input mode with an
 * immediate hide.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Small window helpers for screens: the soft keyboard and input focus.
 */
public class ActivityHelper {

    /**
     * Hides the soft keyboard from the focused view, or from the window when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view always belongs to the window, so there is always a token to hide
            // against.
            view = activity.getWindow().getDecorView();
        }
        // Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A screen reused through onNewIntent takes the input focus back.
     */
    public static void bringToFront(Activity activity) {
        activity.getWindow().getDecorView().requestFocus();
    }

    /**
     * The home screens have no text field, so the soft keyboard stays hidden while they show.
     */
    public static void applyWindowFlags(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hideKeyboard(activity);
    }
}
