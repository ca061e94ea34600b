/* Stand-in for ch.ielse SwitchView (not served by a registry): a switch whose listener decides the state. */
package ch.ielse.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** A tap asks the listener to turn it on or off; toggleSwitch sets the state. */
public class SwitchView extends View {
    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint();
    }

    private void paint() {
        setBackgroundColor(opened ? Color.rgb(0x43, 0xA0, 0x47) : Color.LTGRAY);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            if (opened) listener.toggleToOff(this);
            else listener.toggleToOn(this);
        } else {
            toggleSwitch(!opened);
        }
        return true;
    }

    public void toggleSwitch(boolean open) {
        opened = open;
        paint();
    }

    public boolean isOpened() {
        return opened;
    }
}
