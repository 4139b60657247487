/*
 * Fills the family name and ID line and the unread badge on each resume, and keeps the badge
 * current through a broadcast receiver while resumed. Clicks on the four rows each start a page,
 * family settings going through the Host activity of V2FamilyNoFamilyFragment. The one-time
 * welcome dialog is driven by a flag in JojoConfig.
 */
package com.ralneza.jojo.v2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.FamilyCreateDialog;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.MessageHelper;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.brinovel.jojotoy.R;

/**
 * "In a family" page of the family tab: the family chat (with its unread count), the tin-man
 * speaker page, family settings and notification settings. Shows the welcome dialog once after
 * the user created a family.
 */
public class V2FamilyListFragment extends Fragment implements View.OnClickListener {
	private TextView v2_tv_family_name, v2_tv_unread;

	/**
	 * Registered in onResume and unregistered in onPause; counts that change while the page is
	 * hidden are picked up by the showUnread call in onResume.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showUnread();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.v2_family_fragment_list, container, false);
		MyLanucherTitleViewWidget title = (MyLanucherTitleViewWidget) v.findViewById(R.id.v2_family_title);
		title.setTitleBackGround(R.drawable.bg_titlebar);
		title.setTitleTextColor("#7f000000");
		title.SetTitleText("家庭圈");
		v2_tv_family_name = (TextView) v.findViewById(R.id.v2_tv_family_name);
		v2_tv_unread = (TextView) v.findViewById(R.id.v2_tv_unread);
		v.findViewById(R.id.v2_view_family_chat).setOnClickListener(this);
		v.findViewById(R.id.v2_view_ralneza).setOnClickListener(this);
		v.findViewById(R.id.v2_view_family_setting).setOnClickListener(this);
		v.findViewById(R.id.v2_view_notice_setting).setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(receiver, new IntentFilter("com.ralneza.jojotoy.newfamilymsg.received"));
		FamilyInfoResult info = FamilyHelper.getInstance().getFamilyInfo();
		// Without family info the name line keeps its layout text.
		if (info != null)
			v2_tv_family_name.setText(info.getName() + "  ID:" + info.getId());
		showUnread();
		// The flag is cleared before the dialog opens so a later resume does not show it again;
		// with no family info yet the flag stays set and the dialog waits for a resume that has
		// it.
		if ("true".equals(JojoConfig.getInstance().getIsFamilyCreated()) && info != null) {
			JojoConfig.getInstance().setIsFamilyCreated("false");
			new FamilyCreateDialog(getActivity()).show();
		}
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(receiver);
		super.onPause();
	}

	private void showUnread() {
		int count = MessageHelper.getInstance().getUnreadCount();
		v2_tv_unread.setText(String.valueOf(count));
		// A count of 0 hides the badge rather than showing "0".
		v2_tv_unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v2_view_family_chat:
			startActivity(new Intent(getActivity(), V2FamilyChatMainActivity.class));
			break;
		case R.id.v2_view_ralneza:
			startActivity(new Intent(getActivity(), V2FamilyRalnezaMsgAlarmActivity.class));
			break;
		case R.id.v2_view_family_setting:
			// Family settings run in the Host activity, which finishes once its back stack
			// empties.
			V2FamilyNoFamilyFragment.open(getActivity(), "setting");
			break;
		case R.id.v2_view_notice_setting:
			startActivity(new Intent(getActivity(), V2FamilySettingNormalActivity.class));
			break;
		}
	}
}
