/*
 * Screen for setting the toy's access point name and an optional password. onCreate wires the back
 * and finish buttons, asks the toy for its status to prefill the name field, and prepares a
 * progress dialog that cannot be cancelled. Pressing finish runs the checks in setAPName. An empty
 * password sends only the name through setAPSSID; a valid password sends both through
 * setApNameAndPassword. Each request callback dismisses the dialog and shows a toast.
 */
package com.ralneza.jojo.control.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.wad.controller.ToySettingController;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.brinovel.jojotoy.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WiFiAPSettingActivity extends BaseActivity {

	private EditText et_ap_name;
	private EditText et_ap_pasword;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_jojo_wifi_ap_set);

		initTitleView();
		initView();
		getToyInfo();
		// Created after getToyInfo starts, but before any click can reach the send methods that
		// show or dismiss it.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("Loading...");

	}

	private void initTitleView() {
		findViewById(R.id.left_button_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						WiFiAPSettingActivity.this.finish();
					}
				});

		findViewById(R.id.right_button_finish).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setAPName();
					}
				});
	}

	private void initView() {
		et_ap_name = (EditText) findViewById(R.id.et_ap_name);
		et_ap_pasword = (EditText) findViewById(R.id.et_ap_pasword);
	}

	private void setAPName() {
		String name = et_ap_name.getText().toString();
		String password = et_ap_pasword.getText().toString();
		// Only ASCII letters, digits and underscore are allowed. Both matchers run on trimmed
		// text, so "  my_toy " is checked as "my_toy".
		Pattern pt = Pattern.compile("^[0-9a-zA-Z_]+$");
		Matcher mt_name = pt.matcher(name.trim());
		Matcher mt_password = pt.matcher(password.trim());

		// Checks run in order and only the first failure shows a toast. Example: name "toy" with
		// password "abc" passes the name checks and stops at the length check because 3 < 8.
		if (name == null || name.trim().isEmpty()) {
			MyToast.show(WiFiAPSettingActivity.this,
					"\u540d\u5b57\u4e0d\u80fd\u4e3a\u7a7a\uff01", 0);
		} else if (name.trim().length() > 16) {
			MyToast.show(WiFiAPSettingActivity.this,
					"\u60a8\u8f93\u5165\u7684\u5b57\u7b26\u592a\u957f\u4e86\uff01", 0);
		} else if (!mt_name.matches()) {
			MyToast.show(WiFiAPSettingActivity.this,
					"\u60a8\u8f93\u5165\u7684\u5b57\u7b26\u4e2d\u5305\u542b\u975e\u6cd5\u5b57\u7b26\uff0c\u8bf7\u6838\u5bf9\u540e\u91cd\u65b0\u8f93\u5165\uff01", 0);
		} else if (password == null || password.trim().isEmpty()) {
			// A blank password means only the name is sent.
			setAPSSID();
		} else if (password != null && password.trim().length() < 8) {
			// Reached only with a non-blank trimmed password.
			MyToast.show(WiFiAPSettingActivity.this, "密码长度不能小于8位！", 0);
		} else if (password != null && !mt_password.matches()) {
			MyToast.show(WiFiAPSettingActivity.this,
					"\u60a8\u8f93\u5165\u7684\u5bc6\u7801\u4e2d\u5305\u542b\u975e\u6cd5\u5b57\u7b26\uff0c\u8bf7\u6838\u5bf9\u540e\u91cd\u65b0\u8f93\u5165\uff01", 0);
		} else {
			setApNameAndPassword(name, password);
		}
	}

	private void setApNameAndPassword(String name, String password) {
		// Shown before the asynchronous request; both callbacks dismiss it.
		dialog.show();
		ToySettingHelper.getInstance().setSSIDNetwork(name.trim(),
				password.trim(), new ToySettingController.ICommandCallBack() {
					
					@Override
					public void onSuccess(String ret) {
						dialog.dismiss();
						MyToast.show(WiFiAPSettingActivity.this,
								"\u8bbe\u7f6e\u6210\u529f\uff01", 0);
					}

					@Override
					public void onFailure(int errorCode) {
						dialog.dismiss();
						// Error code -1001 gets the same toast as onSuccess, and every other code
						// gets the failure toast.
						if (errorCode == -1001) {
							MyToast.show(WiFiAPSettingActivity.this,
									"\u8bbe\u7f6e\u6210\u529f\uff01", 0);
						} else {
							MyToast.show(WiFiAPSettingActivity.this,
									"\u8bbe\u7f6e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", 0);
						}
					}
				}, this);

	}

	/**
	 * Re-reads the name field and re-checks it against the same pattern before sending the trimmed
	 * name alone.
	 */
	private void setAPSSID() {
		String ssid = et_ap_name.getText().toString();
		Pattern pt = Pattern.compile("^[0-9a-zA-Z_]+$");
		Matcher mt = pt.matcher(ssid.trim());
		if (!mt.matches()) {
			MyToast.show(WiFiAPSettingActivity.this,
					"\u60a8\u8f93\u5165\u7684\u5b57\u7b26\u4e2d\u5305\u542b\u975e\u6cd5\u5b57\u7b26\uff0c\u8bf7\u6838\u5bf9\u540e\u91cd\u65b0\u8f93\u5165\uff01", 0);
		} else {
			ToySettingHelper.getInstance().setSSID(ssid.trim(),
					new ToySettingController.ICommandCallBack() {

						@Override
						public void onSuccess(String ret) {
							dialog.dismiss();
							MyToast.show(WiFiAPSettingActivity.this,
									"\u8bbe\u7f6e\u6210\u529f", 0);
						}

						@Override
						public void onFailure(int errorCode) {
							dialog.dismiss();
							MyToast.show(WiFiAPSettingActivity.this,
									"\u8bbe\u7f6e\u5bc6\u7801\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", 0);

						}
					}, this);
		}
	}

	// 获取jojo当前状态请求
	private void getToyInfo() {
		// Fills the name field from the toy's reported status. A failure is ignored, so the field
		// keeps its layout value.
		ToyPlayHelper.getInstance().getToyStatus(this,
				new ToyPlayHelper.IChkToyStatusCallBack() {

					@Override
					public void onToyStatus(NetworkItem data) {
						// The text is set only when getssid is non-null and getessid is non-empty.
						if (data.getssid() != null && !data.getessid().isEmpty()) {
							et_ap_name.setText(data.getssid());
						}
					}

					@Override
					public void onFailure(int errorCode) {

					}
				});
	}
}
