/*
 * Plays a fixed video page in a WebView under a titled header whose back button closes the
 * activity.
 */
package com.ralneza.jojo.control.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget.OnLeftButtonClickListener;
import com.brinovel.jojotoy.R;

public class JojoVedioActivity extends BaseActivity {
	private MyLanucherTitleViewWidget titleView;
	private WebView web_view_help;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jojo_help);
		initTitleView();
		initView();
	}

	private void initTitleView() {
		titleView = (MyLanucherTitleViewWidget) findViewById(R.id.jojo_help_title);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("叫叫视频");
		titleView.SetLeftButton(R.drawable.btn_back,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						JojoVedioActivity.this.finish();

					}
				});
	}

	private void initView() {
		web_view_help=(WebView) findViewById(R.id.web_view_help);
		WebSettings web_setting=web_view_help.getSettings();
		// JavaScript is enabled so the page's scripted content can run inside the WebView.
		web_setting.setJavaScriptEnabled(true);
		// Every link is loaded in this same WebView and true is returned, so navigation never
		// leaves the app for a browser.
		web_view_help.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;    
			}
		});
		web_view_help.loadUrl("http://video.toyco.example/WebPage/VideoV3/play_jojotoy_detail");
	}

	@Override
	public void onBackPressed() {
		// Back always closes the activity, even after the user has followed links in the WebView.
		super.onBackPressed();
		finish();
	}
	
}
