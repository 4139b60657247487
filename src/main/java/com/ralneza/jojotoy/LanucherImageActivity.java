/*
 * Runs the launch screen. On creation it starts background helpers, binds the push service when
 * not yet bound, logs in, and asks the server for the newest app version. The version reply picks
 * the next step: an update dialog (normal or forced), or a delayed route to the login, first-setup
 * or main control screen. Taking an update shows a progress dialog while a background thread
 * streams the APK to external storage and then opens the system installer. The connection, stream
 * and file fields are shared between that thread and closeResource, so cancelling from a dialog
 * closes them under the running download.
 */
package com.ralneza.jojotoy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushManager;
import com.ralneza.jojo.v2.fragment.V2MainToyControlActivity;
import com.ralneza.jojo.v2.fragment.V2UserMainActivity;
import com.ralneza.jojotoy.app.model.newAppInfo;
import com.ralneza.jojo.v2.dialog.MyShareProgressDialog;
import com.ralneza.jojotoy.customwidget.TwoButtonDialog;
import com.ralneza.jojotoy.family.helper.FamilyConnectHelper;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.MessageHelper;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.launch.activity.IsStartSettingJojoActivity;
import com.ralneza.jojotoy.pushmessagereceiver.MyPushMessageReceiver;
import com.ralneza.jojotoy.pushmessagereceiver.Utils;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.helper.UpnpSearchHelper;
import com.brinovel.jojotoy.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * LOGO页面
 */
public class LanucherImageActivity extends BaseActivity {
	/**
	 * Created while the activity is built on the main thread, so the delayed routing runnables run
	 * on the UI thread.
	 */
	public Handler mhandler = new Handler();
	/**
	 * Download connection, streams and target file are kept as fields so closeResource can close
	 * or delete them from the UI thread while the download thread is still using them.
	 */
	FileOutputStream fos;
	BufferedInputStream bis;
	InputStream is;
	File file;
	private HttpURLConnection conn;
	private TwoButtonDialog normalUpdateDialog;
	private TwoButtonDialog forceUpdateDialog;
	private TwoButtonDialog exitUpdateDialog; 
	private MyShareProgressDialog progressDialog;
	WindowManager windowManager;
	WindowManager.LayoutParams lp;
	Display display;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_loading);
		UpnpSearchHelper.initUpnpSearchHelper();
		MessageHelper.getInstance();
		// Starts push work and sets the "product" tag only when the device is not already bound.
		if (!Utils.hasBind(this)) {
			PushManager.startWork(this, 0, "YOUR_BAIDU_PUSH_API_KEY"); 
			List<String> tags = Utils.getTagsList("product");
			PushManager.setTags(this, tags);
		}
		// Login starts before the push token may exist; if it is missing, the listener below runs
		// login() again once the push service reports its bind.
		login();
		FamilyHelper.getInstance().familyInfo(null, this);
		String pushtoken = JojoConfig.getInstance().getPushToken();
		if(pushtoken == null || pushtoken.equals("")) {
			MyPushMessageReceiver.bindListener = new MyPushMessageReceiver.IPushBind() {			
				@Override
				public void onBind(String userID, String channelID) {
					JojoConfig.getInstance().getPushToken();
					login();					
				}
			};
		}
		
		// The version check decides the next screen; every path through it ends in an update
		// dialog, enterMain or an exit.
		get_new_app();
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	/**
	 * 是否是第一次进app
	 */
	private void verifyFristJoin() {
		JojoConfig jConfig = JojoConfig.getInstance();
		String password = JojoConfig.getInstance().getPassword();
		
		// No stored password means no saved account, so the user goes to the login screen and the
		// first-launch flag is left untouched.
		if(password == null || password.equals("")) {
			Intent intent_login = new Intent(this, V2UserMainActivity.class);
			startActivity(intent_login);
			finish();
		} else {
			// A "true" first-launch flag sends the user to the setup screen, otherwise straight to
			// main control.
			if (jConfig.getIsFirst().equals("true")) {
				Intent intent = new Intent(this, IsStartSettingJojoActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(this, V2MainToyControlActivity.class);
				startActivity(intent);
				finish();
			}
			
			// Cleared after either route is started, so only the very first launch with a saved
			// password reaches the setup screen.
			jConfig.setIsFirst("false");
		}		
	}
	
	private void AutoLogin() {
		UserLoginHelper_V2.getInstance().autoLogin(null, this);
	}

	
	private void login() {
		UserLoginHelper_V2.getInstance().unjoinProjectUserDeviceInfo(null, this);
		AutoLogin();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the launcher at once; the method still returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			
		}
		return false;
	}
	
	/**
	 * 检测最新版本
	 */
	private void get_new_app() {
		FamilyHelper.getInstance().get_new_app(new FamilyHelper.IBaseCallBack<newAppInfo>() {
			
			@Override
			public void onSuccess(BaseResult<newAppInfo> result) {
				if(result.getData() != null) {
					String tempVersion = result.getData().getVersion();
					String[] oldstr = getVersionName().split("\\.");
					String []newstr = tempVersion.split("\\.");
					// Compares the first three dot-separated parts as integers, most significant
					// first; the first differing part decides. Example: installed 1.2.3 and server
					// 1.3.0 tie at i=0, then 3 > 2 at i=1 shows an update dialog; server 1.1.9
					// gives 1 < 2 at i=1 and enters main. Both strings are expected to have at
					// least three numeric parts.
					for(int i = 0; i < 3; i++) {
						if(Integer.valueOf(newstr[i]) > Integer.valueOf(oldstr[i])) {
							//更新
							Log.i("更新===");
							// The server flag counts as forced when its text ends with "1".
							if(result.getData().getForced_update().endsWith("1")) {
								initForceUpdateDialog( "检测到新版本" + tempVersion + "\n您需要更新才能继续使用\n是否更新？", result.getData().getLink());
							} else {
								initNormalUpdateDialog( "检测到新版本" + tempVersion + "\n是否更新？", result.getData().getLink());
							}
							return;
						} else if(Integer.valueOf(newstr[i]) < Integer.valueOf(oldstr[i])) {
							//不更新
							enterMain();
							Log.i("不更新==");
							return;
						}
						
						// Reached only when all three parts were equal, i.e. the installed version
						// is current.
						if(i == 2) {
							Log.i("不更新");
							enterMain();
						}
					}
				} else {
					//不更新
					enterMain();
				}
			}
			
			@Override
			public void onFailure(int errorcode) {
				//不更新
				enterMain();
			}
		}, this);
	}
	
	private void enterMain() {
		// Keeps the splash up for 3 s; if the push token is still empty by then, waits 2 s more
		// before routing, then routes either way.
		mhandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				String pushToken = JojoConfig.getInstance().getPushToken();
				if(pushToken == null || pushToken.equals("")) {
					mhandler.postDelayed(new Runnable() {				
						@Override
						public void run() {
							verifyFristJoin();
						}
					}, 2000);
				} else {
					verifyFristJoin();
				}
				
			}
		}, 3000);
	}
	
	/**
	 * 获取当前版本的版本号
	 * @return
	 */
	private String getVersionName() {
		// Returns null if the package lookup fails.
		String versionName = null;
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	
    public File getFileFromServer(String path, final MyShareProgressDialog dialog) throws Exception{  
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的  
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取输入流  
            is = conn.getInputStream();
            //目标文件 
            file = new File(Environment.getExternalStorageDirectory(), "jojotoy.apk");
            fos = new FileOutputStream(file);  
            bis = new BufferedInputStream(is);  
            byte[] buffer = new byte[8192];
            int len ;
            int total=0;     
            
            while((len =bis.read(buffer))!=-1){  
                fos.write(buffer, 0, len);
                total+= len;
                //获取当前下载量  
				final float temp = (float) Float.valueOf(total)/Float.valueOf(conn.getContentLength());
				final int progress = (int) (temp*100);
                // This loop runs on the download thread, so each dialog update is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						dialog.setProgress(progress);
					}
				});
            }  
            // The installer is launched, and the activity finished, before the streams are closed.
            dialog.dismiss();
            installApk(file);
            //关闭流  
            fos.close();
            bis.close();
            is.close();
            
        }  
        else{  
            return null;  
        }  
      return file;  
    }
    

	/**
	 * Disconnects and closes whatever download objects exist and deletes the partial file; closing
	 * them under a running read makes the download thread throw, which downLoadApk catches. An
	 * IOException here stops the remaining closes.
	 */
	private void closeResource() {
		try {
			 if(conn!=null) {
	            	conn.disconnect(); 
	            }
	            if(fos!=null) {
	            	fos.close();
	            }
	            if(bis!=null) {
	            	bis.close();	
	            }
	            if(is!=null) {
	            	is.close();
	            }
	            
	            if(file!=null) {
	            	file.delete();
	            }
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Optional update: the accept button starts a non-forced download, and the other button goes
	 * on to the normal route.
	 */
	private void initNormalUpdateDialog(String msg, final String url) {
		normalUpdateDialog = new TwoButtonDialog(this, msg);
		normalUpdateDialog.setCancelable(false);
		normalUpdateDialog.setCanceledOnTouchOutside(false);
		normalUpdateDialog.setOk_tx_color("#ff80CD1C");
		normalUpdateDialog.setNo_tx_color("#ff888888");
		normalUpdateDialog.setOkBtnText("更新");
		normalUpdateDialog.setNoBtnText("暂不升级");
		normalUpdateDialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downLoadApk(url, false);
			}	 
		});
		normalUpdateDialog.setNoListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterMain();
			}
		});
		
		normalUpdateDialog.show();
	}
	
	/**
	 * Forced update: the dialog cannot be cancelled, so the user either downloads or goes through
	 * the exit confirmation.
	 */
	private void initForceUpdateDialog(String msg, final String url) {
		forceUpdateDialog = new TwoButtonDialog(this, msg);
		forceUpdateDialog.setCancelable(false);
		forceUpdateDialog.setCanceledOnTouchOutside(false);
		forceUpdateDialog.setOk_tx_color("#ff80CD1C");
		forceUpdateDialog.setNo_tx_color("#ff888888");
		forceUpdateDialog.setOkBtnText("更新");
		forceUpdateDialog.setNoBtnText("退出");
		forceUpdateDialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 下载进行中时不重复下载
				if(progressDialog == null || !progressDialog.isShowing()) {
					downLoadApk(url, true);
				}				
			}	 
		});
		forceUpdateDialog.setNoListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reuses an exit dialog that was already built, keeping the force flag it was
				// built with.
				if(exitUpdateDialog != null) {
					exitUpdateDialog.show();
				} else {
					initExitUpdateDialog("确定要退出吗？", true);
				}
			}
		});
		
		forceUpdateDialog.show();
	}
	
	/**
	 * Confirming with isForce closes the download, stops the family connection when a user token
	 * exists, and exits the app; without isForce it only closes the download.
	 */
	private void initExitUpdateDialog(String msg, final boolean isForce) {
		exitUpdateDialog = new TwoButtonDialog(this, msg);
		exitUpdateDialog.setCancelable(false);
		exitUpdateDialog.setCanceledOnTouchOutside(false);
		exitUpdateDialog.setOk_tx_color("#ff80CD1C");
		exitUpdateDialog.setNo_tx_color("#ff888888");
		exitUpdateDialog.setOkBtnText("确定");
		exitUpdateDialog.setNoBtnText("取消");
		exitUpdateDialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 if(isForce) {
					 closeResource();
					 if(!UserLoginHelper_V2.getInstance().getUserToken().equals("")) {
							FamilyConnectHelper.getInstance().stopFamilyConnect();
					 }
					 
					 JojoApplication.getInstance().exit();
				 } else {
					 closeResource(); // the download thread then fails and enters main
				 }
			}	 
		});
		exitUpdateDialog.setNoListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling reopens the forced dialog only when forced and no download progress
				// is showing, so the user is never left with no dialog.
				if(isForce && (progressDialog == null || !progressDialog.isShowing())) {
					forceUpdateDialog.show();
				}
			}
		});
		
		exitUpdateDialog.show();
	}
	
	/**
	 * The progress dialog's cancel button opens the exit confirmation with the same force flag as
	 * the download.
	 */
	private void initProgressDialog( final boolean isforce) {
	
		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		progressDialog = new MyShareProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setGravity(Gravity.BOTTOM);
		progressDialog.setStr_tips("下载中...");
		progressDialog.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initExitUpdateDialog("确定要终止下载吗？", isforce);
			}
		});
	}
	
	
	/**
	 * The width is applied after show(), stretching the dialog to the full display width.
	 */
	private void showShareProgressDialog() {
		progressDialog.show();
		lp = progressDialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		progressDialog.getWindow().setAttributes(lp);
	}
	
	
	/*
	 *          以下是涉及下载新版本的方法 
	 */
	
	/**
	 * 显示版本更新对话框
	 */
	protected void showUpdataDialog(final String url, String  description) { 
		// System-dialog variant of the optional update: confirming starts a non-forced download,
		// cancelling goes to the normal route.
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		builer.setMessage(description);
		// 当点确定按钮时从服务器上下载 新的apk 然后安装
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 下载新版本
				downLoadApk(url, false);
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss();
				enterMain();
			}
		});
		AlertDialog dialog = builer.create();
		 dialog.show();
	}
	
	/**
	 * 从服务器中下载 apk
	 */
	protected void downLoadApk(final String url,  final boolean isforce) { 
		// The progress dialog is built and shown on the UI thread before the thread starts,
		// because getFileFromServer writes progress into it.
		initProgressDialog(isforce);
		showShareProgressDialog();
		new Thread(){
        	@Override
        	public void run() { 
        		try {
					getFileFromServer(url, progressDialog);
					
        		} catch (Exception e) {
        			// Any failure, including the one caused by closeResource during a cancel,
        			// dismisses the progress and then exits the app for a forced update or
        			// continues to the normal route otherwise.
        			e.printStackTrace();
        			progressDialog.dismiss();
        			if(isforce) {
        				JojoApplication.getInstance().exit();
        			} else {
        				enterMain();
        			}
				}
        	}
        }.start();
	}


	
	/**
	 * 安装apk
	 */
	private void installApk(File file) {
		// Opens the downloaded file with the APK MIME type so the system installer handles it,
		// then finishes the launcher.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}


	
	
}
