package ec.mrjtoolslite.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's text field, on the material library's.
 */
public class MaterialEditText extends com.rengwuxian.materialedittext.MaterialEditText {
    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
