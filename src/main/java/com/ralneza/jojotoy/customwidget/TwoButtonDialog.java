package com.ralneza.jojotoy.customwidget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brinovel.jojotoy.R;

/**
 * Message with OK and NO buttons; either button dismisses the dialog, then calls its listener.
 * Texts and colours ("#AARRGGBB") may be set before show.
 */
public class TwoButtonDialog extends OneButtonDialog {

	private View.OnClickListener no;
	private String noText;
	private String noColor;

	public TwoButtonDialog(Context context, String message) {
		super(context, message, R.layout.dialog_two_button);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has already set the layout and the OK button. Only the NO button is left.
		initButton(R.id.btn_no, noText, noColor);
	}

	public void setNoListener(View.OnClickListener listener) {
		this.no = listener;
	}

	public void setNoBtnText(String text) {
		this.noText = text;
	}

	public void setNo_tx_color(String color) {
		this.noColor = color;
	}

	@Override
	public void onClick(View v) {
		// super dismisses the dialog and handles OK. Only the NO listener is added here.
		super.onClick(v);
		if (v.getId() == R.id.btn_no && no != null) {
			no.onClick(v);
		}
	}
}
