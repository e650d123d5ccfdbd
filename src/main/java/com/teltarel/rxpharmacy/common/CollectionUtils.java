/*
 * Static helpers for null-safe emptiness tests, the signed-in check on an account, formatting
 * dates in the device's locale and launching the map and dialer apps.
 */
package com.teltarel.rxpharmacy.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;

import com.teltarel.rxpharmacy.model.Account;

import java.util.Collection;
import java.util.Date;

/**
 * Small helpers for lists, the signed-in state, dates, maps and the dialer.
 */
public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** A guest has no account. */
    public static boolean isEmpty(Account account) {
        return account == null;
    }

    public static boolean isSignedIn(Account account) {
        return !isEmpty(account);
    }

    public static String formatDate(Context context, Long time) {
        // Uses the device's short date format; a null time gives an empty string rather than an
        // error.
        return time == null ? "" : DateFormat.getDateFormat(context).format(new Date(time));
    }

    public static void openMap(Context context, double latitude, double longitude, String name) {
        String position = latitude + "," + longitude;
        // The query repeats the coordinates with the name in parentheses, e.g. 40.0, -75.0 and
        // Main give geo:40.0,-75.0?q=40.0%2C-75.0(Main), since Uri.encode escapes the comma but
        // leaves the parentheses and minus sign.
        Uri uri = Uri.parse("geo:" + position + "?q=" + Uri.encode(position + "(" + name + ")"));
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start the other app.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void dial(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
