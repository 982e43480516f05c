/*
 * Builds a dialog from my_dialog without a window title, fills its title and message texts, and
 * exposes the yes and no views so the caller can attach click listeners.
 */
package com.braneza.BeeFramework.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garlavex.R;

/**
 * A dialog with a title, a message and two buttons; the caller sets what each button does.
 */
public class MyDialog extends Dialog {
	public View positive;
	public View negative;

	public MyDialog(Context context, String title, String message) {
		super(context);
		// The no-title feature has to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_dialog);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		positive = findViewById(R.id.yes);
		negative = findViewById(R.id.no);
	}
}
