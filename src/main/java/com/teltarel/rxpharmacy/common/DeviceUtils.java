/*
 * Treats any device whose smallest screen width is at least 600 dp as a tablet.
 */
package com.teltarel.rxpharmacy.common;

import android.content.Context;

public class DeviceUtils {
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
