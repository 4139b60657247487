/*
 * Binds a list of chat message entities to list rows, picking one of several layouts by each
 * entity's message type code, and plays voice messages through one shared MediaPlayer. getView
 * inflates or reuses a row, then fills it for its type. Voice rows start and stop playback through
 * playMusic and stopplay. Both set current_playing_position and refresh the list, so only the row
 * at that position shows the playing animation. While a clip plays, a proximity sensor listener
 * and a wake lock are held, and sensor readings switch the audio mode. Join-request rows send an
 * agree or disagree decision and then remove the handled message from the list and the local
 * database.
 */
package com.ralneza.jojo.v2.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ralneza.jojo.v2.fragment.V2UserManagerragment;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.FamilyHelper.IBaseCallBack;
import com.ralneza.jojotoy.family.helper.MessageHelper;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.ChatMsgDBEntity;
import com.ralneza.jojotoy.util.JojoDBHelper;
import com.ralneza.jojotoy.util.Utils;
import com.ralneza.jojotoy.util.image.RequestImageManager;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class V2ChatMsgViewAdapter extends BaseAdapter implements SensorEventListener {

	/**
	 * The caller's list is kept as is, so removals made later in the click callbacks change that
	 * same list. The audio, sensor and power services are looked up once here; the proximity
	 * sensor and wake lock are used only while a clip plays.
	 */
	public V2ChatMsgViewAdapter(Context context, List<ChatMsgDBEntity> list) {
		ctx = context;
		coll = list;
		mInflater = LayoutInflater.from(context);

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		localPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The wake lock is created once and is acquired and released only by the two
		// sensor-listener helpers below.
		localWakeLock = localPowerManager.newWakeLock(32, "MyPower");

	}

	/**
	 * Runs at the start of each playback. The isHeld check keeps a second play from acquiring the
	 * lock again while it is still held.
	 */
	private void registerSensorListener() {
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		if (!localWakeLock.isHeld()) {
			localWakeLock.acquire();
		}
	}

	/**
	 * Runs when playback ends on its own or is stopped.
	 */
	private void unRegisterSensorListener() {
		if (localWakeLock.isHeld()) {
			// With reference counting turned off, this single release frees the lock even if it
			// had been acquired more than once.
			localWakeLock.setReferenceCounted(false);
			localWakeLock.release();
		}
		mSensorManager.unregisterListener(this);
	}

	private LayoutInflater mInflater;
	/**
	 * One player serves all rows. Starting a new clip stops and resets it, so only one voice
	 * message plays at a time.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private int curent_status = 0;
	private PowerManager localPowerManager = null;
	private PowerManager.WakeLock localWakeLock = null;
	/**
	 * Index of the row whose clip is playing, or -1 when nothing plays. getView compares each
	 * position with it to choose the animated or the static icon.
	 */
	private int current_playing_position = -1;
	private AudioManager audioManager;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private List<ChatMsgDBEntity> coll;
	private Context ctx;

	public int getCount() {
		// The count follows the shared list directly, so removals made in the click callbacks show
		// up on the next notifyDataSetChanged.
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 得到Item的消息类型
	 */
	public int getItemViewType(int position) {
		// Returns the raw type code, such as 21, 22 or 100, rather than a small index. getView
		// makes its own reuse decision with a separate view tag for each type.
		ChatMsgDBEntity entity = coll.get(position);
		return entity.getComMsgType();
	}

	/**
	 * ViewHolder静态类
	 */
	static class ViewHolder {
		private View view_header;
		public View view_msg;
		public ImageView img_message_tips;
		public NetworkImageView img_avatar;
		public ImageView img_playing;
		public ImageView img_family_qr;
		public TextView tv_voice_time;
		public TextView tv_chat_name;
		public TextView tv_chat_first;
		public Button btn_confirm_no;
		public Button btn_confirm_yes;
		public TextView tv_send_time;
		/**
		 * Set to the row's type when a holder is built. The time divider never sets it, so it
		 * stays -1 there.
		 */
		public int comMsgType = -1;
	}

	/**
	 * Works in two passes over the type code: the first inflates a layout or reuses convertView,
	 * and the second binds the entity's data to the holder. Any exception is caught and printed,
	 * and convertView is returned as it stands.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			final ChatMsgDBEntity entity = coll.get(position);
			int comMsgType = entity.getComMsgType();

			switch (comMsgType) {
			case 100: // time divider
				// Each type stores its holder under its own tag key. A recycled view built for
				// another type returns null for this key, so a fresh layout is inflated instead of
				// reusing the wrong one.
				if (convertView == null || convertView.getTag(R.id.tag_msg_sys_time) == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.chat_splite_time, null);
					holder.tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);

					convertView.setTag(R.id.tag_msg_sys_time, holder);
				} else {
					holder = (ViewHolder) convertView.getTag(R.id.tag_msg_sys_time);
				}
				break;
			case 21: // received voice message
				if (convertView == null || convertView.getTag(R.id.tag_msg_come) == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.chat_received_item, null);
					holder.img_avatar = (NetworkImageView) convertView.findViewById(R.id.img_avatar);
					holder.tv_chat_name = (TextView) convertView.findViewById(R.id.tv_chat_name);
					holder.tv_voice_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
					holder.img_message_tips = (ImageView) convertView.findViewById(R.id.img_message_tips);
					holder.view_msg = (View) convertView.findViewById(R.id.view_msg);
					holder.img_playing = (ImageView) convertView.findViewById(R.id.img_playing);
					holder.view_header = (View) convertView.findViewById(R.id.view_header);
					holder.comMsgType = comMsgType;
					convertView.setTag(R.id.tag_msg_come, holder);
				} else {
					holder = (ViewHolder) convertView.getTag(R.id.tag_msg_come);
				}
				break;
			case 22: // own voice message
				if (convertView == null || convertView.getTag(R.id.tag_msg_to) == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.chat_myself_item, null);
					holder.img_avatar = (NetworkImageView) convertView.findViewById(R.id.img_avatar);

					holder.tv_chat_name = (TextView) convertView.findViewById(R.id.tv_chat_name);

					holder.tv_voice_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
					holder.img_message_tips = (ImageView) convertView.findViewById(R.id.img_message_tips);
					holder.view_msg = (View) convertView.findViewById(R.id.view_msg);
					holder.img_playing = (ImageView) convertView.findViewById(R.id.img_playing);
					holder.view_header = (View) convertView.findViewById(R.id.view_header);
					holder.comMsgType = comMsgType;
					convertView.setTag(R.id.tag_msg_to, holder);
				} else {
					holder = (ViewHolder) convertView.getTag(R.id.tag_msg_to);
				}
				break;
			case 11: // first system message with family QR code
				if (convertView == null || convertView.getTag(R.id.tag_msg_sys_first) == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.chat_system_first, null);
					holder.img_avatar = (NetworkImageView) convertView.findViewById(R.id.img_avatar);
					holder.tv_chat_name = (TextView) convertView.findViewById(R.id.tv_chat_name);
					holder.tv_chat_first = (TextView) convertView.findViewById(R.id.tv_chat_first);
					holder.img_family_qr = (ImageView) convertView.findViewById(R.id.img_family_qr);
					holder.view_header = (View) convertView.findViewById(R.id.view_header);
					holder.comMsgType = comMsgType;
					convertView.setTag(R.id.tag_msg_sys_first, holder);
				} else {
					holder = (ViewHolder) convertView.getTag(R.id.tag_msg_sys_first);
				}
				break;
			case 13: // join application to confirm
				if (convertView == null || convertView.getTag(R.id.tag_msg_sys_confirm) == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.chat_system_confirm, null);
					holder.img_avatar = (NetworkImageView) convertView.findViewById(R.id.img_avatar);
					holder.tv_chat_name = (TextView) convertView.findViewById(R.id.tv_chat_name);
					holder.tv_chat_first = (TextView) convertView.findViewById(R.id.tv_chat_first);
					holder.btn_confirm_yes = (Button) convertView.findViewById(R.id.btn_confirm_yes);
					holder.btn_confirm_no = (Button) convertView.findViewById(R.id.btn_confirm_no);
					holder.view_header = (View) convertView.findViewById(R.id.view_header);
					holder.comMsgType = comMsgType;
					convertView.setTag(R.id.tag_msg_sys_confirm, holder);
				} else {
					holder = (ViewHolder) convertView.getTag(R.id.tag_msg_sys_confirm);
				}
				break;
			case 12: // application agreed
				if (convertView == null || convertView.getTag(R.id.tag_msg_sys_agree) == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.chat_system_notice, null);
					holder.img_avatar = (NetworkImageView) convertView.findViewById(R.id.img_avatar);
					holder.tv_chat_name = (TextView) convertView.findViewById(R.id.tv_chat_name);
					holder.tv_chat_first = (TextView) convertView.findViewById(R.id.tv_chat_first);
					holder.view_header = (View) convertView.findViewById(R.id.view_header);
					holder.comMsgType = comMsgType;
					convertView.setTag(R.id.tag_msg_sys_agree, holder);
				} else {
					holder = (ViewHolder) convertView.getTag(R.id.tag_msg_sys_agree);
				}
				break;
			case 14: // system notice
				if (convertView == null || convertView.getTag(R.id.tag_msg_sys_notice) == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.chat_system_notice, null);
					holder.img_avatar = (NetworkImageView) convertView.findViewById(R.id.img_avatar);
					holder.tv_chat_name = (TextView) convertView.findViewById(R.id.tv_chat_name);
					holder.tv_chat_first = (TextView) convertView.findViewById(R.id.tv_chat_first);
					holder.view_header = (View) convertView.findViewById(R.id.view_header);
					holder.comMsgType = comMsgType;
					convertView.setTag(R.id.tag_msg_sys_notice, holder);
				} else {
					holder = (ViewHolder) convertView.getTag(R.id.tag_msg_sys_notice);
				}
				break;
			}

			// A type code with no case leaves holder null, skips both switches and returns
			// convertView as it was passed in.
			switch (comMsgType) {
			case 100:
				holder.tv_send_time.setText(entity.getText());
				break;
			case 21: {
				holder.tv_chat_name.setText(entity.getSender_name());
				if (entity.isReaded()) {
					holder.img_message_tips.setVisibility(View.INVISIBLE);
				} else {
					holder.img_message_tips.setVisibility(View.VISIBLE);
				}
				// img_avatar
				String senderid = entity.getSender_id();

				ImageLoader imageLoader = RequestImageManager.getImageLoader();
				// The URL is set first. The default and error images chosen below show until it
				// loads, or stay if loading fails.
				holder.img_avatar.setImageUrl(FamilyHelper.getInstance().userAvatarUrlByID(senderid), imageLoader);
				if (entity == null || entity.getSender_name() == null) {
					holder.img_avatar.setErrorImageResId(R.drawable.avatar_default_2);
					holder.img_avatar.setDefaultImageResId(R.drawable.avatar_default_2);
				} else {
					// Picks a fallback avatar by comparing the sender name with four fixed names;
					// any other name gets the generic default.
					if (entity.getSender_name().equals("爷爷")) {
						holder.img_avatar.setErrorImageResId(R.drawable.avatar_grandpa);
						holder.img_avatar.setDefaultImageResId(R.drawable.avatar_grandpa);
					} else {
						if (entity.getSender_name().equals("奶奶")) {
							holder.img_avatar.setErrorImageResId(R.drawable.avatar_grandma);
							holder.img_avatar.setDefaultImageResId(R.drawable.avatar_grandma);
						} else {
							if (entity.getSender_name().equals("爸爸")) {
								holder.img_avatar.setErrorImageResId(R.drawable.avatar_father);
								holder.img_avatar.setDefaultImageResId(R.drawable.avatar_father);
							} else {
								if (entity.getSender_name().equals("妈妈")) {
									holder.img_avatar.setErrorImageResId(R.drawable.avatar_mother);
									holder.img_avatar.setDefaultImageResId(R.drawable.avatar_mother);
								} else {
									holder.img_avatar.setErrorImageResId(R.drawable.avatar_default_2);
									holder.img_avatar.setDefaultImageResId(R.drawable.avatar_default_2);
								}
							}
						}
					}
				}
				// Default bubble for received messages; the toy-list check below may replace it.
				holder.view_msg.setBackgroundResource(R.drawable.btn_chat_received);
				// view_msg
				List<String> jojoList = FamilyHelper.getInstance().getFamily_toy_list();
				for (int i = 0; i < jojoList.size(); i++) {
					if (entity.getSender_id().equals(jojoList.get(i))) {
						holder.img_avatar.setErrorImageResId(R.drawable.avatar_jojo_4);
						holder.img_avatar.setDefaultImageResId(R.drawable.avatar_jojo_4);
						holder.view_msg.setBackgroundResource(R.drawable.btn_chat_jojo);
					}
				}

				// assign the length
				int voice_lenth = Integer.parseInt(entity.getVoice_len());
				int width = 100 + (voice_lenth - 1) * 5;
				if (width >= 190) {
					width = 190;
				}
				// Converts the dp width to pixels for this screen. The bubble height is fixed at
				// 70 dp.
				width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, ctx.getResources()
						.getDisplayMetrics());

				int px_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, ctx.getResources().getDisplayMetrics());
				holder.view_msg.setLayoutParams(new LinearLayout.LayoutParams(width, px_width));
				// The playing row gets an animation drawable and starts it. Every other row stops
				// any animation it had and gets the static icon.
				if (position == current_playing_position) {
					holder.img_playing.setBackgroundResource(R.drawable.animation_playvoice);// set
																								// animation
					AnimationDrawable animationDrawable = (AnimationDrawable) holder.img_playing.getBackground();
					animationDrawable.start();
				} else {
					// A recycled row may hold the static icon, and casting it to AnimationDrawable
					// throws. That exception is caught, and finally restores the static icon in
					// every case.
					try {
						AnimationDrawable animationDrawable = (AnimationDrawable) holder.img_playing.getBackground();
						animationDrawable.stop();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						holder.img_playing.setBackgroundResource(R.drawable.v2_family_ico_voicechat);
					}

				}
				// Shows the length followed by a quote mark, and clears any compound drawables a
				// recycled view may carry.
				holder.tv_voice_time.setText(new StringBuilder().append(entity.getVoice_len()).append(" \"").toString());
				holder.tv_voice_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.view_msg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Marks the message read in memory and in the database before playing, so
						// the unread tip is gone after the refresh.
						entity.setReaded(true);
						JojoDBHelper.getInstance().UpdateReadedByID(entity.getId(), true);
						V2ChatMsgViewAdapter.this.notifyDataSetChanged();
						// Tapping the playing row stops it; tapping any other row switches
						// playback to that row.
						if (current_playing_position == position) {
							stopplay();
						} else {
							// Local First
							File voice_file = new File(entity.getVoice_local());
							// Uses the downloaded file if it exists. Otherwise it plays from the
							// remote address and asks MessageHelper to download the message again.
							if (voice_file.exists()) {
								playMusic(entity.getVoice_local(), position);
							} else {
								playMusic(entity.getVoice(), position);
								MessageHelper.getInstance().reDownLoadMessage(entity);
							}
						}
					}

				});

				// Tapping the header opens the sender's user page.
				holder.view_header.setOnClickListener(getOnClickListener(entity.getSender_id()));

			}
				break;
			case 22: {
				holder.tv_chat_name.setText(entity.getSender_name());
				// Spinner for a message that is still sending: one full turn about its own centre
				// every 2000 ms, repeated without end.
				RotateAnimation mFlipAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				mFlipAnimation.setInterpolator(new LinearInterpolator());
				mFlipAnimation.setDuration(2000);
				mFlipAnimation.setFillAfter(true);
				mFlipAnimation.setRepeatCount(Animation.INFINITE);

				if (entity.getSender_name().equals("爷爷")) {
					holder.img_avatar.setErrorImageResId(R.drawable.avatar_grandpa);
					holder.img_avatar.setDefaultImageResId(R.drawable.avatar_grandpa);
				} else {
					if (entity.getSender_name().equals("奶奶")) {
						holder.img_avatar.setErrorImageResId(R.drawable.avatar_grandma);
						holder.img_avatar.setDefaultImageResId(R.drawable.avatar_grandma);
					} else {
						if (entity.getSender_name().equals("爸爸")) {
							holder.img_avatar.setErrorImageResId(R.drawable.avatar_father);
							holder.img_avatar.setDefaultImageResId(R.drawable.avatar_father);
						} else {
							if (entity.getSender_name().equals("妈妈")) {
								holder.img_avatar.setErrorImageResId(R.drawable.avatar_mother);
								holder.img_avatar.setDefaultImageResId(R.drawable.avatar_mother);
							} else {
								holder.img_avatar.setErrorImageResId(R.drawable.avatar_default_2);
								holder.img_avatar.setDefaultImageResId(R.drawable.avatar_default_2);
							}
						}
					}
				}
				// assign the length
				int voice_lenth = Integer.parseInt(entity.getVoice_len());
				int width = 100 + (voice_lenth - 1) * 5;
				if (width >= 190) {
					width = 190;
				}
				width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, ctx.getResources()
						.getDisplayMetrics());
				int px_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, ctx.getResources().getDisplayMetrics());
				holder.view_msg.setLayoutParams(new LinearLayout.LayoutParams(width, px_height));

				String sender_id = entity.getSender_id();
				ImageLoader imageLoader = RequestImageManager.getImageLoader();
				holder.img_avatar.setImageUrl(FamilyHelper.getInstance().userAvatarUrlByID(sender_id), imageLoader);

				// Send status 0 shows the spinning sending tip, and 1 hides the tip. Status 2
				// shows a failure tip; tapping it resends the message and refreshes the list.
				// Other values leave the tip as the recycled view had it.
				if (entity.getSend_status() == 0) {
					holder.img_message_tips.setVisibility(View.VISIBLE);
					holder.img_message_tips.setImageResource(R.drawable.tips_sending);
					holder.img_message_tips.startAnimation(mFlipAnimation);
				} else if (entity.getSend_status() == 1) {
					holder.img_message_tips.clearAnimation();
					holder.img_message_tips.setVisibility(View.INVISIBLE);
				} else if (entity.getSend_status() == 2) {
					holder.img_message_tips.clearAnimation();
					holder.img_message_tips.setImageResource(R.drawable.v2_family_btn_msgfailed);
					holder.img_message_tips.setVisibility(View.VISIBLE);
					holder.img_message_tips.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MessageHelper.getInstance().reSendMessage(entity);
							V2ChatMsgViewAdapter.this.notifyDataSetChanged();
						}
					});
				}

				holder.tv_voice_time.setText(new StringBuilder().append(entity.getVoice_len()).append(" \"").toString());
				holder.tv_voice_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.view_msg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (current_playing_position == position) {
							stopplay();
						} else {
							// Own messages are played only from the local file path.
							playMusic(entity.getVoice_local(), position);
						}
					}

				});
				// Same animated-or-static choice as for received rows, with the drawables for own
				// messages.
				if (position == current_playing_position) {
					holder.img_playing.setBackgroundResource(R.drawable.animation_playvoice_2);// set
																								// animation
					AnimationDrawable animationDrawable = (AnimationDrawable) holder.img_playing.getBackground();

					animationDrawable.start();
				} else {
					try {
						AnimationDrawable animationDrawable = (AnimationDrawable) holder.img_playing.getBackground();
						animationDrawable.stop();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						holder.img_playing.setBackgroundResource(R.drawable.v2_family_ico_voicechat_2);
					}

				}

				holder.view_header.setOnClickListener(getOnClickListener(entity.getSender_id()));

			}
				break;
			case 11: {
				holder.tv_chat_name.setText(entity.getSender_name());
				holder.img_avatar.setDefaultImageResId(R.drawable.avatar_system);
				holder.img_avatar.setErrorImageResId(R.drawable.avatar_system);
				String familyID = entity.getFamilyID();
				// When the message carries no family ID, the current family's ID is used instead.
				// The ID is then encoded into the QR image below.
				if (familyID == null) {
					familyID = FamilyHelper.getInstance().getFamilyInfo().getId();
				}
				Bitmap mBitmap = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.pic_qrcode_cover))
						.getBitmap();
				Matrix m = new Matrix();
				float sx = 0.5f;
				float sy = 0.5f;
				m.setScale(sx, sy);
				Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);
				// Utils.Create2DCode builds the QR bitmap from the family ID text.
				Bitmap familyID_bitmap = Utils.Create2DCode(familyID, null);
				holder.img_family_qr.setImageBitmap(familyID_bitmap);
				holder.tv_chat_first.setText(entity.getText());
			}
				break;
			case 13:
				// Join requests show a fixed system title instead of the sender name.
				holder.tv_chat_name.setText("系统消息");

				for (int i = position - 1; i >= 0; i--) {
					String id = coll.get(i).getId();
					if (entity.getId().equals(id)) {
						coll.remove(i);
						notifyDataSetChanged();
					}
				}
				holder.img_avatar.setDefaultImageResId(R.drawable.avatar_system);
				holder.img_avatar.setErrorImageResId(R.drawable.avatar_system);
				// The verification text is added on a second line only when it is non-null and
				// non-empty.
				if (entity.getText() != null && !entity.getText().equals("")) {
					holder.tv_chat_first.setText("用户“" + entity.getSender_name() + "”想要加入家庭圈\n" + "验证信息："
							+ entity.getText());
				} else {
					holder.tv_chat_first.setText("用户“" + entity.getSender_name() + "”想要加入家庭圈");
				}

				holder.btn_confirm_yes.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MyToast.show(ctx, "同意申请", Toast.LENGTH_SHORT);
						// The tapped row's index goes into a field shared by every row. The
						// callback removes the handled entry itself rather than a stored index.
						btn_position = position;
						// Sends the agree decision. On success the entry is dropped from the list
						// and the database, and the list is redrawn.
						FamilyHelper.getInstance().dealWithApply(entity.getApply_id(), "agree",
								new IBaseCallBack<Object>() {

									@Override
									public void onSuccess(BaseResult<Object> result) {
										coll.remove(entity);
										JojoDBHelper.getInstance().DeleteMessageByID(entity.getId());
										notifyDataSetChanged();
									}

									@Override
									public void onFailure(int errorcode) {
										// Code 422 gets the same removal plus a notice. Any other
										// failure code leaves the entry in place.
										switch (errorcode) {
										case 422:
											ChatMsgDBEntity delEntity = new ChatMsgDBEntity();
											coll.remove(entity);
											MyToast.show(ctx, "申请消息已经处理过或已经被取消", Toast.LENGTH_SHORT);
											JojoDBHelper.getInstance().DeleteMessageByID(entity.getId());
											V2ChatMsgViewAdapter.this.notifyDataSetChanged();
											break;
										}
									}
								}, ctx);

					}
				});

				holder.btn_confirm_no.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MyToast.show(ctx, "拒绝申请", Toast.LENGTH_SHORT);
						btn_position = position;
						// Same flow as agreeing, with a success notice added.
						FamilyHelper.getInstance().dealWithApply(entity.getApply_id(), "disagree",
								new IBaseCallBack<Object>() {

									@Override
									public void onSuccess(BaseResult<Object> result) {
										coll.remove(entity);
										MyToast.show(ctx, "拒绝申请成功", Toast.LENGTH_SHORT);
										JojoDBHelper.getInstance().DeleteMessageByID(entity.getId());
										notifyDataSetChanged();
									}

									@Override
									public void onFailure(int errorcode) {
										switch (errorcode) {
										case 422:
											coll.remove(entity);
											MyToast.show(ctx, "申请消息已经处理过或已经被取消", Toast.LENGTH_SHORT);
											JojoDBHelper.getInstance().DeleteMessageByID(entity.getId());
											V2ChatMsgViewAdapter.this.notifyDataSetChanged();
											break;
										}
									}
								}, ctx);
					}
				});

				break;
			case 12:
				holder.tv_chat_name.setText(entity.getSender_name());
				holder.img_avatar.setDefaultImageResId(R.drawable.avatar_system);
				holder.img_avatar.setErrorImageResId(R.drawable.avatar_system);
				holder.tv_chat_first.setText(entity.getText());
				break;
			case 14:
				holder.tv_chat_name.setText("系统消息");
				holder.img_avatar.setDefaultImageResId(R.drawable.avatar_system);
				holder.img_avatar.setErrorImageResId(R.drawable.avatar_system);
				holder.tv_chat_first.setText(entity.getText());
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private int btn_position;

	/**
	 * Marks the new row as playing and redraws before preparing the clip, so its animation shows
	 * at once. The player is stopped if busy, reset, given the new source and prepared
	 * asynchronously; playback begins in the prepared callback. Any failure, such as a bad path,
	 * falls back to stopplay, which clears the playing row.
	 */
	private void playMusic(String name, int position) {
		try {
			current_playing_position = position;
			this.notifyDataSetChanged();
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			// The proximity listener and wake lock stay held from here until the clip completes or
			// stopplay runs.
			registerSensorListener();
			mMediaPlayer.reset();// 把各项参数恢复到初始状态
			mMediaPlayer.setDataSource(name);
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}

			});
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// When the clip ends on its own, this releases the sensor and wake lock and
					// clears the playing row, so its icon turns static.
					unRegisterSensorListener();
					current_playing_position = -1;
					notifyDataSetChanged();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			stopplay();
		} catch (Exception e) {
			e.printStackTrace();
			stopplay();
		}
	}

	/**
	 * When nothing is playing, the stop call is skipped, but the sensor, the wake lock and the
	 * playing row are still cleared and the list redrawn.
	 */
	private void stopplay() {
		if (mMediaPlayer.isPlaying())
			mMediaPlayer.stop();
		unRegisterSensorListener();
		current_playing_position = -1;
		notifyDataSetChanged();
	}

	/**
	 * Builds a tap handler that logs an analytics event and opens the user management fragment for
	 * this user. The fragment replaces the user container and is added to the back stack. The
	 * constructor's context must be a FragmentActivity; the cast happens at tap time.
	 */
	private OnClickListener getOnClickListener(final String userid) {
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ctx, "family_ClickAvatar");
				Fragment fragment = new V2UserManagerragment();
				Bundle bundle = new Bundle();
				fragment.setArguments(bundle);
				bundle.putString("come", "chat");
				bundle.putString("userid", userid);
				((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().addToBackStack(null)
						.replace(R.id.v2_user_main_container, fragment).commit();
			}
		};
		return listener;
	}

	/**
	 * Public entry for callers outside the adapter to stop playback and clear the playing row.
	 */
	public void notifyStopPlay() {
		stopplay();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A reading equal to the sensor's maximum range means nothing is near, and the audio mode
		// then follows the handset setting. Any closer reading forces in-call mode.
		float range = event.values[0];
		if (range == mSensor.getMaximumRange()) {
			if (JojoConfig.getInstance().isHandsetMode()) {
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			} else {
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

}
