/*
 * Input connection that the emulator view can hand to the soft keyboard. It adds nothing to the
 * base class: key events pass straight through to the target view.
 */
package com.ixraria.dosemulator;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

class EmulatorInputConnection extends BaseInputConnection {	
    final EmulatorActivity activity;
    
    EmulatorInputConnection(EmulatorActivity _activity, View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        activity = _activity;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return super.sendKeyEvent(event); 
    }
}
