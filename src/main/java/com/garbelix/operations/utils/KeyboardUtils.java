/*
 * Hides the soft keyboard for an activity through the input method service.
 */
package com.garbelix.operations.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * Hides the soft keyboard of the focused view; without a focused view nothing happens.
     */
    public static void hideInput(Activity activity) {
        // The focused view supplies the window token the input method service needs; without one
        // there is nothing to hide from.
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            // Flags 0 asks for a plain hide with no extra conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
