/*
 * Runs the toy firmware update screen and switches it between three states: up to date with a
 * check button, update available with an upgrade button, and an in-progress panel that highlights
 * the download, install or restart step. The shared ToySettingHelper singleton holds the update
 * state and does the work. onResume registers the three listeners and picks the starting view from
 * isStartUpdate, hasUpdate and the stored rom info. Button clicks call startUpdateToy to check or
 * startDownload to upgrade, and the helper reports back through the listeners, which redraw the
 * screen.
 */
package com.ralneza.jojo.v2.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.app.model.newToyRomInfo;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.OneButtonDialog;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper.IDownloadStatusListener;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper.IUpdateBurnListener;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper.IUpdateListener;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

public class V2ToyUpdateInfoActivity extends BaseActivity
{

	private MyLanucherTitleViewWidget titleView = null;
	private String currentVersionCode = "";
	/**
	 * The version panel and the updating panel take turns: each show method makes one visible and
	 * hides the other.
	 */
	private View v2_view_toy_version = null;
	private View v2_view_updating = null;
	private TextView v2_tv_tips_version = null;
	private TextView v2_tv_version_code = null;
	private TextView v2_tv_update_progress = null;
	private ProgressBar v2_progreddbar_update_progress = null;
	/**
	 * The three step labels show progress by colour: the current step is drawn #ffffff and the
	 * other two #406500.
	 */
	private TextView v2_tv_tips_downloading = null;
	private TextView v2_tv_tips_installing = null;
	private TextView v2_tv_tips_restarting = null;
	private View v2_view_update_version_info = null;
	private View v2_view_version_info_root = null;
	private TextView v2_tv_update_date = null;
	private TextView v2_tv_update_content = null;
	private Button v2_btn_update = null;

	/**
	 * Status codes passed to the show methods; showDownLoadingView only acts on DOWNLOAD_FAIL and
	 * showBurnView on BURNING_SUCCESS and the two failures, so the other values change nothing on
	 * screen. A failure shows an error and offers the upgrade again.
	 */
	private static final int DOWNLOADING = 11;
	private static final int DOWNLOAD_FAIL = 12;
	private static final int DOWNLOAD_SUCCESS = 13;

	private static final int BURNING_START = 14;
	private static final int BURNING = 15;
	private static final int BURNING_SUCCESS = 16;
	private static final int BURNING_FAIL = 17;
	private static final int BURNING_FAIL_LAST = 18;
	/**
	 * Built once in onCreate and reused, so showBurnView can test isShowing before showing it
	 * again.
	 */
	OneButtonDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_toy_update_activity);
		initTitleView();
		initView();

		dialog = new OneButtonDialog(V2ToyUpdateInfoActivity.this, "升级成功\n请耐心等待叫叫重启");
		// With both cancel paths turned off, back presses and outside taps do not close it, so the
		// OK handler is the way out of the success state.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOkListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// currentVersionCode_2 holds the version of the rom info last shown by
				// showHasUpdateView, so after a successful install that new version is shown as
				// the current one.
				showInitView(currentVersionCode_2);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registering on every resume points the helper's callbacks back at this screen when the
		// user returns to it.
		ToySettingHelper.getInstance().setUpdateListener(updateListener);
		ToySettingHelper.getInstance().setDownloadListener(downloadListener);
		ToySettingHelper.getInstance().setUpdateBurnListener(burnListener);

		// Resuming during an update highlights the download step and then restores the stored
		// percentage, e.g. a stored 40 puts the bar at 40 and the text at "40%".
		if (ToySettingHelper.getInstance().isStartUpdate())
		{
			int progress = ToySettingHelper.getInstance()
					.getCurrent_update_progress();
			showDownLoadingView(DOWNLOADING);
			showUpdatingView(progress, BURNING);
		}
		else
		{
			// With no update running, a pending update shows its rom info; otherwise the
			// up-to-date view shows the helper's stored firmware code.
			if (ToySettingHelper.getInstance().hasUpdate())
			{
				showHasUpdateView(ToySettingHelper.getInstance()
						.getCurrentRomInfo());
			}
			else
			{
				showInitView(ToySettingHelper.getInstance()
						.getCurrentFirmwareCode());
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The helper outlives this screen, so its listeners are cleared here unless another
		// screen has set its own since.
		ToySettingHelper.getInstance().removeListeners(updateListener, downloadListener,
				burnListener);
	}

	/**
	 * 初始化对象。
	 */
	private void initTitleView()
	{
		titleView = (MyLanucherTitleViewWidget) findViewById(R.id.v2_toy_update_title);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("固件更新");
		titleView.SetLeftButton(R.drawable.btn_back,
				new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {

					@Override
					public void onClick(View button)
					{
						finish();
					}
				});
	}

	private void initView()
	{
		v2_view_version_info_root = (View) findViewById(R.id.v2_view_version_info_root);
		v2_view_toy_version = (View) findViewById(R.id.v2_view_toy_version);
		v2_view_updating = (View) findViewById(R.id.v2_view_updating);
		v2_tv_tips_version = (TextView) findViewById(R.id.v2_tv_tips_version);
		v2_tv_version_code = (TextView) findViewById(R.id.v2_tv_version_code);
		v2_tv_update_progress = (TextView) findViewById(R.id.v2_tv_update_progress);
		v2_progreddbar_update_progress = (ProgressBar) findViewById(R.id.v2_progreddbar_update_progress);
		v2_tv_tips_downloading = (TextView) findViewById(R.id.v2_tv_tips_downloading);
		v2_tv_tips_installing = (TextView) findViewById(R.id.v2_tv_tips_installing);
		v2_tv_tips_restarting = (TextView) findViewById(R.id.v2_tv_tips_restarting);

		v2_view_update_version_info = (View) findViewById(R.id.v2_view_update_version_info);
		v2_tv_update_date = (TextView) findViewById(R.id.v2_tv_update_date);
		v2_tv_update_content = (TextView) findViewById(R.id.v2_tv_update_content);
		v2_btn_update = (Button) findViewById(R.id.v2_btn_update);
	}

	/**
	 * Highlights the install step; on success it also marks in the helper that no update is
	 * pending and shows the restart dialog once. On failure it shows an error and offers the
	 * upgrade again.
	 */
	private void showBurnView(int status)
	{
		v2_view_toy_version.setVisibility(View.GONE);
		v2_view_updating.setVisibility(View.VISIBLE);
		v2_btn_update.setText("正在更新...");
		v2_btn_update.setEnabled(false);

		// These base colours highlight the install step; the success branch then moves the
		// highlight to the restart step.
		v2_tv_tips_downloading.setTextColor(Color.parseColor("#406500"));
		v2_tv_tips_installing.setTextColor(Color.parseColor("#ffffff"));
		v2_tv_tips_restarting.setTextColor(Color.parseColor("#406500"));

		if (status == BURNING_SUCCESS)
		{
			v2_tv_tips_downloading.setTextColor(Color.parseColor("#406500"));
			v2_tv_tips_installing.setTextColor(Color.parseColor("#406500"));
			v2_tv_tips_restarting.setTextColor(Color.parseColor("#ffffff"));

			// Clearing the flag means the next onResume, once no update is running, falls through
			// to the up-to-date view instead of the upgrade offer.
			ToySettingHelper.getInstance().setHasupdate(false);
			if (!dialog.isShowing())
			{
				dialog.show();
			}
		}
		else if (status == BURNING_FAIL || status == BURNING_FAIL_LAST)
		{
			MyToast.show(V2ToyUpdateInfoActivity.this, "固件更新失败", Toast.LENGTH_SHORT);
			showHasUpdateView(ToySettingHelper.getInstance().getCurrentRomInfo());
			// Enabling afterwards is needed because this method disabled the button above and
			// showHasUpdateView never enables it.
			v2_btn_update.setEnabled(true);
		}
	}

	private void showUpdatingView(int progress, int status)
	{
		v2_view_toy_version.setVisibility(View.GONE);
		v2_view_updating.setVisibility(View.VISIBLE);
		v2_btn_update.setText("正在更新...");
		v2_btn_update.setEnabled(false);

		// The label appends "%" to the raw value, so 37 shows as "37%".
		v2_progreddbar_update_progress.setProgress(progress);
		v2_tv_update_progress.setText(progress + "%");
	}

	private void showInitView(String code)
	{
		String lastVersion = code;
		v2_view_version_info_root
				.setBackgroundResource(R.drawable.v2_setting_pic_bg_noupdate);
		v2_view_toy_version.setVisibility(View.VISIBLE);
		v2_view_updating.setVisibility(View.GONE);
		v2_tv_tips_version.setTextColor(Color.parseColor("#064247"));
		v2_tv_tips_version.setText("您的叫叫系统软件是最新的");
		// A null or empty code leaves the previous version text in place.
		if (lastVersion != null && !lastVersion.equals(""))
			v2_tv_version_code.setText("当前版本号" + lastVersion);
		v2_view_update_version_info.setVisibility(View.GONE);
		v2_btn_update.setOnClickListener(null);
		v2_btn_update.setEnabled(true);
		v2_btn_update.setText("检查更新");
		// Clicking starts a check and disables the button; the update listener enables it again
		// when the check ends.
		v2_btn_update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				getUpdateInfo();
				v2_btn_update.setText("正在检查更新...");
				v2_btn_update.setEnabled(false);
			}
		});

		// Once the screen shows up to date, the helper's stored rom info and firmware code are set
		// to null.
		ToySettingHelper.getInstance().setCurrentRomInfo(null);
		ToySettingHelper.getInstance().setFirmwareCode(null);
	}

	/**
	 * Written by showHasUpdateView and read by the success dialog's OK handler.
	 */
	private String currentVersionCode_2;

	private void showHasUpdateView(newToyRomInfo romInfo)
	{
		// A null rom info falls back to the up-to-date view with the helper's firmware code.
		if (romInfo != null)
		{
			// The version comes from the helper's current rom info, not from the romInfo argument.
			currentVersionCode_2 = ToySettingHelper.getInstance()
					.getCurrentRomInfo().getVersion();
			v2_view_version_info_root
					.setBackgroundResource(R.drawable.v2_setting_pic_bg_newupdate);
			v2_view_toy_version.setVisibility(View.VISIBLE);
			v2_view_updating.setVisibility(View.GONE);
			v2_tv_tips_version.setTextColor(Color.parseColor("#ffffff"));
			v2_tv_tips_version.setText("有新的系统软件可供更新");

			String rom_info = romInfo.getRominfo();
			String rom_date = romInfo.getPosttime();
			String rom_code = romInfo.getVersion();

			v2_tv_version_code.setText("最新版本号" + rom_code);
			v2_view_update_version_info.setVisibility(View.VISIBLE);
			v2_tv_update_content.setText(rom_info);
			v2_tv_update_date.setText(rom_date);
			v2_btn_update.setText("开始升级");
			v2_btn_update.setTextColor(Color.parseColor("#81CB00"));
			v2_btn_update.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					MobclickAgent.onEvent(V2ToyUpdateInfoActivity.this,
							"toy_StartUpdate");

					// The download view is shown before startDownload so the button is already
					// disabled while the download runs.
					showDownLoadingView(DOWNLOADING);
					ToySettingHelper.getInstance().startDownload(
							V2ToyUpdateInfoActivity.this);
				}
			});
		}
		else
		{
			showInitView(ToySettingHelper.getInstance()
					.getCurrentFirmwareCode());
		}
	}

	private void showDownLoadingView(int status)
	{
		v2_view_toy_version.setVisibility(View.GONE);
		v2_view_updating.setVisibility(View.VISIBLE);
		v2_btn_update.setEnabled(false);
		v2_btn_update.setText("正在更新...");

		v2_tv_tips_downloading.setTextColor(Color.parseColor("#ffffff"));
		v2_tv_tips_installing.setTextColor(Color.parseColor("#406500"));
		v2_tv_tips_restarting.setTextColor(Color.parseColor("#406500"));

		// On failure the toast is shown and the upgrade offer returns with the button enabled, so
		// the user can start the download again.
		if (status == DOWNLOAD_FAIL)
		{
			MyToast.show(V2ToyUpdateInfoActivity.this, "固件更新失败", Toast.LENGTH_SHORT);
			showHasUpdateView(ToySettingHelper.getInstance().getCurrentRomInfo());
			v2_btn_update.setEnabled(true);
		}
	}

	private void getUpdateInfo()
	{
		// Results of the check arrive through updateListener, not as a return value.
		ToySettingHelper.getInstance().startUpdateToy(V2ToyUpdateInfoActivity.this);
	}

	/**
	 * Every download callback posts its redraw with runOnUiThread; both failure callbacks end in
	 * the same DOWNLOAD_FAIL handling.
	 */
	private IDownloadStatusListener downloadListener = new IDownloadStatusListener() {

		@Override
		public void onFailuer(int errorCode)
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					showDownLoadingView(DOWNLOAD_FAIL);
				}
			});
		}

		@Override
		public void onDownloading()
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					showDownLoadingView(DOWNLOADING);
				}
			});
		}

		@Override
		public void onDownloadSuccess()
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					showDownLoadingView(DOWNLOAD_SUCCESS);
				}
			});

		}

		@Override
		public void onDownloadFailed()
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					showDownLoadingView(DOWNLOAD_FAIL);
				}
			});
		}
	};

	/**
	 * onFailure and onFailed pass different codes, but showBurnView treats both failures the same
	 * way.
	 */
	private IUpdateBurnListener burnListener = new IUpdateBurnListener() {

		@Override
		public void onSuccess()
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					MobclickAgent.onEvent(V2ToyUpdateInfoActivity.this,
							"toy_UpdateSuccess");
					showBurnView(BURNING_SUCCESS);
				}
			});

		}

		@Override
		public void onFailure(int errorCode)
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					showBurnView(BURNING_FAIL_LAST);
				}
			});

		}

		@Override
		public void onFailed()
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					showBurnView(BURNING_FAIL);
				}
			});

		}

		@Override
		public void onBurning()
		{
			showBurnView(BURNING);
		}

		@Override
		public void onBurning(int progress)
		{
			// The progress value goes straight to the bar and percent label; the step colours are
			// left as they were.
			showUpdatingView(progress, BURNING);

		}

	};

	int count = 0;
	private IUpdateListener updateListener = new IUpdateListener()
	{

		@Override
		public void onNoUpdate(final String oldVersionCode)
		{
			// The version passed in replaces the shown version code before the toast tells the
			// user nothing newer exists.
			showInitView(oldVersionCode);

			MyToast.show(V2ToyUpdateInfoActivity.this, "当前没有可更新的版本", Toast.LENGTH_SHORT);
		}

		@Override
		public void onHasUpdate(newToyRomInfo romInfo)
		{
			Log.i("有更新==============hhhhhhhhh");
			// The check click disabled the button, so it is enabled here; showHasUpdateView then
			// replaces this text with its own when romInfo is not null.
			v2_btn_update.setEnabled(true);
			v2_btn_update.setText("升级固件");
			showHasUpdateView(romInfo);
		}

		// After a failed check the button shows its check text and is enabled again, and a click
		// starts the check again.
		@Override
		public void onFailure(String oldVersionCode, int errorCode)
		{

			v2_btn_update.setText("检查更新");
			v2_btn_update.setEnabled(true);
			v2_btn_update.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					getUpdateInfo();
				}
			});
		}

		@Override
		public void onCheckIngUpdate(final String oldVersionCode)
		{

			// Removing the listener and disabling the button keep repeated taps from starting a
			// second check while one runs.
			v2_btn_update.setText("正在检查更新...");
			v2_btn_update.setOnClickListener(null);
			v2_btn_update.setEnabled(false);
		}
	};

}
