// Stand-in for the design library's TextInputEditText: the registry serves it only as an AAR that
// needs the whole support library and its themes, which this build does not use. A plain EditText.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TextInputEditText extends EditText {
    public TextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
