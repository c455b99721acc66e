/*
 * Dialog button handler that takes the entered product key, upper-cases it in the default locale
 * and checks it on a background task.
 */
package com.ixraria.dosemulator;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.Locale;

class SearchClickListener implements DialogInterface.OnClickListener {
	final EmulatorActivity activity;
	private final EditText inputField;
	
	SearchClickListener(EmulatorActivity _activity, EditText _inputField) {
		activity = _activity;
		inputField = _inputField;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String pKey = inputField.getText().toString();	
		pKey = pKey.toUpperCase(Locale.getDefault());
		new ProductKeyTask(this).execute(pKey);
	}
}
