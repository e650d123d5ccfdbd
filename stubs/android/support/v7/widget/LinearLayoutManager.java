// Stand-in for the support library's LinearLayoutManager: the registry serves it only inside the
// RecyclerView AAR, which this build replaces. Every caller asks for a vertical list, top to bottom,
// which is how the RecyclerView stand-in shows its rows.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
