/*
 * Shows the EasyLink failure screen and counts failures in JojoConfig. Each creation adds one to
 * the stored count, and from the third failure on, view_traditional is shown with a button leading
 * to SettingJojoStep2_1Activity. The other buttons open JojoHelpActivity or close this screen.
 */
package com.ralneza.jojotoy.launch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralneza.jojo.control.activity.JojoHelpActivity;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

public class EasyLink_Failed_Activity extends BaseActivity {

	private MyLanucherTitleViewWidget titleView;
	private Button v2_btn_question;
	private Button v2_btn_comm;
	private View view_traditional;
	private View v2_btn_traditional;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_easylink_step_4_fail);
		initTitleView();
		initView();

		// This is a read followed by a write, so each created instance, recreation included, adds
		// one. For example, a stored 2 becomes 3, and the check below then makes view_traditional
		// visible.
		JojoConfig.getInstance().setEasyLinkFailedCount(
				JojoConfig.getInstance().getEasyLinkFailedCount() + 1);
		if (JojoConfig.getInstance().getEasyLinkFailedCount() >= 3) {
			view_traditional.setVisibility(View.VISIBLE);
		} else {
			view_traditional.setVisibility(View.GONE);
		}

	}

	private void initView() {

		v2_btn_question = (Button) this.findViewById(R.id.v2_btn_question);
		v2_btn_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(EasyLink_Failed_Activity.this,
						"guide_ConnectHelp");
				Intent intent = new Intent(EasyLink_Failed_Activity.this,
						JojoHelpActivity.class);
				startActivity(intent);
			}
		});
		v2_btn_comm = (Button) this.findViewById(R.id.v2_btn_comm);
		v2_btn_comm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only closes this screen. After a timeout, the connecting screen is still beneath
				// it, and its onRestart begins a new attempt.
				EasyLink_Failed_Activity.this.finish();
			}
		});

		view_traditional = findViewById(R.id.view_traditional);
		v2_btn_traditional = findViewById(R.id.v2_btn_traditional);
		v2_btn_traditional.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(EasyLink_Failed_Activity.this,
						"guide_OldWay");
				Intent intent = new Intent(EasyLink_Failed_Activity.this,
						SettingJojoStep2_1Activity.class);
				startActivity(intent);
			}
		});

	}

	private void initTitleView() {
		titleView = (MyLanucherTitleViewWidget) this
				.findViewById(R.id.v2_family_title);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("遇到一些问题");
	}
}
