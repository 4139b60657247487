/*
 * Shows the toy's hardware model, storage, battery, UUID and firmware. Each time the activity
 * resumes it asks ToyPlayHelper for the toy's status and fills the text views from the returned
 * NetworkItem. The failure callback does nothing, so the views keep whatever text they already
 * had.
 */
package com.ralneza.jojo.control.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget.OnLeftButtonClickListener;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper.IChkToyStatusCallBack;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.brinovel.jojotoy.R;

import java.text.DecimalFormat;

public class ControlJojoInfoActivity extends BaseActivity {
	private MyLanucherTitleViewWidget titleView;
	private View view_model,view_storage,view_battery,view_uuid,view_version;
	private TextView tv_model,tv_storage,tv_battery,tv_uuid,tv_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_seting_toyinfo_normal);
		initTitleView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting on every resume keeps the figures current when the user comes back to this
		// screen.
		getToyInfo();
	}

	private void initTitleView() {
		titleView = (MyLanucherTitleViewWidget) findViewById(R.id.control_setting_tite);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("玩具详细状态");
		titleView.SetLeftButton(R.drawable.btn_back,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						ControlJojoInfoActivity.this.finish();

					}
				});
	}

	private void initView() {
		view_model=findViewById(R.id.view_model);
		view_storage=findViewById(R.id.view_storage);
		view_battery=findViewById(R.id.view_battery);
		view_uuid=findViewById(R.id.view_uuid);
		view_version=findViewById(R.id.view_version);
		tv_model=(TextView) findViewById(R.id.tv_model);
		tv_storage=(TextView) findViewById(R.id.tv_storage);
		tv_battery=(TextView) findViewById(R.id.tv_battery);
		tv_uuid=(TextView) findViewById(R.id.tv_uuid);
		tv_version=(TextView) findViewById(R.id.tv_version);
	}
	
	private void getToyInfo() {
		ToyPlayHelper.getInstance().getToyStatus(this, new IChkToyStatusCallBack() {

			@Override
			public void onToyStatus(NetworkItem data) {
				// Free and total sizes arrive as strings and are treated as MB; a non-numeric
				// value makes Integer.valueOf throw. last is the used space, total minus free.
				int free=Integer.valueOf(data.getfreesize()), storge=Integer.valueOf(data.getstoragesize())
						,last=storge-free;
				tv_model.setText(data.gethardware());
				String float_storge=String.valueOf(storge)+"MB";
				String float_last=String.valueOf(last)+"MB/";
				// Values over 1024 MB switch to GB with two decimals. For example, total 2048 and
				// free 1148 give used 900, shown as "900MB/2.00GB". Exactly 1024 stays "1024MB".
				if (storge>1024) {
					float sto=Float.valueOf(storge)/1024;
					float_storge=new DecimalFormat("0.00").format(sto)+"GB";
				}
				if (last>1024) {
					float sto=Float.valueOf(last)/1024;
					float_last=new DecimalFormat("0.00").format(sto)+"GB/";
				}
				tv_storage.setText(float_last+float_storge);
				// The battery value is shown as-is with a percent sign.
				tv_battery.setText(String.valueOf(data.getbattery())+"%");
				tv_uuid.setText(data.getuuid());
				tv_version.setText(data.getfirmware());
			}

			@Override
			public void onFailure(int errorCode) {
			}
		});
	}

}
