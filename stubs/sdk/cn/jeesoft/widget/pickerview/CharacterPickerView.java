/* Stand-in for the jeesoft CharacterPickerView library (not served by a registry): three linked lists of choices. */
package cn.jeesoft.widget.pickerview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/** Three wheels: a first-level choice, the second-level choices under it, and the third under that. */
public class CharacterPickerView extends LinearLayout {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<String> items1 = new ArrayList<>();
    private List<List<String>> items2 = new ArrayList<>();
    private List<List<List<String>>> items3 = new ArrayList<>();
    private OnOptionChangedListener listener;

    public CharacterPickerView(Context context) {
        super(context);
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(context);
            final int level = i;
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    int[] s = getSelected();
                    setSelectOptions(s[0], level < 1 ? 0 : s[1], level < 2 ? 0 : s[2]);
                }
            });
            addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public synchronized void setPicker(List<String> options1, List<List<String>> options2, List<List<List<String>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
    }

    void setListener(OnOptionChangedListener listener) {
        this.listener = listener;
    }

    public int[] getSelected() {
        return new int[]{wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue()};
    }

    private static void fill(NumberPicker wheel, List<String> items, int value) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) {
            wheel.setDisplayedValues(items.toArray(new String[0]));
        }
        wheel.setValue(value);
    }

    public synchronized void setSelectOptions(int option1, int option2, int option3) {
        fill(wheels[0], items1, option1);
        fill(wheels[1], items2.get(option1), option2);
        fill(wheels[2], items3.get(option1).get(option2), option3);
        if (listener != null) {
            listener.onOptionChanged(option1, option2, option3);
        }
    }
}
