package com.teltarel.rxpharmacy.common;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

/**
 * Short messages to the user. Shown as a Toast: the app has no design library.
 */
public class SnackbarUtils {
    public static void showSnackbar(Activity activity, View anchor, int messageResId) {
        showSnackbar(activity, messageResId);
    }

    public static void showSnackbar(Activity activity, int messageResId) {
        Toast.makeText(activity, messageResId, Toast.LENGTH_LONG).show();
    }

    public static void showSuccess(Activity activity, View anchor, int messageResId) {
        showSnackbar(activity, messageResId);
    }
}
