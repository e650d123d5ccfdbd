// Stand-in for the support library's ContextCompat: the registry serves it only inside an AAR of
// the support library, which this build does not use. Only getColor, which the code calls.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
