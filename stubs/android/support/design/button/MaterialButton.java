// Stand-in for the design library's MaterialButton: the registry serves it only as an AAR that needs
// the whole support library and its themes, which this build does not use. A plain Button.
package android.support.design.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MaterialButton extends Button {
    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
