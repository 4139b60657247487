/*
 * Lets the logged-in user change the account password. A click checks that both password fields
 * are non-empty, then sends the stored user name and both passwords to UserRegisterHelper, and
 * reports the result with toasts. onCreate must inflate the views and build the progress dialog
 * before any click, because onClick shows that dialog and both callbacks dismiss it. A checkbox
 * switches only the new-password field between masked and visible input.
 */
package com.ralneza.jojo.control.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Toast;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget.OnLeftButtonClickListener;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.UserRegisterHelper;
import com.ralneza.jojotoy.family.helper.UserRegisterHelper.IRegisterCallBack;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.brinovel.jojotoy.R;

public class ChangePasswordActivity extends BaseActivity implements
		OnClickListener {
	private MyLanucherTitleViewWidget titleView;
	private CheckBox v2_ckb_password_visible;
	private EditText et_change_password_old, et_change_password_new_1;
	private Button btn_change_password;
	/**
	 * Built in onCreate as non-cancelable, so the user cannot dismiss it with back or an outside
	 * touch while the request is running.
	 */
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_change_password);
		initTitleView();
		initView();
		dialog=new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	private void initTitleView() {
		titleView = (MyLanucherTitleViewWidget) findViewById(R.id.family_tite);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("修改密码");
		titleView.SetLeftButton(R.drawable.btn_back,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						ChangePasswordActivity.this.finish();

					}
				});
	}

	private void initView() {
		et_change_password_old = (EditText) findViewById(R.id.et_change_password_old);
		et_change_password_new_1 = (EditText) findViewById(R.id.et_change_password_new_1);
		btn_change_password = (Button) findViewById(R.id.btn_change_password);
		v2_ckb_password_visible = (CheckBox) findViewById(R.id.v2_ckb_password_visible);
		// Only the new-password field follows the checkbox; the old-password field keeps its
		// layout input type.
		v2_ckb_password_visible
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							et_change_password_new_1
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							et_change_password_new_1
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				});
		btn_change_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change_password:
			String loginKey=JojoConfig.getInstance().getUserName();
			String password_old=et_change_password_old.getText().toString();
			String password_1=et_change_password_new_1.getText().toString();
			// getText().toString() returns a string here, so in practice this check catches an
			// empty field; break leaves the switch without sending a request.
			if (password_old==null||password_old.equals("")) {
				MyToast.show(this, "请输入您的旧密码", Toast.LENGTH_SHORT);
				break;
			}
			if (password_1==null||password_1.equals("")) {
				MyToast.show(this, "请输入您要更改的密码", Toast.LENGTH_SHORT);
				break;
			}
			String password=password_1;
			// With no stored user name the click does nothing: no toast, no dialog and no request.
			if (loginKey==null||loginKey.equals("")) {
				break;
			}
			// The dialog is shown before the request starts, and each callback dismisses it first.
			dialog.setMessage("正在更改密码");
			dialog.show();
			// The account type is passed as "phone". The activity stays open after success, so the
			// fields keep their text.
			UserRegisterHelper.getInstance().changePassword("phone", loginKey, password_old, password, 
					new IRegisterCallBack() {
				
				@Override
				public void onSuccess(BaseResult<Object> results) {
					dialog.dismiss();
					MyToast.show(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT);
				}
				
				@Override
				public void onFailure(int errorCode) {
					dialog.dismiss();
					// Error code 402 shows a wrong-password toast, and every other code shows a
					// generic retry message.
					switch (errorCode) {
					case 402:
						MyToast.show(ChangePasswordActivity.this, "密码错误", Toast.LENGTH_SHORT);
						break;

					default:
						MyToast.show(ChangePasswordActivity.this, "修改密码失败，请稍后重试", Toast.LENGTH_SHORT);
						break;
					}
				}
			}, this);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取家庭信息
	 */
	private void getFamilyInfo() {
		FamilyHelper.getInstance().familyInfo(null, this);
	}

}
