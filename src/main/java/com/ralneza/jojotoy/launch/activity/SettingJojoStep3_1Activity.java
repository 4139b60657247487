/*
 * Lists the Wi-Fi networks returned by ConfigNetworkHelper.getToyAPList during setup and passes
 * the chosen one on to the connection status screen. onCreate reads the "firmware" and "wifiname"
 * Intent extras, builds the list with a single searching placeholder, and onResume starts polling:
 * getApList fetches the access points, merges them into apitems on the main-thread Handler, and
 * schedules itself again 5 seconds after each reply until onPause sets isStop and removes the
 * pending runnable. Tapping an open network connects with "NONE" as password; other networks go
 * through a password dialog. After a tap on a real network, SettingJojoStep3_status_NewActivity is
 * started with the tapped item, on the open path at once and on the other paths once the dialog
 * input is accepted.
 */
package com.ralneza.jojotoy.launch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.jojo.v2.customwidget.xlistview.XListView;
import com.ralneza.jojo.v2.fragment.V2MainToyControlActivity;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.ApScanAdapter;
import com.ralneza.jojotoy.customwidget.JojoSetWifiPasswordDialog;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.wad.helper.ConfigNetworkHelper;
import com.ralneza.jojotoy.wad.model.ApScanItem;
import com.brinovel.jojotoy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingJojoStep3_1Activity extends BaseActivity{
	private TextView tv_wifi_name_connected;
	private ImageView img_wifi_sec_connected;
	private ImageView img_wifi_singal_connected;
	private View view_sprite;
	private View view_wifi_connected;
	private Button btn_buttom;
	private XListView xListView;
	/**
	 * Backing list of the adapter, shared by the click handler and the poll merge; every change
	 * must be followed by notifyDataSetChanged.
	 */
	List<ApScanItem> apitems = new ArrayList<ApScanItem>();
	/**
	 * Created along with the activity on the main thread, so runnables posted here touch views and
	 * apitems on the UI thread.
	 */
	private Handler handler = new Handler();
	ConfigNetworkHelper configNetworkHelper;
	/**
	 * Dotted version string from the Intent; if the extra is absent it is null and getToyVersion
	 * yields 0.
	 */
	private String firmware = "";
	ApScanItem input_item;
	ApScanAdapter adapter;
	 ApScanItem am_item;
	ApScanItem refresh_item;
	private ApScanItem apItem;
	private View view_jojo_set_title_1;
	private View view_jojo_set_title_2;
	private View view_jojo_set_title_3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_set_jojo_step2);
		configNetworkHelper = ConfigNetworkHelper.getInstance();
		// The firmware must be read before findView, because the adapter is built with its version
		// number; initData must come after findView, because it notifies that adapter.
		firmware = getIntent().getStringExtra("firmware");
		findView();
		initTitleView();
		showInitView();
		initData();
	}
	private void initTitleView(){
		view_jojo_set_title_1 = findViewById(R.id.view_jojo_set_title_1);
		view_jojo_set_title_2 = findViewById(R.id.view_jojo_set_title_2);
		view_jojo_set_title_3 = findViewById(R.id.view_jojo_set_title_3);
		view_jojo_set_title_1.setBackgroundResource(R.drawable.pic_progress_ing);
		view_jojo_set_title_2.setBackgroundResource(R.drawable.pic_progress_ing);
		view_jojo_set_title_3.setBackgroundResource(R.drawable.pic_progress_rest);
	}
	
	
	private void findView() {
		tv_wifi_name_connected = (TextView) findViewById(R.id.tv_wifi_name_connected);
		img_wifi_sec_connected = (ImageView) findViewById(R.id.img_wifi_sec_connected);
		img_wifi_singal_connected = (ImageView) findViewById(R.id.img_wifi_singal_connected);
		view_sprite= (View)findViewById(R.id.view_sprite);
		view_wifi_connected= (View)findViewById(R.id.view_wifi_connected);
		btn_buttom = (Button) findViewById(R.id.btn_buttom);
		xListView = (XListView) findViewById(R.id.list_wifi_jojoscan);
		// Both pull gestures are off, so the list changes only through the polling in getApList.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		adapter = new ApScanAdapter(this, apitems,getToyVersion(firmware));
		xListView.setAdapter(adapter);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The SSID is compared with the placeholder labels set in initData to tell fake
				// rows from real networks; tapping the searching or refresh row does nothing.
				apItem = (ApScanItem) parent.getItemAtPosition(position);
				if (apItem.getssid().equals(
						"手动输入其他网络...")) {
					showInputCustomWiFiDialog();
				} else if (apItem.getssid().equals(
						"正在搜索Wi-Fi")
						|| apItem.getssid().equals(
								"下拉刷新")) {
				} else {
					// An open network is connected with the password "NONE" and the status screen
					// opens right away, without waiting for the callback; a later failure only
					// shows a toast.
					if (apItem.getauth().equalsIgnoreCase("OPEN")) {
						ConfigNetworkHelper.getInstance().connectTo(SettingJojoStep3_1Activity.this, apItem,
								"NONE", new ConfigNetworkHelper.ICommCallBack() {
									@Override
									public void onSuccess(String result) {
									}

									@Override
									public void onFailure(int errorCode) {
										MyToast.show(
												SettingJojoStep3_1Activity.this,
												"设置失败，请稍后再试", 0);
									}
								});
						Intent intent = new Intent(
								SettingJojoStep3_1Activity.this,
								SettingJojoStep3_status_NewActivity.class);
						intent.putExtra("apItem", apItem);
						startActivity(intent);
					} else {
						showInputPasswordDialog(apItem.getssid());
					}
				}
			}
		});
	}

	/**
	 * Turns each pair of hex digits into one byte and decodes the bytes as UTF-8, so "4a6f" gives
	 * "Jo". A pair that fails to parse is logged and leaves that byte 0, and an odd trailing digit
	 * is dropped.
	 */
	private String toStringHex(String s) {
		byte[] baKeyword = new byte[s.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			try {
				baKeyword[i] = (byte) (0xff & Integer.parseInt(
						s.substring(i * 2, i * 2 + 2), 16));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			s = new String(baKeyword, "utf-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return s;
	}

	private void showInputPasswordDialog(String wifiName) {
		// Dialog type 0 has one input field; the SSID is used only for the hint, while connectTo
		// uses the apItem field set by the tap.
		final JojoSetWifiPasswordDialog dialog = new JojoSetWifiPasswordDialog(
				SettingJojoStep3_1Activity.this,
				0);
		dialog.setTitleMsg("输入Wi-Fi密码");

		// newer firmware reports the SSID hex-encoded
		if (getToyVersion(firmware) >= 3203) {
			wifiName = toStringHex(wifiName);
		}
		dialog.setFristHint("“" + wifiName + "”的密码");
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty password keeps the dialog open and only shows a toast.
				if (dialog.getFristInputText() == null
						|| dialog.getFristInputText().isEmpty()) {
					MyToast.show(SettingJojoStep3_1Activity.this, "请输入Wi-Fi密码",0);
				} else {
					dialog.dismiss();
					ConfigNetworkHelper.getInstance().connectTo(SettingJojoStep3_1Activity.this, apItem,
							dialog.getFristInputText(), new ConfigNetworkHelper.ICommCallBack() {
								@Override
								public void onSuccess(String result) {
								}

								@Override
								public void onFailure(int errorCode) {
								}
							});
					Intent intent = new Intent(SettingJojoStep3_1Activity.this,
							SettingJojoStep3_status_NewActivity.class);
					intent.putExtra("apItem", apItem);
					startActivity(intent);
				}
			}
		});
		dialog.setNoListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showInputCustomWiFiDialog() {
		// Dialog type 1 has a name field and a password field; the name is always required, the
		// password only when isNeedPassword() is true.
		final JojoSetWifiPasswordDialog dialog = new JojoSetWifiPasswordDialog(
				SettingJojoStep3_1Activity.this, 1);
		dialog.setTitleMsg("手动输入其他网络");
		dialog.setFristHint("网络名称");
		dialog.setSecondHint("密码");
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.getFristInputText() == null
						|| dialog.getFristInputText().isEmpty()) {
					MyToast.show(SettingJojoStep3_1Activity.this,
							"请输入Wi-Fi名称",0);
				} else {
					if (dialog.isNeedPassword()) {
						if (dialog.getSecondInputText() == null
								|| dialog.getSecondInputText().isEmpty()) {
							MyToast.show(SettingJojoStep3_1Activity.this,
									"请输入Wi-Fi密码",0);
						} else {
							
							dialog.dismiss();
							String ssid = dialog.getFristInputText().trim();
							String password = dialog.getSecondInputText().trim();
							Intent intent = new Intent(SettingJojoStep3_1Activity.this,
									SettingJojoStep3_status_NewActivity.class);
							intent.putExtra("apItem", apItem);
							startActivity(intent);
						}
					} else {
						dialog.dismiss();
						String ssid = dialog.getFristInputText().trim();
						Intent intent = new Intent(SettingJojoStep3_1Activity.this,
								SettingJojoStep3_status_NewActivity.class);
						intent.putExtra("apItem", apItem);
						startActivity(intent);
					}
				}
			}
		});
		dialog.setNoListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Set on the bottom button only when a Wi-Fi name was passed in, letting the user leave setup
	 * for the main control screen.
	 */
	private View.OnClickListener skipListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent_main = new Intent(SettingJojoStep3_1Activity.this,
					V2MainToyControlActivity.class);
			startActivity(intent_main);
		}
	};

	private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent_main = new Intent(SettingJojoStep3_1Activity.this,
					V2MainToyControlActivity.class);
			startActivity(intent_main);
		}
	};

	private void showHasConnectedView(String wifiname) {
		view_wifi_connected.setVisibility(View.VISIBLE);
		view_sprite.setVisibility(View.VISIBLE);
		tv_wifi_name_connected.setText(wifiname);
		btn_buttom.setBackgroundResource(R.drawable.btn_guide_ok);
		btn_buttom.setText("跳过");
		btn_buttom.setOnClickListener(skipListener);
	}

	private void showNotConnectedView() {
		view_wifi_connected.setVisibility(View.GONE);
		view_sprite.setVisibility(View.GONE);
		btn_buttom.setBackgroundResource(R.drawable.btn_guide_cancel);
		btn_buttom.setText("取消");
		btn_buttom.setOnClickListener(cancelListener);
	}

	/**
	 * The "wifiname" extra decides the bottom button: null or empty gives the cancel state,
	 * anything else shows that name with a skip button.
	 */
	private void showInitView() {
		String wifiName = getIntent().getStringExtra("wifiname");
		if (wifiName == null || wifiName.isEmpty()) {
			showNotConnectedView();
		} else {
			showHasConnectedView(wifiName);
		}
	}

	private void showConnectWiFiInfo(String isopen, int singal) {
		if (isopen.equals("OPEN")) {
			img_wifi_sec_connected.setVisibility(View.INVISIBLE);
		} else {
			img_wifi_sec_connected.setVisibility(View.VISIBLE);
		}
		img_wifi_singal_connected.setVisibility(View.VISIBLE);
		// Four signal levels by rssi value: 45 gives pic_signal_1, 65 gives pic_signal_2, 85 gives
		// pic_signal_3, and 90 or more gives pic_signal_4.
		if (singal < 50) {
			img_wifi_singal_connected
					.setBackgroundResource(R.drawable.pic_signal_1);
		} else if (singal < 70) {
			img_wifi_singal_connected
					.setBackgroundResource(R.drawable.pic_signal_2);
		} else if (singal < 90) {
			img_wifi_singal_connected
					.setBackgroundResource(R.drawable.pic_signal_3);
		} else {
			img_wifi_singal_connected
					.setBackgroundResource(R.drawable.pic_signal_4);
		}
	}

	/**
	 * The list starts with only the searching row; input_item and refresh_item are prepared here
	 * but not placed in apitems.
	 */
	private void initData() {
		input_item = new ApScanItem();
		input_item.setssid("手动输入其他网络...");
		am_item = new ApScanItem();
		am_item.setssid("正在搜索Wi-Fi");
		apitems.add(am_item);

		refresh_item = new ApScanItem();
		refresh_item.setssid("下拉刷新");
		adapter.notifyDataSetChanged();
	}

	/**
	 * Takes the number after the last dot, e.g. "1.2.3205" gives 3205; an unknown (null) firmware
	 * gives 0. A non-numeric last part throws NumberFormatException.
	 */
	private int getToyVersion(String firmware) {
		if (firmware == null) return 0;
		String[] firmwares = firmware.split("\\.");
		int version = 0;
		System.out.println(firmwares[firmwares.length - 1].trim());
		version = Integer.parseInt(firmwares[firmwares.length - 1].trim());
		return version;
	}

	private void getApList() {
		// The version number goes to the helper so it can handle the firmware's list format; each
		// reply, success or failure, schedules the next call.
		configNetworkHelper.getToyAPList(getToyVersion(firmware),
				SettingJojoStep3_1Activity.this,
				new ConfigNetworkHelper.IGetToyAPListCallBack() {

					@Override
					public void onSuccess(List<ApScanItem> data) {
						ComparatorItem comparator = new ComparatorItem();
						// The next poll is queued before the merge, so the list keeps refreshing
						// every 5 seconds while the activity is resumed.
						if (!isStop) {
							handler.postDelayed(runnable, 5000);
						}

						handler.post(new Runnable() {

							@Override
							public void run() {

								int i;

								String connectwifiname = getIntent()
										.getStringExtra("wifiname");

								// Aging pass from index 1, so index 0 is never aged: a stored
								// network's count drops by one per poll, and once it reaches 0 the
								// next pass removes it.
								for (i = 1; i < apitems.size(); i++) {
									if (apitems.get(i).getAlivetime() == 0) {
										apitems.remove(i);
									} else {
										apitems.get(i).setAlivetime(
												apitems.get(i).getAlivetime() - 1);
									}
								}

								for (int j = 0; j < data.size(); j++) {
									if (data.get(j) != null
											&& data.get(j).getssid() != null) {
										// A network seen in this reply starts a fresh count of 10
										// polls.
										data.get(j).setAlivetime(10);
										

										// An older entry with the same SSID is removed first, so
										// each reported network appears once and carries the
										// newest data.
										if (apitems.size() > 1) {
											for (i = 1; i < apitems.size(); i++) {
												if (apitems
														.get(i)
														.getssid()
														.equals(data.get(j)
																.getssid())) {
													apitems.remove(i);
													break;
												}
											}
										}
										apitems.add(data.get(j));
										// The list is sorted again after each addition, strongest
										// rssi first, before the adapter redraws.
										Collections.sort(apitems, comparator);
										adapter.notifyDataSetChanged();

										// 如果有连接则显示连接状态已连接
										if (connectwifiname != null
												&& data.get(j).getssid()
														.equals(connectwifiname)) {
											// rssi is parsed as an int here, so the level shown
											// comes straight from the value the helper reported.
											showConnectWiFiInfo(
													data.get(j).getauth(), Integer.parseInt(
															data.get(j).getrssi()));
										}
									}
								}

							}
						});
					}

					@Override
					public void onFailure(int errorCode) {
						if (!isStop) {
							handler.postDelayed(runnable, 5000);
						}
					}
				});
	}

	/**
	 * Checked by the fetch callbacks before they reschedule, so a reply that arrives after onPause
	 * starts no new poll.
	 */
	private boolean isStop = false;
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			getApList();

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches once right away instead of waiting 5 seconds; later polls come from the
		// callbacks.
		getApList();
		isStop = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isStop = true;
		// Removing the queued runnable stops a poll that was already scheduled; isStop stops
		// replies still in flight from queuing another.
		handler.removeCallbacks(runnable);

	}

	/**
	 * Orders items by rssi, highest first: "-40" sorts before "-70". If either rssi is null the
	 * pair counts as equal, so such items keep no defined place.
	 */
	public class ComparatorItem implements Comparator<Object> {

		@Override
		public int compare(Object o1, Object o2) {
			ApScanItem p1 = (ApScanItem) o1;
			ApScanItem p2 = (ApScanItem) o2;

			if (p2.getrssi() == null || p1.getrssi() == null) {
				return 0;
			}
			// stronger signal first
			return Integer.valueOf(p2.getrssi()).compareTo(
					Integer.valueOf(p1.getrssi()));
		}

	}

}
