/*
 * Button texts and colours are stored by the setters and applied only in onCreate, so they must be
 * set before the dialog is first shown. On a click, onClick dismisses the dialog and then runs the
 * OK listener. TwoButtonDialog extends this class through the package-private constructor.
 */
package com.ralneza.jojotoy.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinovel.jojotoy.R;

/**
 * Message with one OK button; the button dismisses the dialog, then calls the OK listener.
 */
public class OneButtonDialog extends Dialog implements View.OnClickListener {

	private final int layout;
	private final String message;
	private View.OnClickListener ok;
	private String okText;
	private String okColor;

	public OneButtonDialog(Context context, String message) {
		this(context, message, R.layout.dialog_one_button);
	}

	/**
	 * Package-private so the subclass can give its own layout. Any layout passed here must contain
	 * tx_dialog_message and btn_ok.
	 */
	OneButtonDialog(Context context, String message, int layout) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		this.message = message;
		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		((TextView) findViewById(R.id.tx_dialog_message)).setText(message);
		// Null text or colour keeps whatever the layout defines.
		initButton(R.id.btn_ok, okText, okColor);
	}

	Button initButton(int id, String text, String color) {
		Button button = (Button) findViewById(id);
		button.setOnClickListener(this);
		if (text != null) {
			button.setText(text);
		}
		if (color != null) {
			// Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; any other string
			// makes it throw.
			button.setTextColor(Color.parseColor(color));
		}
		return button;
	}

	public void setOkListener(View.OnClickListener listener) {
		this.ok = listener;
	}

	public void setOkBtnText(String text) {
		this.okText = text;
	}

	public void setOk_tx_color(String color) {
		this.okColor = color;
	}

	@Override
	public void onClick(View v) {
		// Dismissal happens first for any click, even one without a listener, and then the OK
		// listener runs if it is set.
		dismiss();
		if (v.getId() == R.id.btn_ok && ok != null) {
			ok.onClick(v);
		}
	}
}
