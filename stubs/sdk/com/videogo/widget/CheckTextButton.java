/* Stand-in for the Ezviz camera SDK and its UI kit (the cameras and their cloud are devices and a server that cannot be had here): it answers from its own state and draws no video. */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** A two-state button; with toggling on, a click flips the state before the click listener runs. */
public class CheckTextButton extends CheckBox {
    private boolean toggleEnable = true;

    public CheckTextButton(Context context) {
        super(context);
    }

    public CheckTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToggleEnable(boolean enable) {
        toggleEnable = enable;
    }

    @Override
    public void toggle() {
        if (toggleEnable) {
            super.toggle();
        }
    }
}
