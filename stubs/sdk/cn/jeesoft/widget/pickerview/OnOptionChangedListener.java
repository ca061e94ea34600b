/* Stand-in for the jeesoft CharacterPickerView library (not served by a registry): three linked lists of choices. */
package cn.jeesoft.widget.pickerview;

public interface OnOptionChangedListener {
    void onOptionChanged(int option1, int option2, int option3);
}
