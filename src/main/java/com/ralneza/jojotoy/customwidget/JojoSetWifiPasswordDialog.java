/*
 * A two-field input dialog whose mode decides whether a security selector button appears. The
 * setters store hints and a title, which onCreate applies when it binds the views and builds a
 * drop-down popup of security entries. Picking an entry relabels the button and shows or hides the
 * second field. The getters report that choice: a hidden field reads as null, and isNeedPassword
 * follows the second field's visibility. OK and cancel only forward to the caller's listeners.
 */
package com.ralneza.jojotoy.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralneza.jojo.control.widget.simple.PoupDropDownAdapter;
import com.ralneza.jojotoy.util.Log;
import com.brinovel.jojotoy.R;

import java.util.ArrayList;
import java.util.List;

public class JojoSetWifiPasswordDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button btn_ok;
	private Button btn_no;
	private EditText et_dialog_frist;
	private EditText et_dialog_second;
	private TextView tx_dialog_title;
	private Button btn_dialog_password;
	private PopupWindow popupWindow;
	/**
	 * The backing list for the drop-down. It is filled in initPoupJojoListWindown, and its index 0
	 * is the entry that hides the second field.
	 */
	private List<String> list = new ArrayList<String>();
	private PoupDropDownAdapter poupAdapter;
	private String hintFristMsg;
	private String hintSecondMsg;
	private String titleMsg;
	/**
	 * A mode of 0 hides the selector button and any other value shows it. With mode 0 the second
	 * field stays hidden, so getSecondInputText returns null.
	 */
	private int mode = 0;
	private Context mContext;

	private View.OnClickListener ok;
	private View.OnClickListener no;

	public JojoSetWifiPasswordDialog(Context context, int mode) {
		super(context, R.style.Theme_CustomDialog);
		this.mContext = context;
		this.mode = mode;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_jojo_set_dialog);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		btn_no = (Button) findViewById(R.id.btn_no);
		btn_no.setOnClickListener(this);
		et_dialog_frist = (EditText) findViewById(R.id.et_dialog_frist);
		et_dialog_frist.setHint(hintFristMsg);
		et_dialog_second = (EditText) findViewById(R.id.et_dialog_second);
		et_dialog_second.setHint(hintSecondMsg);
		et_dialog_second.setVisibility(View.GONE);
		tx_dialog_title = (TextView) findViewById(R.id.tx_dialog_title);
		tx_dialog_title.setText(titleMsg);
		btn_dialog_password = (Button) findViewById(R.id.btn_dialog_password);
		btn_dialog_password.setOnClickListener(this);

		if (mode == 0) {

			btn_dialog_password.setVisibility(View.GONE);
		} else

			btn_dialog_password.setVisibility(View.VISIBLE);

		popupWindow = initPoupJojoListWindown();

	}

	public void setOkListener(View.OnClickListener ok) {
		this.ok = ok;
	}

	public void setNoListener(View.OnClickListener no) {
		this.no = no;
	}

	public void setFristHint(String msg) {
		this.hintFristMsg = msg;

	}

	public void setSecondHint(String msg) {
		this.hintSecondMsg = msg;

	}

	public void setTitleMsg(String msg) {
		this.titleMsg = msg;

	}

	public String getFristInputText() {

		return et_dialog_frist.getVisibility() == View.GONE ? null
				: et_dialog_frist.getText().toString();

	}

	public String getSecondInputText() {

		return et_dialog_second.getVisibility() == View.GONE ? null
				: et_dialog_second.getText().toString();
	}

	/**
	 * True only after a non-first drop-down entry was picked, because onItemClick is the only
	 * place et_dialog_second becomes visible.
	 */
	public boolean isNeedPassword() {

		return et_dialog_second.getVisibility() == View.GONE ? false : true;
	}

	/**
	 * A label ending in the first list entry maps to "NONE"; otherwise the four-character prefix
	 * added in onItemClick is stripped. For example, "安全性：WPA2PSK" gives "WPA2PSK". Any change to
	 * that prefix must change the substring index too.
	 */
	public String getBtnPasswordText() {
		String temp = btn_dialog_password.getText().toString().trim();

		if (temp.endsWith("无")) {
			temp = "NONE";
		} else {
			temp = temp.substring(4);
			Log.i(temp + "=========================fffff");
		}

		return temp;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_ok:

			// Neither button dismisses the dialog here, so the caller's listener must close it
			// when done.
			if (ok != null)
				ok.onClick(v);
			break;
		case R.id.btn_no:

			if (no != null)
				no.onClick(v);
			break;

		case R.id.btn_dialog_password:
			// The button stays disabled while the popup is open, which blocks a second
			// showAsDropDown. The popup's dismiss listener enables it again.
			btn_dialog_password.setEnabled(false);
			popupWindow.setWidth(btn_dialog_password.getMeasuredWidth());
			popupWindow.showAsDropDown(btn_dialog_password);

			break;
		}

	}

	private PopupWindow initPoupJojoListWindown() {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.list_babyinfo_set, null);
		// Order matters. Position 0 hides the second field in onItemClick, and getBtnPasswordText
		// tests for this first entry's text.
		list.add("无");
		list.add("WPA2PSK");

		poupAdapter = new PoupDropDownAdapter(mContext, list);

		final PopupWindow pop = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		pop.setTouchable(true);
		pop.setOutsideTouchable(true);

		// A background drawable is set so touches outside the popup dismiss it, which in turn
		// re-enables the selector button.
		pop.setBackgroundDrawable(new BitmapDrawable(mContext.getResources()));

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				btn_dialog_password.setEnabled(true);

			}
		});

		final ListView listView = (ListView) view
				.findViewById(R.id.list_baby_set);

		listView.setAdapter(poupAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				btn_dialog_password
						.setText("安全性：" + parent.getItemAtPosition(position));

				// Position 0 hides the second field and every other position shows it. This drives
				// isNeedPassword and both input getters.
				if (position == 0) {

					et_dialog_second.setVisibility(View.GONE);
				} else {
					et_dialog_second.setVisibility(View.VISIBLE);

				}
				listView.invalidate();
				pop.dismiss();

			}
		});

		return pop;
	}

}
