/*
 * Lets the user pick a role title and type a verification message to apply to join a family
 * circle, optionally setting a custom avatar afterwards. The familyName, familyID and isqr
 * arguments are read when the view is created. Tapping a role row or radio button fills the title
 * field, and the OK button sends the title and message through FamilyHelper.applyJoinFamily. On
 * success the family info is fetched; if the fifth role is checked, test.png from the avatar cache
 * folder is uploaded and set as the user header, otherwise the activity finishes. Choosing the
 * fifth role opens FamilyJoinDialog, whose items start the camera or the avatar activity.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneza.jojo.v2.customwidget.RoundAngleImageView;
import com.ralneza.jojo.v2.dialog.FamilyJoinDialog;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget.OnLeftButtonClickListener;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.FamilyHelper.IBaseCallBack;
import com.ralneza.jojotoy.family.model.ApplyJoinResult;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.ralneza.jojotoy.family.model.UpLoadFileResult;
import com.ralneza.jojotoy.util.BitmapUtil;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 加入家庭圈完善资料
 */
public class V2FamilyJoinSelectRoleFragment extends Fragment implements OnClickListener {

	private MyLanucherTitleViewWidget v2_family_title;

	private TextView v2_tv_simple, v2_tv_jojo_name;

	private RoundAngleImageView v2_img_avatar_other;

	private View v2_view_role_1, v2_view_role_2, v2_view_role_3,
			v2_view_role_4, v2_view_role_5;

	private RadioButton v2_ckb_role_1, v2_ckb_role_2, v2_ckb_role_3,
			v2_ckb_role_4, v2_ckb_role_5;

	private EditText v2_et_user_name, v2_et_family_name;

	private Button v2_btn_ok;

	/**
	 * Family name shown in the header line; familyID identifies the circle in the join request.
	 */
	private String familyName;
	private String familyID;
	/**
	 * When non-null and non-empty, a successful join also logs an analytics event.
	 */
	private String isqr;
	/**
	 * Blocking progress dialog shown during the join and avatar upload requests; only the request
	 * callbacks dismiss it.
	 */
	private ProgressDialog dialog;
	private FamilyJoinDialog joinDialog;

	/**
	 * Set in onPause so that onResume reloads the avatar preview only after the fragment comes
	 * back from another screen, not on its first display.
	 */
	private boolean isRestart = false;

	/**
	 * Avatar upload callbacks post their UI work through this handler rather than touching views
	 * directly.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.v2_family_fragment_select_role, container, false);
		// getArguments() must be non-null here or this line throws; missing keys just leave the
		// fields null.
		familyName = getArguments().getString("familyName");
		familyID = getArguments().getString("familyID");
		isqr = getArguments().getString("isqr");
		initTitleView(view);
		initView(view);
		initDialog();
		dialog = new ProgressDialog(getActivity());
		// Not cancelable by back or by an outside tap, so the user cannot leave mid-request with
		// the dialog gone.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("Loading...");
		return view;
	}

	private void initTitleView(View view) {
		v2_family_title = (MyLanucherTitleViewWidget) view
				.findViewById(R.id.v2_family_title);
		v2_family_title.setTitleBackGround(R.drawable.bg_titlebar);
		v2_family_title.setTitleTextColor("#7f000000");
		v2_family_title.SetTitleText("完善家庭圈资料");
		v2_family_title.SetLeftButton(R.drawable.btn_back,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick(View arg0) {
						// With an empty back stack the hosting activity is finished; the stack is
						// then popped through the entry named "scan" and popped once more.
						if (getActivity().getSupportFragmentManager()
								.getBackStackEntryCount() == 0) {
							getActivity().finish();
						}
						getActivity().getSupportFragmentManager()
								.popBackStack("scan",
										FragmentManager.POP_BACK_STACK_INCLUSIVE);
						getActivity().getSupportFragmentManager()
								.popBackStack();
					}
				});
	}

	private void initView(View view) {
		v2_tv_jojo_name = (TextView) view.findViewById(R.id.v2_tv_jojo_name);
		v2_tv_simple = (TextView) view.findViewById(R.id.v2_tv_simple);
		v2_tv_simple.setText("验证信息");
		v2_tv_jojo_name.setText("申请加入 " + familyName);
		v2_img_avatar_other = (RoundAngleImageView) view
				.findViewById(R.id.v2_img_avatar_other);

		v2_view_role_1 = view.findViewById(R.id.v2_view_role_1);
		v2_view_role_2 = view.findViewById(R.id.v2_view_role_2);
		v2_view_role_3 = view.findViewById(R.id.v2_view_role_3);
		v2_view_role_4 = view.findViewById(R.id.v2_view_role_4);
		v2_view_role_5 = view.findViewById(R.id.v2_view_role_5);
		v2_view_role_1.setOnClickListener(this);
		v2_view_role_2.setOnClickListener(this);
		v2_view_role_3.setOnClickListener(this);
		v2_view_role_4.setOnClickListener(this);
		v2_view_role_5.setOnClickListener(this);

		v2_ckb_role_1 = (RadioButton) view.findViewById(R.id.v2_ckb_role_1);
		v2_ckb_role_2 = (RadioButton) view.findViewById(R.id.v2_ckb_role_2);
		v2_ckb_role_3 = (RadioButton) view.findViewById(R.id.v2_ckb_role_3);
		v2_ckb_role_4 = (RadioButton) view.findViewById(R.id.v2_ckb_role_4);
		v2_ckb_role_5 = (RadioButton) view.findViewById(R.id.v2_ckb_role_5);
		v2_ckb_role_1.setOnClickListener(this);
		v2_ckb_role_2.setOnClickListener(this);
		v2_ckb_role_3.setOnClickListener(this);
		v2_ckb_role_4.setOnClickListener(this);
		v2_ckb_role_5.setOnClickListener(this);

		// Role 1 starts checked and the title field below starts with its preset, so applying
		// without tapping any role sends the role 1 title.
		v2_ckb_role_1.setChecked(true);
		v2_ckb_role_1.setChecked(true);
		v2_ckb_role_2.setChecked(false);
		v2_ckb_role_3.setChecked(false);
		v2_ckb_role_4.setChecked(false);
		v2_ckb_role_5.setChecked(false);

		v2_et_user_name = (EditText) view.findViewById(R.id.v2_et_user_name);
		v2_et_family_name = (EditText) view
				.findViewById(R.id.v2_et_family_name);

		// The text typed in this field is sent unchanged as the verification content.
		v2_et_family_name.setHint("我是...");
		v2_et_user_name.setText("爸爸");

		v2_btn_ok = (Button) view.findViewById(R.id.v2_btn_ok);
		v2_btn_ok.setText("申请加入");
		v2_btn_ok.setOnClickListener(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		isRestart = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows test.png from the avatar cache folder as a preview; Drawable.createFromPath
		// returns null if the file is missing or unreadable, which clears the background.
		if (isRestart) {
			String path = getAvatarCachePath() + "/test.png";
			v2_img_avatar_other.setBackgroundDrawable(Drawable
					.createFromPath(path));
		}
	}

	/**
	 * 家庭成员称呼
	 * 
	 * @return
	 */
	private String getSelectRole() {
		// Whatever is in the title field, trimmed; an empty field yields "" and is sent without
		// any check.
		return v2_et_user_name.getText().toString().trim();
	}

	/**
	 * 加入家庭圈
	 */
	private void applyJoinFamily(String currentSelectRole, String verifyContent) {
		// The dialog is dismissed as soon as the join call answers, before the follow-up family
		// info request.
		dialog.show();
		FamilyHelper.getInstance().applyJoinFamily(familyID,
				currentSelectRole, verifyContent,
				new IBaseCallBack<ApplyJoinResult>() {

					@Override
					public void onSuccess(BaseResult<ApplyJoinResult> result) {
						dialog.dismiss();
						FamilyHelper.getInstance().familyInfo(
								new IBaseCallBack<FamilyInfoResult>() {

									@Override
									public void onSuccess(
											BaseResult<FamilyInfoResult> result) {
										if (isqr != null && !isqr.equals("")) {
											MobclickAgent.onEvent(
													getActivity(),
													"family_Join_S");
										}
										// Only the fifth, custom role leads to the avatar upload,
										// which finishes the activity itself when it completes.
										if (v2_ckb_role_5.isChecked()) {
											MobclickAgent
													.onEvent(
															getActivity(),
															"family_Setup_CustomAvatar");
											updateAvatar(getAvatarCachePath()
													+ "/test.png");
										} else {
											getActivity().finish();
										}

									}

									@Override
									public void onFailure(int errorcode) {

									}
								}, V2FamilyJoinSelectRoleFragment.this);
					}

					@Override
					public void onFailure(int errorcode) {
						dialog.dismiss();
						switch (errorcode) {
						// 414 has its own toast saying the family circle number does not exist;
						// every other code falls through to the shared network messages.
						case 414:
							MyToast.show(getActivity(),
									"您所申请的家庭圈编号不存在，请核对后重新申请！",
									Toast.LENGTH_SHORT);
							break;

						default:
							handleNetWorkError(errorcode);
							break;
						}
					}
				}, this);
	}

	/**
	 * 根据错误码处理相应的错误提示
	 * 
	 * @param errorcode
	 */
	private void handleNetWorkError(int errorcode) {
		// Maps codes to toasts: -1002, 500 and 503 share the network fault message, -1001 means
		// timeout, -1000 means no network; any other code shows nothing.
		switch (errorcode) {
		case -1002:
			MyToast.show(getActivity(), "网络出现故障，请稍后再试",
					Toast.LENGTH_SHORT);
			break;
		case -1001:
			MyToast.show(getActivity(), "访问超时，请稍后再试", Toast.LENGTH_SHORT);
			break;
		case -1000:
			MyToast.show(getActivity(), "当前没有可用的网络", Toast.LENGTH_SHORT);
			break;
		case 500:
		case 503:
			MyToast.show(getActivity(), "网络出现故障，请稍后再试",
					Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}

	}

	private void initDialog() {
		// Item 1 takes a photo, item 2 opens the avatar activity, and cancel returns the selection
		// to role 1.
		joinDialog = new FamilyJoinDialog(getActivity());
		joinDialog.setItem_1_ClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 拍照后的结果以files Uri的方式返回到onActicityResult,此时一定要注意requestCode=1
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera is asked to write the full image to photo.png, which onActivityResult
				// reads back when the result carries no bitmap.
				Uri uri = Uri
						.fromFile(new File(getAvatarCachePath() + "/photo.png"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 1);
			}
		});

		joinDialog.setItem_2_ClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Started without a result request, so onActivityResult is not involved; onResume
				// reloads the preview when the fragment returns.
				Intent intent = new Intent(getActivity(),
						V2UserAvatarActivity.class);
				intent.putExtra("flag", "scanlist");
				intent.putExtra("isupload", false);
				startActivity(intent);
			}
		});

		joinDialog.setOnCancelClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancelling the custom choice restores the initial state: role 1 checked and its
				// preset title.
				v2_ckb_role_1.setChecked(true);
				v2_ckb_role_2.setChecked(false);
				v2_ckb_role_3.setChecked(false);
				v2_ckb_role_4.setChecked(false);
				v2_ckb_role_5.setChecked(false);
				v2_et_user_name.setText("爸爸");
			}
		});

	}

	// 处理拍照返回的结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked; any OK result is handled. If the result carries a "data"
		// bitmap, that bitmap is passed on directly.
		if (resultCode == getActivity().RESULT_OK && data != null
				&& data.getExtras() != null && data.getExtras().get("data") != null) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data"); // 未裁剪的图片
			Intent intent = new Intent(getActivity(),
					V2UserAvatarActivity.class);
			intent.putExtra("photo", bitmap);
			intent.putExtra("flag", "takephoto");
			intent.putExtra("isupload", false);
			startActivity(intent);
			bitmap.recycle();
		} else if (resultCode == getActivity().RESULT_OK) {
			// Otherwise photo.png is decoded at up to half the screen size, e.g. 540x960 on a
			// 1080x1920 display; only when this succeeds is the file path passed on, and the
			// decoded bitmap itself is not sent.
			int width = getActivity().getWindowManager().getDefaultDisplay()
					.getWidth();
			int hight = getActivity().getWindowManager().getDefaultDisplay()
					.getHeight();
			Bitmap bitma = BitmapUtil.getBitmapFromFile(new File(
					getAvatarCachePath() + "/photo.png"), width / 2, hight / 2);
			if (bitma != null) {
				Intent intent = new Intent(getActivity(),
						V2UserAvatarActivity.class);
				intent.putExtra("path", getAvatarCachePath() + "/photo.png");
				intent.putExtra("flag", "takephoto");
				intent.putExtra("isupload", false);
				startActivity(intent);
			}
		}

	}

	/**
	 * 获取头像缓存路径
	 * 
	 * @return
	 */
	public String getAvatarCachePath() {
		// mkdir creates only one level at a time, so ralneza, then jojotoy, then avatar are created
		// in that order. Each folder must exist before its child can be made.
		String companypath = Environment.getExternalStorageDirectory()
				.getPath() + "/ralneza";
		File com = new File(companypath);
		if (!com.exists()) {
			com.mkdir();
		}

		String apppath = companypath + "/jojotoy";
		File appfile = new File(apppath);
		if (!appfile.exists()) {
			appfile.mkdir();
		}
		String voicefolderpath = apppath + "/avatar";
		File voicefolder = new File(voicefolderpath);
		if (!voicefolder.exists()) {
			voicefolder.mkdir();
		}
		// The path is returned whether or not the folders could be created; callers append
		// test.png or photo.png to it.
		return voicefolderpath;
	}

	/**
	 * 更新头像
	 * 
	 * @param filepath
	 */
	private void updateAvatar(String filepath) {
		// Two chained calls: the file upload returns a URL, which is then sent to
		// updateUserHeader.
		dialog.show();
		FamilyHelper.getInstance().imgFileUpLoad(filepath,
				new IBaseCallBack<UpLoadFileResult>() {

					@Override
					public void onSuccess(BaseResult<UpLoadFileResult> result) {
						// The URL from the upload result becomes the user's new header image.
						FamilyHelper.getInstance().updateUserHeader(
								result.getData().getUrl(),
								new IBaseCallBack<Object>() {

									@Override
									public void onSuccess(
											BaseResult<Object> result) {
										// Success logs the custom avatar analytics event, then
										// dismisses the dialog and finishes the activity.
										handler.post(new Runnable() {

											@Override
											public void run() {
												MobclickAgent
														.onEvent(
																getActivity(),
																"family_Setup_CustomAvatar_S");
												dialog.dismiss();
												getActivity().finish();
											}
										});
									}

									@Override
									public void onFailure(int errorcode) {
										// Both failure paths show the same toast and still finish
										// the activity, so the join is kept even when the avatar
										// is not set.
										handler.post(new Runnable() {

											@Override
											public void run() {
												dialog.dismiss();
												MyToast.show(getActivity(),
														"上传头像失败",
														Toast.LENGTH_SHORT);
												getActivity().finish();
											}
										});
									}
								}, this);
					}

					@Override
					public void onFailure(int errorcode) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
								MyToast.show(getActivity(), "上传头像失败",
										Toast.LENGTH_SHORT);
								getActivity().finish();
							}
						});
					}
				}, this);
	}

	@Override
	public void onClick(View view) {
		// The five radio buttons are made mutually exclusive here by hand: each case checks one
		// and clears the other four.
		switch (view.getId()) {
		case R.id.v2_btn_ok:
			// The title is trimmed by getSelectRole but the verification text is sent as typed.
			String currentSelectRole = getSelectRole();
			String verifyContent = v2_et_family_name.getText().toString();
			applyJoinFamily(currentSelectRole, verifyContent);
			break;
		case R.id.v2_view_role_1:
		case R.id.v2_ckb_role_1:
			v2_ckb_role_1.setChecked(true);
			v2_ckb_role_2.setChecked(false);
			v2_ckb_role_3.setChecked(false);
			v2_ckb_role_4.setChecked(false);
			v2_ckb_role_5.setChecked(false);
			// Roles 1 to 4 write fixed titles into the title field, replacing anything the user
			// typed.
			v2_et_user_name.setText("爸爸");
			break;
		case R.id.v2_view_role_2:
		case R.id.v2_ckb_role_2:
			v2_ckb_role_2.setChecked(true);
			v2_ckb_role_1.setChecked(false);
			v2_ckb_role_3.setChecked(false);
			v2_ckb_role_4.setChecked(false);
			v2_ckb_role_5.setChecked(false);
			v2_et_user_name.setText("妈妈");
			break;
		case R.id.v2_view_role_3:
		case R.id.v2_ckb_role_3:
			v2_ckb_role_3.setChecked(true);
			v2_ckb_role_1.setChecked(false);
			v2_ckb_role_2.setChecked(false);
			v2_ckb_role_4.setChecked(false);
			v2_ckb_role_5.setChecked(false);
			v2_et_user_name.setText("爷爷");
			break;
		case R.id.v2_view_role_4:
		case R.id.v2_ckb_role_4:
			v2_ckb_role_4.setChecked(true);
			v2_ckb_role_1.setChecked(false);
			v2_ckb_role_2.setChecked(false);
			v2_ckb_role_3.setChecked(false);
			v2_ckb_role_5.setChecked(false);
			v2_et_user_name.setText("奶奶");
			break;
		case R.id.v2_view_role_5:
		case R.id.v2_ckb_role_5:
			v2_ckb_role_5.setChecked(true);
			v2_ckb_role_1.setChecked(false);
			v2_ckb_role_2.setChecked(false);
			v2_ckb_role_3.setChecked(false);
			v2_ckb_role_4.setChecked(false);
			// Role 5 leaves the title field as it was and opens the avatar choice dialog instead.
			joinDialog.show();
			break;
		default:
			break;
		}

	}

}
