/*
 * Keeps two lists: msgs, the loaded messages in display order, and list, the adapter's rows, which
 * show() rebuilds from msgs with divider rows after every page load or new message. Older pages
 * come from the local database below the lastKey bound; new rows come from recording and from
 * MessageHelper. Send status changes only edit rows already in list. The receiver and listeners
 * are attached in onResume and detached in onPause, which also drops any recording.
 */
package com.ralneza.jojo.v2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneza.jojo.v2.fragment.adapter.V2ChatMsgViewAdapter;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.family.helper.FamilyConnectHelper;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.MessageHelper;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.family.model.ChatMsgDBEntity;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.ralneza.jojotoy.util.JojoDBHelper;
import com.ralneza.jojotoy.util.SoundMeter;
import com.brinovel.jojotoy.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The family voice chat: the stored messages of this user and family, 20 a page (older pages on
 * "more"), with a time divider (type 100) before a message sent 5 minutes or more after the one
 * before it; "hold to talk" records an AMR file with SoundMeter into MessageHelper's voice folder
 * and sends it. Sends are followed by ack through the sendsuccess/sendfailed broadcasts, received
 * messages come through MessageHelper's listener, the push link's state shows in the title.
 */
public class V2FamilyChatFragment_2 extends Fragment implements MessageHelper.IMessageListener,
		FamilyConnectHelper.IFamilyConnectCallback {
	private static final int PAGE_SIZE = 20;
	private static final long DIVIDER_GAP = 5 * 60 * 1000;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * msgs holds only real messages; list is the adapter's own list and also holds the type-100
	 * divider rows.
	 */
	private final List<ChatMsgDBEntity> msgs = new ArrayList<ChatMsgDBEntity>(), list = new ArrayList<ChatMsgDBEntity>();
	/**
	 * Copy of list as of the last show(), used to spot rows the adapter has since removed from
	 * list.
	 */
	private List<ChatMsgDBEntity> shown = list;
	private V2ChatMsgViewAdapter adapter;
	private ListView list_chat;
	private TextView v2_tv_more, v2_tv_record_tips;
	private MyLanucherTitleViewWidget title;
	private SoundMeter soundMeter = new SoundMeter();
	private String recordName;
	/**
	 * lastKey −1 means no page loaded yet; afterwards it is the smallest key loaded, the bound for
	 * the next older page.
	 */
	private long recordStart, lastKey = -1;
	private String user, familyID, familyName = "家庭圈";

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions share one receiver: an action ending in sendsuccess sets status 1, the
			// other sets 2.
			setStatus(intent.getStringExtra("ack"), intent.getAction().endsWith("sendsuccess") ? 1 : 2);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.v2_family_fragment_chat, container, false);
		title = (MyLanucherTitleViewWidget) v.findViewById(R.id.v2_family_title);
		title.setTitleBackGround(R.drawable.bg_titlebar);
		title.setTitleTextColor("#7f000000");
		title.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				getActivity().finish();
			}
		});
		title.SetRightButton(R.drawable.bc_ico_more, new MyLanucherTitleViewWidget.OnRightButtonClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
						.replace(R.id.v2_user_main_container, new V2FamilySettingFragment()).commit();
			}
		});
		list_chat = (ListView) v.findViewById(R.id.list_chat);
		v2_tv_more = (TextView) inflater.inflate(R.layout.v2_family_chat_more, list_chat, false);
		v2_tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage();
			}
		});
		list_chat.addHeaderView(v2_tv_more);
		adapter = new V2ChatMsgViewAdapter(getActivity(), list);
		list_chat.setAdapter(adapter);
		v2_tv_record_tips = (TextView) v.findViewById(R.id.v2_tv_record_tips);
		((Button) v.findViewById(R.id.v2_btn_record)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					startRecord();
				else if (event.getAction() == MotionEvent.ACTION_UP)
					stopRecord(true);
				else if (event.getAction() == MotionEvent.ACTION_CANCEL)
					stopRecord(false);
				// Returning false leaves the Button's own touch handling in place.
				return false;
			}
		});
		soundMeter.setAmplitudeListener(new SoundMeter.AmplitudeListener() {
			@Override
			public void onAmplitude(int amplitude) {
				v2_tv_record_tips.setText("正在录音 " + amplitude);
			}
		});
		user = UserLoginHelper_V2.getInstance().getCurrentUser();
		FamilyInfoResult info = FamilyHelper.getInstance().getFamilyInfo();
		if (info != null) {
			familyID = info.getId();
			familyName = info.getName();
		}
		loadPage();
		// The count includes the "more" header row, so the last index is the newest message.
		list_chat.setSelection(list_chat.getCount() - 1);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("com.ralneza.jojotoy.newfamilymsg.sendsuccess");
		filter.addAction("com.ralneza.jojotoy.newfamilymsg.sendfailed");
		getActivity().registerReceiver(receiver, filter);
		MessageHelper.getInstance().setListener(this);
		MessageHelper.getInstance().clearUnreadCount();
		FamilyConnectHelper.getInstance().setFamilyConnectCallback(this);
		showTitle(FamilyConnectHelper.getInstance().isConnected());
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(receiver);
		MessageHelper.getInstance().setListener(null);
		FamilyConnectHelper.getInstance().setFamilyConnectCallback(null);
		// Leaving the page drops an unfinished recording instead of sending it.
		stopRecord(false);
		adapter.notifyStopPlay();
		super.onPause();
	}

	/** Puts the next older page of stored messages on top of the list. */
	private void loadPage() {
		if (lastKey < 0)
			lastKey = JojoDBHelper.getInstance().getLast_Key_Id(user, familyID) + 1;
		List<ChatMsgDBEntity> page = JojoDBHelper.getInstance().QueryMessage(PAGE_SIZE, lastKey, user, familyID);
		if (page == null)
			return;
		for (ChatMsgDBEntity msg : page) {
			lastKey = Math.min(lastKey, msg.getKey_id());
			if (!msg.isReaded() && msg.getComMsgType() != 13)
				JojoDBHelper.getInstance().UpdateReaded(msg.getAck(), true);
			// Inserting each at index 0 puts the page ahead of what is loaded and reverses its
			// order, so msgs runs oldest first only if the page arrives newest first.
			msgs.add(0, msg);
		}
		// A full page of 20 keeps "more" visible and 7 rows hide it; a last page of exactly 20
		// leaves it shown until a click loads fewer.
		v2_tv_more.setVisibility(page.size() < PAGE_SIZE ? View.GONE : View.VISIBLE);
		show();
	}

	/** Adds a message at the end of the list. */
	private void add(ChatMsgDBEntity msg) {
		msgs.add(msg);
		show();
		list_chat.setSelection(list_chat.getCount() - 1);
	}

	/** The list: the messages, each with a time divider first where it starts a new stretch of time. */
	private void show() {
		// Anything shown last time but missing from list now was removed by the adapter and is
		// dropped from msgs so the rebuild does not bring it back; divider rows are not in msgs,
		// so they drop out unchanged.
		for (ChatMsgDBEntity msg : shown)
			if (!list.contains(msg)) // a row the adapter took away (an application dealt with)
				msgs.remove(msg);
		list.clear();
		long before = -1;
		for (ChatMsgDBEntity msg : msgs) {
			long time = parse(msg.getSend_time());
			// Example: messages at 10:00:00, 10:04:59 and 10:10:00 get dividers before the first
			// and the third only, since the gap is measured from the previous message, not from
			// the last divider.
			if (before < 0 || time - before >= DIVIDER_GAP) {
				ChatMsgDBEntity divider = new ChatMsgDBEntity();
				divider.setComMsgType(100);
				String text = msg.getSend_time() == null ? "" : msg.getSend_time();
				// Keeps "yyyy-MM-dd HH:mm", dropping the seconds; a missing send time gives an
				// empty divider.
				divider.setText(text.substring(0, Math.min(16, text.length())));
				list.add(divider);
			}
			before = time;
			list.add(msg);
		}
		// Taken after the rebuild, so only later removals by the adapter show up as missing.
		shown = new ArrayList<ChatMsgDBEntity>(list);
		adapter.notifyDataSetChanged();
	}

	private long parse(String time) {
		try {
			return format.parse(time).getTime();
		} catch (Exception e) {
			// An unparsable time counts as 0, so a following message with a real time gets a
			// divider.
			return 0;
		}
	}

	private void startRecord() {
		adapter.notifyStopPlay();
		// Named by start time in milliseconds; stopRecord finds the file under SoundMeter.file by
		// this name.
		recordName = System.currentTimeMillis() + ".amr";
		recordStart = System.currentTimeMillis();
		soundMeter.start(recordName);
		v2_tv_record_tips.setText("正在录音");
		v2_tv_record_tips.setVisibility(View.VISIBLE);
	}

	private void stopRecord(boolean send) {
		if (recordName == null)
			return;
		soundMeter.stop();
		v2_tv_record_tips.setVisibility(View.GONE);
		File file = new File(SoundMeter.file, recordName);
		recordName = null;
		// Rounds to the nearest second: 499 ms gives 0 and is discarded as too short, 1500 ms
		// gives 2; anything over 60 s is sent as 60.
		int seconds = (int) ((System.currentTimeMillis() - recordStart + 500) / 1000);
		if (!send || seconds < 1) {
			file.delete();
			if (send)
				MyToast.show(getActivity(), "说话时间太短", 0);
			return;
		}
		add(MessageHelper.getInstance().sendMessage(file.getPath(), Math.min(seconds, 60)));
	}

	private void setStatus(String ack, int status) {
		for (ChatMsgDBEntity msg : list) {
			// A null ack matches no row; every row carrying the ack gets the status.
			if (ack != null && ack.equals(msg.getAck()))
				msg.setSend_status(status);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSendSuccess(String ack) {
		setStatus(ack, 1);
	}

	@Override
	public void onSendFailed(String ack) {
		setStatus(ack, 2);
	}

	@Override
	public void onMessageReceived(ChatMsgDBEntity msg) {
		// With no family ID known, messages of every family are shown.
		if (familyID != null && !familyID.equals(msg.getFamilyID()))
			return;
		if (msg.getComMsgType() != 13)
			JojoDBHelper.getInstance().UpdateReaded(msg.getAck(), true);
		MessageHelper.getInstance().clearUnreadCount();
		add(msg);
	}

	@Override
	public void onConnectSuccess() {
		showTitle(true);
	}

	@Override
	public void onConnectFailed(int errorCode) {
		showTitle(false);
	}

	private void showTitle(boolean connected) {
		title.SetTitleText(connected ? familyName : familyName + "(未连接)");
	}
}
