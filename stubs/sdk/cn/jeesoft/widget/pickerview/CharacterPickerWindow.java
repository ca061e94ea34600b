/* Stand-in for the jeesoft CharacterPickerView library (not served by a registry): three linked lists of choices. */
package cn.jeesoft.widget.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A window at the bottom of the screen holding a CharacterPickerView. */
public class CharacterPickerWindow extends PopupWindow {
    private final CharacterPickerView pickerView;

    public CharacterPickerWindow(Context context) {
        super(context);
        pickerView = new CharacterPickerView(context);
        pickerView.setBackgroundColor(Color.WHITE);
        setContentView(pickerView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public CharacterPickerView getPickerView() {
        return pickerView;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        pickerView.setSelectOptions(option1, option2, option3);
    }

    public void setOnoptionsSelectListener(OnOptionChangedListener listener) {
        pickerView.setListener(listener);
    }
}
