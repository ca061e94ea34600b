package ec.mrjtoolslite.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog of the registration screens; the screens only keep a field of this type.
 */
public class RegDialog extends Dialog {
    public RegDialog(Context context) {
        super(context);
    }
}
