/*
 * Shows a titled text-input dialog with OK and cancel buttons. The caller sets the hint and title,
 * shows the dialog, and then reads the entered text from the OK listener. The hint and title live
 * in fields that are applied only in onCreate, so they must be set before the first show to take
 * effect.
 */
package com.ralneza.jojotoy.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinovel.jojotoy.R;

public class InputDialog extends Dialog implements View.OnClickListener {

	private Button buttonOK;
	private Button buttonNO;
	private EditText et_input;
	private TextView tx_dialog_title;
	
	private String textHint = "";
	private String title = "";
	
	
	private View.OnClickListener ok;
	private View.OnClickListener no;

	public InputDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input);

		buttonOK = (Button) findViewById(R.id.btn_ok);
		buttonOK.setOnClickListener(this);
		buttonNO = (Button) findViewById(R.id.btn_no);
		buttonNO.setOnClickListener(this);
		et_input = (EditText) findViewById(R.id.et_input);
		et_input.setHint(textHint);
		
		tx_dialog_title = (TextView) findViewById(R.id.tx_dialog_title);
		tx_dialog_title.setText(title);
	}

	public void setImputTextHint(String hint)
	{
		textHint = hint;
	}

	public void setDialogTitle(String title)
	{
		this.title = title;
	}

	
	public void setOkListener(View.OnClickListener listener) {
		this.ok = listener;
	}

	public void setNOListener(View.OnClickListener listener) {
		this.no = listener;
	}
	
	/**
	 * Valid only after onCreate has run, because et_input is assigned there. A null Editable is
	 * turned into an empty string.
	 */
	public String getInputText(){

		return et_input.getText() == null ? "" : et_input.getText().toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_ok:

			// Dismissing does not clear the EditText, so the OK listener can still call
			// getInputText afterwards.
			dismiss();
			if (ok != null)
				ok.onClick(v);
			break;
		case R.id.btn_no:

			dismiss();
			if (no != null)
				no.onClick(v);
			break;
		default:
			break;
		}
	}
}
