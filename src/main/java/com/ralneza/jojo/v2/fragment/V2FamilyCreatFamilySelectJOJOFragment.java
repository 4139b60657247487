/*
 * Lists the toys that a UPnP search finds on the local Wi-Fi. In create mode the user can start a
 * family circle from a toy or join the family a toy already has; when the "addjojo" argument is
 * non-empty, the user adds a toy to their own family instead. Searching starts in onResume,
 * restarts every 30 seconds through a Handler, and stops in onPause. Each device event is turned
 * into an IP, then a toy-info request, then a family-info request, whose reply inserts or removes
 * an entry in the list shared with the adapter. The isRefresh flag links these rounds so that old
 * entries are dropped once fresh data arrives.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ralneza.jojo.v2.customwidget.ListViewForScrollView;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshBase;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshScrollView;
import com.ralneza.jojo.v2.fragment.adapter.V2FamilyJOJOListAdapter;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.OneButtonDialog;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.ralneza.jojotoy.wad.helper.ConfigNetworkHelper;
import com.ralneza.jojotoy.wad.helper.UpnpSearchHelper;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceIdentity;

/**
 * onClick handles only the ID and QR-scan views; list taps go through the item listener set in
 * initView.
 */
public class V2FamilyCreatFamilySelectJOJOFragment extends Fragment implements View.OnClickListener {
	private TextView v2_tv_tips, v2_tv_tips_2;
	private Button v2_btn_join;
	private MyLanucherTitleViewWidget v2_family_title;
	private ListViewForScrollView v2_list_jojo;
	private View v2_view_create, v2_view_id, v2_view_scan_qr;

	private PullToRefreshScrollView v2_refresh_scrollview;
	/**
	 * The adapter is built on this same Vector, so changes made here appear only after
	 * pAdapter.notifyDataSetChanged(); newly found toys are inserted at index 0.
	 */
	private Vector<ToyFamilyItem> jojo_family_info_list = new Vector<ToyFamilyItem>();
	private V2FamilyJOJOListAdapter pAdapter;
	private ProgressDialog dialog;
	private OneButtonDialog dialog_one;
	private UpnpSearchHelper upnpSearchHelper;

	/**
	 * Null or empty selects create mode and any other string selects add mode; it must be read
	 * before initView and initTitleView run, because both branch on it.
	 */
	private String addJojofalg;

	public class ToyFamilyItem {
		public String jojo_name;
		public String jojo_ip;
		public String jojo_uuid;
		/**
		 * Stays null when the family lookup answers 401 or 414, and the item click handler treats
		 * null as a toy with no family.
		 */
		public FamilyInfoResult jojo_family_info;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_family_fragment_select_jojo_list, container, false);
		if (getArguments() != null) {
			addJojofalg = getArguments().getString("addjojo");
		}

		initView(view);
		initTitleView(view);

		// Not cancelable by the user, so only the addJOjo callbacks close it.
		dialog = new ProgressDialog(getActivity());
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		initOneDialog();
		return view;
	}

	private void initView(View view) {
		v2_tv_tips = (TextView) view.findViewById(R.id.v2_tv_tips);
		v2_tv_tips_2 = (TextView) view.findViewById(R.id.v2_tv_tips_2);
		v2_view_create = view.findViewById(R.id.v2_view_create);
		v2_refresh_scrollview = (PullToRefreshScrollView) view.findViewById(R.id.v2_refresh_scrollview);
		// Pulling is disabled; the list refreshes only through the 30-second search timer.
		v2_refresh_scrollview.setMode(PullToRefreshBase.Mode.DISABLED);

		v2_btn_join = (Button) view.findViewById(R.id.v2_btn_join);
		v2_btn_join.setOnClickListener(this);
		v2_view_id = view.findViewById(R.id.v2_view_id);
		v2_view_scan_qr = view.findViewById(R.id.v2_view_scan_qr);
		v2_view_id.setOnClickListener(this);
		v2_view_scan_qr.setOnClickListener(this);
		if (addJojofalg != null && !addJojofalg.equals("")) {
			v2_tv_tips.setText("添加时需要叫叫在同一Wi-Fi下");
			v2_tv_tips_2.setText("搜索叫叫");
			v2_view_create.setVisibility(View.GONE);
		} else {
			v2_tv_tips.setText("创建家庭圈需要与叫叫在同一Wi-Fi网络下");
			v2_tv_tips_2.setText("\t搜索、建立家庭圈");
			v2_view_create.setVisibility(View.VISIBLE);
		}
		v2_list_jojo = (ListViewForScrollView) view.findViewById(R.id.v2_list_jojo);
		v2_list_jojo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ToyFamilyItem item = (ToyFamilyItem) parent.getItemAtPosition(position);
				// Four outcomes come from two tests: in add mode, a toy with a family shows the
				// one-family dialog and a toy without one is added; in create mode, a toy with a
				// family leads to joining it and a toy without one leads to creating a family.
				if (item.jojo_family_info != null) {
					// 已经有族谱号
					if (addJojofalg != null && !addJojofalg.equals("")) {
						// 添加叫叫，无法添加
						if (!dialog_one.isShowing()) {
							dialog_one.show();
						}
					} else {
						// 添加家庭圈成员
						Bundle bandle_join = new Bundle();
						// Only the family id and name are passed on; the toy's own uuid and IP are
						// not needed to join an existing family.
						bandle_join.putString("familyID", item.jojo_family_info.getId());
						bandle_join.putString("familyName", item.jojo_family_info.getName());
						Fragment fragment = new V2FamilyJoinSelectRoleFragment();
						fragment.setArguments(bandle_join);
						getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.v2_user_main_container, fragment).commit();
					}
				} else {
					if (addJojofalg != null && !addJojofalg.equals("")) {
						// 发起添加请求
						addJOjo(item.jojo_uuid, item.jojo_name);
					} else {
						// 创建
						MobclickAgent.onEvent(getActivity(), "family_Create");
						Bundle bandle_create = new Bundle();
						bandle_create.putString("uuid", item.jojo_uuid);
						bandle_create.putString("jojoname", item.jojo_name);
						// The create flow gets uuid, name and IP, so it can reach the toy
						// directly.
						bandle_create.putString("jojoip", item.jojo_ip);
						Fragment fragment = new V2FamilyCreateSelectRoleFragment();
						fragment.setArguments(bandle_create);
						getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.v2_user_main_container, fragment).commit();
					}
				}
			}
		});
		// Passes false in add mode and true in create mode.
		if (addJojofalg != null && !addJojofalg.equals("")) {
			pAdapter = new V2FamilyJOJOListAdapter(getActivity(), jojo_family_info_list, false);
		} else {
			pAdapter = new V2FamilyJOJOListAdapter(getActivity(), jojo_family_info_list, true);
		}
		v2_list_jojo.setAdapter(pAdapter);
	}

	private void initTitleView(View view) {
		v2_family_title = (MyLanucherTitleViewWidget) view.findViewById(R.id.v2_family_title);
		if (addJojofalg != null && !addJojofalg.equals("")) {
			v2_family_title.SetTitleText("添加叫叫");
		} else {
			v2_family_title.SetTitleText("开始使用家庭圈");
		}
		v2_family_title.setTitleBackGround(R.drawable.bg_titlebar);
		v2_family_title.setTitleTextColor("#7f000000");
		// Closes the activity when this fragment is the bottom of the back stack, otherwise pops
		// back to the previous fragment.
		v2_family_title.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				// 返回上一页，没有上一页时关闭页面
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
					getActivity().finish();
				} else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause, so the search and its timer run only while the fragment is resumed.
		refreshUpnpSearch();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopUpnpSearch();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private boolean isRefresh = false;
	private Handler handler = new Handler();
	/**
	 * Calls refreshUpnpSearch, which posts this runnable again, so one pending callback keeps the
	 * search cycling every 30 seconds until stopUpnpSearch removes it.
	 */
	private Runnable upnpRunable = new Runnable() {
		@Override
		public void run() {
			refreshUpnpSearch();
		}
	};

	/**
	 * Setting isRefresh first marks the start of a new round; the first family-info reply
	 * afterwards clears the list unless a listed toy is seen again first.
	 */
	private void refreshUpnpSearch() {
		isRefresh = true;
		fastFindToy();
		// The helper is fetched again on every round, and the field always keeps the latest one
		// for stopUpnpSearch.
		upnpSearchHelper = UpnpSearchHelper.initUpnpSearchHelper();
		upnpSearchHelper.setDeviceChangeListener(upnpDeviceChangedListener);
		upnpSearchHelper.initUpnpSearch();
		upnpSearchHelper.startUpnpSearch();
		handler.postDelayed(upnpRunable, 30000);
	}

	private void stopUpnpSearch() {
		// 停止刷新
		handler.removeCallbacks(upnpRunable);
		// Relies on onResume having run refreshUpnpSearch first, which sets upnpSearchHelper.
		upnpSearchHelper.stopUpnpSearch();
	}

	/**
	 * 读取上次缓存的叫叫ip地址
	 */
	private void fastFindToy() {
		JojoConfig.getInstance().getLatestIP();
	}

	private UpnpSearchHelper.UpnpDeviceChangedListener upnpDeviceChangedListener = new UpnpSearchHelper.UpnpDeviceChangedListener() {
		@Override
		public void deviceRemoved(Device device) {
			DeviceIdentity identity = device.getIdentity();
			String deviceIP = identity.toString();
			int ippos = deviceIP.lastIndexOf("http://");
			try {
				URL ipurl = new URL(deviceIP.substring(ippos));
				deviceIP = ipurl.getHost();
				// Flag 0 marks a removal, so getInfo will drop the matching entry.
				getToyInfo(deviceIP, 0);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void deviceChanged(Device deviceList) {
			DeviceIdentity identity;
			try {
				identity = deviceList.getIdentity();
				String deviceIP = identity.toString();
				int ippos = deviceIP.lastIndexOf("http://");
				URL ipurl = new URL(deviceIP.substring(ippos));
				deviceIP = ipurl.getHost();
				// Flag 1 marks an added or changed device, so getInfo will insert the toy at the
				// top of the list.
				getToyInfo(deviceIP, 1);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 获取叫叫的基本信息
	 */
	private synchronized void getToyInfo(final String ip, final int flag) {
		// Asks the toy at this IP for its name and uuid before the family lookup, since the lookup
		// needs the uuid.
		ConfigNetworkHelper.getInstance().getToyInfo_Temp(ip, new ConfigNetworkHelper.IGetTempToyInfoCallBack() {
			@Override
			public void onSuccess(NetworkItem data) {
				boolean isExist = false;
				for (int i = 0; i < jojo_family_info_list.size(); i++) {
					String upnpIP = jojo_family_info_list.get(i).jojo_ip;
					String uuid = jojo_family_info_list.get(i).jojo_uuid;
					// A toy counts as listed when either its IP or its uuid matches; finding one
					// also clears isRefresh, so the current list is kept for this round.
					if (upnpIP.equals(ip) || uuid.equals(data.getuuid())) {
						isExist = true;
						isRefresh = false;
						break;
					}
				}
				// A new toy with flag 1 goes on to the lookup, a removal with flag 0 always does,
				// and an already listed toy with flag 1 is skipped so it is not added twice.
				if (!isExist || flag != 1) {
					ToyFamilyItem jojoFamily_item = new ToyFamilyItem();
					jojoFamily_item.jojo_ip = ip;
					jojoFamily_item.jojo_name = data.getssid();
					// Spaces are stripped from the uuid so it matches the form the family lookups
					// and addJOjo use.
					jojoFamily_item.jojo_uuid = data.getuuid().replace(" ", "");
					getInfo(jojoFamily_item, flag);
				}
			}

			@Override
			public void onFailure(int errorCode) {
				handleNetWorkError(errorCode);
			}
		}, this);
	}

	private void getInfo(final ToyFamilyItem item, final int flag) {
		FamilyHelper.getInstance().getToyFamilyInfo(item.jojo_uuid, new FamilyHelper.IBaseCallBack<FamilyInfoResult>() {
			@Override
			public void onSuccess(BaseResult<FamilyInfoResult> result) {
				// The first family-info reply after each search restart empties the list, unless a
				// listed toy was seen again first, so
				// entries from the previous 30-second round are dropped only once a new reply
				// arrives, not when the search starts.
				if (isRefresh) {
					jojo_family_info_list.clear();
				}
				isRefresh = false;

				item.jojo_family_info = result.getData();

				// Removals match on name only, and only the first matching entry is removed;
				// additions are not checked for duplicates here, because getToyInfo already
				// filtered them.
				if (flag != 1) {
					for (int i = 0; i < jojo_family_info_list.size(); i++) {
						if (jojo_family_info_list.get(i).jojo_name.equals(item.jojo_name)) {
							jojo_family_info_list.remove(jojo_family_info_list.get(i));
							break;
						}
					}
				} else {
					jojo_family_info_list.add(0, item);
				}
				pAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int errorcode) {
				// 401 and 414 both leave the toy without family info but still list or remove it,
				// so it appears as a toy that can start a family; other codes only show a network
				// message.
				switch (errorcode) {
				case 401:
					if (flag != 1) {
						for (int i = 0; i < jojo_family_info_list.size(); i++) {
							if (jojo_family_info_list.get(i).jojo_name.equals(item.jojo_name)) {
								jojo_family_info_list.remove(jojo_family_info_list.get(i));
								break;
							}
						}
					} else {
						jojo_family_info_list.add(0, item);
					}
					pAdapter.notifyDataSetChanged();
					break;
				case 414:
					// 表示不存在家庭圈
					if (flag != 1) {
						for (int i = 0; i < jojo_family_info_list.size(); i++) {
							if (jojo_family_info_list.get(i).jojo_name.equals(item.jojo_name)) {
								jojo_family_info_list.remove(jojo_family_info_list.get(i));
								break;
							}
						}
					} else {
						jojo_family_info_list.add(0, item);
					}
					pAdapter.notifyDataSetChanged();
					break;
				default:
					// 网络错误
					handleNetWorkError(errorcode);
					break;
				}
			}
		}, this);
	}

	/**
	 * 将叫叫添加到家庭圈
	 */
	private void addJOjo(final String uuid, final String name) {
		// Blocks the screen until the add request answers; both callbacks dismiss the dialog.
		dialog.show();
		FamilyHelper.getInstance().addJojoToyToFamily(uuid, name, new FamilyHelper.IBaseCallBack<Object>() {
			@Override
			public void onSuccess(BaseResult<Object> result) {
				// After a successful add, the toy's family info is fetched again and written into
				// the entry with the same uuid, so a later tap sees it as belonging to a family.
				dialog.dismiss();
				// 刷新数据
				FamilyHelper.getInstance().getToyFamilyInfo(uuid, new FamilyHelper.IBaseCallBack<FamilyInfoResult>() {
					@Override
					public void onSuccess(BaseResult<FamilyInfoResult> result) {
						MobclickAgent.onEvent(getActivity(), "family_AddJOJO_S");
						// 刷新数据
						for (int i = 0; i < jojo_family_info_list.size(); i++) {
							if (jojo_family_info_list.get(i).jojo_uuid.equals(uuid)) {
								jojo_family_info_list.get(i).jojo_family_info = result.getData();
								break;
							}
						}
						pAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int errorcode) {
					}
				}, V2FamilyCreatFamilySelectJOJOFragment.this);
				// The toast appears right away and does not wait for the refetch above.
				MyToast.show(getActivity(), "添加成功", 0);
			}

			@Override
			public void onFailure(int errorcode) {
				dialog.dismiss();
				// 411 means the toy already belongs to a family and reuses the one-family dialog;
				// 415 means the user is not the family admin.
				switch (errorcode) {
				// 已经有族谱号了,不可以添加
				case 411:
					if (!dialog_one.isShowing()) {
						dialog_one.show();
					}
					break;
				case 415:
					MyToast.show(getActivity(), "您不是家庭圈的管理员，不能添加叫叫", 0);
					break;
				default:
					handleNetWorkError(errorcode);
					break;
				}
			}
		}, this);
	}

	private void initOneDialog() {
		// The one button dialog tells the user a toy cannot join several family circles and must
		// first be removed from its old one.
		String title = "叫叫暂时不能同时加入多个家庭圈，请先将它从原来的家庭圈中删除再操作";
		dialog_one = new OneButtonDialog(getActivity(), title);
	}

	/**
	 * Maps client codes (-1000 no network, -1001 timeout, -1002 network fault) and server codes
	 * 500 and 503 to toasts; any other code is ignored silently.
	 */
	private void handleNetWorkError(int errorcode) {
		switch (errorcode) {
		case -1001:
			MyToast.show(getActivity(), "访问超时，请稍后再试", 0);
			break;
		case -1002:
			MyToast.show(getActivity(), "网络出现故障，请稍后再试", 0);
			break;
		case 503:
		case 500:
			MyToast.show(getActivity(), "网络出现故障，请稍后再试", 0);
			break;
		case -1000:
			MyToast.show(getActivity(), "当前没有可用的网络", 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Both options open a join screen and log an analytics event before navigating.
		switch (v.getId()) {
		case R.id.v2_view_id:
			// 有族谱号加入家庭
			MobclickAgent.onEvent(getActivity(), "family_Join_ID");
			getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
					.replace(R.id.v2_user_main_container, new V2FamilyJoinHasIDFragment()).commit();
			break;
		case R.id.v2_view_scan_qr:
			// 扫描二维码加入家庭
			MobclickAgent.onEvent(getActivity(), "family_Join_QR");
			// Adds rather than replaces, so this fragment stays under the scanner, and names the
			// entry "scan" on the back stack.
			getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("scan")
					.add(R.id.v2_user_main_container, new V2FamilyScanQRFragment()).commit();
			break;
		}
	}

}
