// Stand-in for the design library's FloatingActionButton: the registry serves it only as an AAR that
// needs the whole support library and its themes, which this build does not use. A plain ImageButton.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
