/*
 * Shows a screen with a title bar whose back button closes the activity, and one view that logs an
 * analytics event when tapped and opens JojoHelpActivity with a help address in the helpuri extra.
 * That address carries the app's version name in its appver query parameter. onCreate sets the
 * layout before calling initView, because initView looks up its widgets in that layout.
 */
package com.ralneza.jojo.v2.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.ralneza.jojo.control.activity.JojoHelpActivity;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

public class V2FamilyRalnezaMsgAlarmActivity extends BaseActivity {



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_family_ralneza_push);


		initView();

	}

	private void initView() {
		MyLanucherTitleViewWidget family_title = (MyLanucherTitleViewWidget)findViewById(R.id.family_title);
		family_title.setTitleBackGround(R.drawable.bg_titlebar);
		family_title.setTitleTextColor("#7f000000");
		family_title.SetTitleText("铁皮人小喇叭");
		family_title.SetLeftButton(R.drawable.btn_back,
				new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {

					@Override
					public void onClick(View btnLeft) {
						finish();
					}
				});

		findViewById(R.id.v2_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(V2FamilyRalnezaMsgAlarmActivity.this, "family_ViewRalnezaHelp");
				Intent intent = new Intent(V2FamilyRalnezaMsgAlarmActivity.this,JojoHelpActivity.class);
				// getVersionName runs on every tap, so the query always carries the version that
				// is installed at that moment.
				intent.putExtra("helpuri", "http://cloud.example/Qa/family?appver="+getVersionName());
				startActivity(intent);
			}
		});
	}

	// get the currently apk version name
	private String getVersionName() {
		// get PackageManager instance
		PackageManager packageManager = null;
		// Stays null if getPackageInfo throws NameNotFoundException, and that null is what the
		// caller receives.
		String versionName = null;
		try {
			packageManager = getPackageManager();
			// get the apk version info
			PackageInfo packInfo = packageManager.getPackageInfo(
					this.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
