/*
 * Helpers for the soft keyboard: one sends the keyboard's Done action to a callback, and the other
 * hides the keyboard from a given field's window.
 */
package com.teltarel.rxpharmacy.common;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class KeyboardUtils {
    public interface KeyboardUtilsListener {
        void onDone();
    }

    /** The keyboard's Done action calls the listener. */
    public static void setOnDoneListener(EditText editText, final KeyboardUtilsListener listener) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other actions return false so the field keeps its default handling, while Done
                // is reported as consumed.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                listener.onDone();
                return true;
            }
        });
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the field must be attached to a window for the hide to
        // take effect.
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
