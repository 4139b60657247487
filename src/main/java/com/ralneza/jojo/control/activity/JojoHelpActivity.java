/*
 * Shows help pages in a WebView. It loads a page URL passed in the "helpuri" intent extra, or a
 * default help page tagged with the app's version name. Links open inside the same WebView, and
 * back steps through page history before closing.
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
import com.ralneza.jojotoy.share.helper.AppInfoUtil;
import com.brinovel.jojotoy.R;

public class JojoHelpActivity extends BaseActivity {
	private MyLanucherTitleViewWidget titleView;
	private WebView web_view_help;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jojo_help);
		// The extra is optional and is null when the caller does not set it. That null choice is
		// read later in initView, so the URL must be read before initView runs.
		url=getIntent().getStringExtra("helpuri");
		initTitleView();
		initView();
	}

	private void initTitleView() {
		titleView = (MyLanucherTitleViewWidget) findViewById(R.id.jojo_help_title);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("帮助");
		titleView.SetLeftButton(R.drawable.btn_back,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						JojoHelpActivity.this.finish();

					}
				});
	}

	private void initView() {
		web_view_help=(WebView) findViewById(R.id.web_view_help);
		WebSettings web_setting=web_view_help.getSettings();
		web_setting.setJavaScriptEnabled(true);
		web_view_help.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;    
			}
		});
		AppInfoUtil appUtil=new AppInfoUtil(this);
		// Without an extra, the default page gets the installed app's version name as the appver
		// query parameter.
		if (url!=null) {
			web_view_help.loadUrl(url);
		}else {
			web_view_help.loadUrl("http://support.toyco.example/Qa/mobile?appver="+appUtil.getVersionName());
		}		
	}

	@Override
	public void onBackPressed() {
		// Back moves through the WebView's history first, and only finishes the activity once
		// there is no earlier page.
		if (web_view_help.canGoBack()) {
			web_view_help.goBack();
		}else {
			finish();
		}
	}
	
}
