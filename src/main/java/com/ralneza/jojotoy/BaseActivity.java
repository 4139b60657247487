/*
 * Base activity that the app's screens extend. It shares a non-cancellable progress dialog,
 * registration with the application's activity list, a prompt to log in again, family-circle
 * broadcast handling, and switching the long connection on and off across background and
 * foreground. onStop and onStart pair through isActive: onStop clears it only when the top task
 * activity belongs to another package, and the next onStart restarts the family connection if the
 * user is logged in. The receiver is registered in onResume and unregistered in onPause, so family
 * and login events reach only the resumed activity.
 */
package com.ralneza.jojotoy;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ralneza.jojo.v2.fragment.V2FamilyListFragment;
import com.ralneza.jojo.v2.fragment.V2FamilyNoFamilyFragment;
import com.ralneza.jojo.v2.fragment.V2FamilyWaittingFragment;
import com.ralneza.jojo.v2.fragment.V2UserMainActivity;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.OneButtonDialog;
import com.ralneza.jojotoy.customwidget.TwoButtonDialog;
import com.ralneza.jojotoy.family.helper.FamilyConnectHelper;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.LoginResult;
import com.ralneza.jojotoy.util.JojoDBHelper;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseActivity extends FragmentActivity {

	/**
	 * Blocks the screen while the automatic re-login request runs; it is created in onCreate, so
	 * it is null before that.
	 */
	private ProgressDialog dialog;
	/**
	 * Looked up once in onCreate and used by onTouchEvent to hide the keyboard.
	 */
	InputMethodManager inputManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// Registering lets JojoApplication.exit() finish this activity; onDestroy removes it
		// again.
		JojoApplication.getInstance().addActivity(this);

		// Must run before onResume, because the USER_LOGINED branch of the receiver calls
		// isShowing on this dialog.
		initLoginDialog();

		inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JojoApplication.getInstance().removeActivity(this);
	}

	/**
	 * Built once per activity and shown when a USER_LOGINED broadcast arrives.
	 */
	TwoButtonDialog two_dialog_login;

	private void initLoginDialog() {

		// The message says the account has logged in on another device; the buttons read "log in
		// again" and "cancel".
		two_dialog_login = new TwoButtonDialog(BaseActivity.this, "您的账号在别的设备登录");
		two_dialog_login.setCancelable(false);
		two_dialog_login.setCanceledOnTouchOutside(false);
		two_dialog_login.setOkBtnText("重新登录");
		two_dialog_login.setNoBtnText("取消");
		two_dialog_login.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.show();
				// The trailing argument is this click listener itself, not the activity.
				UserLoginHelper_V2.getInstance().autoLogin(
						new UserLoginHelper_V2.IUserLoginCallBack() {
							@Override
							public void onSuccess(
									BaseResult<LoginResult> result) {
								// Both callbacks dismiss the progress dialog first so the screen
								// is not left blocked.
								dialog.dismiss();
								MyToast.show(BaseActivity.this, "登录成功",
										Toast.LENGTH_SHORT);

							}

							// On failure the same logout steps as the cancel button run: stored
							// user name, password and token are set to empty strings, the long
							// connection is stopped and the login screen is opened.
							@Override
							public void onFaile(int errorCode, String msg) {

								dialog.dismiss();
								MyToast.show(BaseActivity.this, "登录失败",
										Toast.LENGTH_SHORT);
								// 清空token
								JojoConfig.getInstance().setUserName("");
								JojoConfig.getInstance().setPassword("");
								UserLoginHelper_V2.getInstance()
										.setUserToken("");
								// 停止长连接
								FamilyConnectHelper.getInstance()
										.stopFamilyConnect();

								// 返回登录界面
								Intent intent = new Intent(BaseActivity.this,
										V2UserMainActivity.class);
								startActivity(intent);

							}

						}, this);

			}
		});

		// Cancel logs the user out locally without trying to log in again.
		two_dialog_login.setNoListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空token
				JojoConfig.getInstance().setUserName("");
				JojoConfig.getInstance().setPassword("");
				UserLoginHelper_V2.getInstance().setUserToken("");
				// 停止长连接
				FamilyConnectHelper.getInstance().stopFamilyConnect();

				// 返回登录界面
				Intent intent = new Intent(BaseActivity.this,
						V2UserMainActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Acts only when the top task activity belongs to another package, i.e. the app as a whole
	 * went to the background; moving between the app's own activities leaves the connection
	 * running.
	 */
	protected void onStop() {
		super.onStop();

		if (!isRunningForeground(this)) // 如果切换到后台，就设置下标志位
		{

			// Messages still in the sending state are updated in the local database before the
			// connection is dropped.
			JojoDBHelper.getInstance().updateAllSendingMessageStatus();

			if (UserLoginHelper_V2.getInstance().isLogined()) {
				FamilyConnectHelper.getInstance().stopFamilyConnect();
			}

			// Cleared so that this activity's next onStart knows it is coming back from the
			// background.
			isActive = false;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// isActive starts true, so the first start of a new activity does not open a connection
		// here.
		if (!isActive)// 由后台切换到前台的步骤
		{
			if (UserLoginHelper_V2.getInstance().isLogined()) {
				FamilyConnectHelper.getInstance().startFamilyConnect();
			}
		}
		isActive = true;
	}

	/**
	 * A per-instance flag, not shared between activities; false means this activity saw the app go
	 * to the background after its last start.
	 */
	private boolean isActive = true;
	/**
	 * Broadcast actions for family-circle and login events, matched by the receiver below.
	 */
	public static final String FAMILY_DISSOLVED = "com.ralneza.jojotoy.family.dissolved";
	public static final String FAMILY_KICKED = "com.ralneza.jojotoy.family.kicked";
	public static final String APPLY_APPROVED = "com.ralneza.jojotoy.family.applyhasbeenapproved";
	public static final String APPLY_DENIED = "com.ralneza.jojotoy.family.applyhasbeendenied";
	public static final String USER_LOGINED = "com.ralneza.jojotoy.userlogined";

	/**
	 * These three actions are not added to the filter in onResume, so this receiver does not get
	 * them.
	 */
	public static final String NEW_FAMILY_MSG_RECEIVED = "com.ralneza.jojotoy.newfamilymsg.received";
	public static final String NEW_FAMILY_MSG_SECCESS = "com.ralneza.jojotoy.newfamilymsg.sendsuccess";
	public static final String NEW_FAMILY_MSG_FAILED = "com.ralneza.jojotoy.newfamilymsg.sendfailed";

	/**
	 * Set true on approval and false on dissolve, kick or denial.
	 */
	private boolean isApplyBeanApproved = false;

	/**
	 * Registered without a handler, so onReceive runs on the main thread and may show dialogs and
	 * commit fragments directly.
	 */
	private BroadcastReceiver FamilyChangedBroadCastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(FAMILY_DISSOLVED)) {
				// Dissolve, kick and denial all clear the cached family info and show a one-button
				// notice that cannot be cancelled; only denial also changes fragments.
				FamilyHelper.getInstance().setFamilyInfo(null);
				isApplyBeanApproved = false;
				final OneButtonDialog dialog = new OneButtonDialog(
						BaseActivity.this, "管理员已经解散家庭圈");
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else if (action.equals(FAMILY_KICKED)) {
				FamilyHelper.getInstance().setFamilyInfo(null);
				isApplyBeanApproved = false;
				final OneButtonDialog dialog = new OneButtonDialog(
						BaseActivity.this, "您已被管理员踢出家庭圈");
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else if (action.equals(APPLY_APPROVED)) {
				isApplyBeanApproved = true;
				// Requires cached family info to be non-null here, because setHasJoinFamily is
				// called on it directly.
				FamilyHelper.getInstance().getFamilyInfo().setHasJoinFamily(1);
				FamilyHelper.getInstance().familyInfo(null, this);// 刷新拥有的家庭信息

				// The list fragment is added only when a fragment tagged "waiting" is currently
				// visible; on any other screen only the toast appears.
				Fragment fg = BaseActivity.this.getSupportFragmentManager()
						.findFragmentByTag("waiting");
				if (fg != null && fg instanceof V2FamilyWaittingFragment
						&& fg.isVisible()) {
					FragmentTransaction ft = BaseActivity.this
							.getSupportFragmentManager().beginTransaction();
					// add, not replace, so the waiting fragment stays in the container beneath the
					// new one.
					ft.add(R.id.v2_user_main_container,
							new V2FamilyListFragment());
					ft.commit();
				}

				MyToast.show(BaseActivity.this, "管理员通过了您的请求", Toast.LENGTH_SHORT);
			} else if (action.equals(APPLY_DENIED)) {
				FamilyHelper.getInstance().setFamilyInfo(null);
				isApplyBeanApproved = false;
				final OneButtonDialog dialog = new OneButtonDialog(
						BaseActivity.this, "您的申请消息被管理员拒绝了");
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The fragment check runs when the user taps OK, not when the broadcast
						// arrives, so the waiting screen must still be visible at that moment.
						Fragment fg = BaseActivity.this
								.getSupportFragmentManager().findFragmentByTag(
										"waiting");
						if (fg != null && fg instanceof V2FamilyWaittingFragment
								&& fg.isVisible()) {
							FragmentTransaction ft = BaseActivity.this
									.getSupportFragmentManager()
									.beginTransaction();
							ft.add(R.id.v2_user_main_container,
									new V2FamilyNoFamilyFragment());
							ft.commit();
						}
					}
				});
				dialog.show();
			} else if (action.equals(USER_LOGINED)) {
				// The connection is stopped at once, and the prompt opens only if it is not
				// already showing, so repeated broadcasts do not stack dialogs.
				FamilyConnectHelper.getInstance().stopFamilyConnect();
				if (!two_dialog_login.isShowing()) {
					two_dialog_login.show();
				}
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Every registerReceiver here must be matched by the unregisterReceiver in onPause;
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter();
		filter.addAction(FAMILY_DISSOLVED);
		filter.addAction(FAMILY_KICKED);
		filter.addAction(USER_LOGINED);
		filter.addAction(APPLY_APPROVED);
		filter.addAction(APPLY_DENIED);

		this.registerReceiver(FamilyChangedBroadCastReceiver, filter);

		IntentFilter netfilter = new IntentFilter();
		netfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		// The analytics session resume here pairs with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		this.unregisterReceiver(FamilyChangedBroadCastReceiver);
		MobclickAgent.onPause(this);
		MyToast.cancel();

	}

	/**
	 * 程序是否处于前台 true 前台 ；false 不在前台
	 */
	public boolean isAppOnForeground() {

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 当前任务栈顶的activity属于本应用时返回 true，否则返回 false
	 */
	private boolean isRunningForeground(Context context) {
		// Reads only the top task and compares the package of its top activity with this app's
		// package; for example, with the launcher on top the packages differ and the result is
		// false.
		ActivityManager am = (ActivityManager) context
				.getSystemService(ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * 获取当前activity name
	 */
	private String getCurentActivity() {
		// Returns the fully qualified class name of the top activity in the top task.
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
		ComponentName cn = runningTaskInfo.topActivity;
		return cn.getClassName();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN hides the keyboard; every event is still passed to super, so the
		// returned value stays the default one.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	public static Context currentContext;
}
