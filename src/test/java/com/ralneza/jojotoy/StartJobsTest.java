/*
 * Drives the app from StartActivity under Robolectric and checks where each start leads: the login
 * guide without an account; a cloud login, then the setup guide or main screen, with one; the
 * optional and forced update dialogs; and token renewal plus the logged-in-elsewhere dialog. Each
 * test advances the main looper through AppRun.idle or until and reads started activities from the
 * application shadow. It talks to the cloud directly through http to register accounts and check
 * tokens. Dialogs are found only by the exact text in their tx_dialog_message view.
 */
package com.ralneza.jojotoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.brinovel.jojotoy.R;
import com.ralneza.jojo.v2.fragment.V2MainToyControlActivity;
import com.ralneza.jojo.v2.fragment.V2UserLoginGuidFragment;
import com.ralneza.jojo.v2.fragment.V2UserMainActivity;
import com.ralneza.jojotoy.base.FamilyBaseUrl;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.launch.activity.IsStartSettingJojoActivity;

import standin.CloudStandIn;

/** Start and routing, app update, session (BaseActivity): from StartActivity against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/** Fresh stand-ins, phone on Wi-Fi, no stored account, first run. */
	@Before
	public void fresh() throws Exception {
		// Retries AppRun.standIns once a second while it throws BindException: attempts run for i
		// = 0 to 60, so the failure at i = 60 is rethrown after about a minute. Any other
		// exception ends the loop at once.
		for (int i = 0;; i++) { // other test JVMs on this machine may hold the toy's port for a while
			try {
				AppRun.standIns();
				break;
			} catch (java.net.BindException e) {
				if (i == 60) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
		AppRun.wifi("HomeWiFi");
		JojoConfig c = JojoConfig.getInstance();
		// Empty credentials plus isFirst "true" give a first run with no stored account; tests
		// that need an account set their own values after this.
		c.setUserName("");
		c.setPassword("");
		c.setIsFirst("true");
		// The token lives in a shared getInstance object, so it is cleared too; otherwise a
		// session from an earlier test in the same JVM would carry over.
		UserLoginHelper_V2.getInstance().setUserToken("");
	}

	/** The user opens the app: StartActivity, then the splash. */
	public static LanucherImageActivity start() {
		AppRun.show(Robolectric.buildActivity(StartActivity.class).setup().get());
		// Returns the splash, allowing AppRun.next 1000 ms to see it started; callers then wait on
		// whatever the splash starts.
		return AppRun.next(LanucherImageActivity.class, 1000);
	}

	/** A phone account registered on the cloud (code requested, then doRegister). */
	public static void account(String phone, String password) throws Exception {
		// No form is passed, so this is a GET. The code the cloud made for this phone is then read
		// back through CloudStandIn.get().code and sent with doRegister.
		http(FamilyBaseUrl.getRegisterVerificationCode("phone", phone), null);
		http("https://usercenter.toyvendor.example/auth/doRegister", "registerType=phone&registerKey=" + phone
				+ "&password=" + password + "&verificationCode=" + CloudStandIn.get().code(phone));
	}

	/**
	 * Sends form as a UTF-8 body when it is non-null (setDoOutput turns the request into a POST),
	 * otherwise GETs, and returns the whole response body decoded as UTF-8. For an error status,
	 * getInputStream throws, so the test fails there.
	 */
	static String http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			OutputStream o = c.getOutputStream();
			o.write(form.getBytes("UTF-8"));
			o.close();
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Runs the looper until c holds (at most ms). */
	public static void until(BooleanSupplier c, long ms) {
		// Checks c before each 100 ms step, so time runs to ms rounded up to 100. For example, ms
		// = 250 idles at t = 0, 100 and 200, 300 ms in all, while ms = 0 only checks. The assert
		// re-evaluates c, so a condition met on the last step still passes.
		for (long t = 0; t < ms && !c.getAsBoolean(); t += 100) {
			AppRun.idle(100);
		}
		assertTrue("condition not reached in " + ms + " ms", c.getAsBoolean());
	}

	/**
	 * Waits until the latest dialog is showing and its message text equals text exactly, then
	 * returns it. Only ShadowDialog.getLatestDialog is looked at, so an older dialog still on
	 * screen never matches.
	 */
	static Dialog dialog(String text, long ms) {
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tx_dialog_message) != null
				&& text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tx_dialog_message)).getText()
						.toString()), ms);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void withoutAccountTheStartOpensTheLoginGuide() {
		start();
		V2UserMainActivity login = AppRun.next(V2UserMainActivity.class, 8000);
		assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.v2_user_main_container)
				instanceof V2UserLoginGuidFragment);
		// PushManager.startWork creates channelId and broadcasts it to the app's receivers; the
		// app must have stored that same id as its push token.
		assertEquals(PushManager.channelId, JojoConfig.getInstance().getPushToken());
	}

	@Test
	public void withAccountTheStartLogsInAndOpensTheSetupGuideThenTheMainScreen() throws Exception {
		// The account is registered on the cloud and the same credentials are stored locally, so
		// the start logs in instead of showing the login guide.
		account("13800000001", "secret1");
		JojoConfig.getInstance().setUserName("13800000001");
		JojoConfig.getInstance().setPassword("secret1");
		start();
		AppRun.next(IsStartSettingJojoActivity.class, 8000);
		String token = JojoConfig.getInstance().getAuthToken();
		// The cloud must accept the token the login stored: updateAuthTokenExpireTime answers with
		// JSON containing status 200.
		assertTrue(http("https://jojoclouds.toyvendor.example/rest/auth/updateAuthTokenExpireTime",
				"authToken=" + token).contains("\"status\":200"));
		// isFirst now reads "false", so the second start below goes to the main control screen
		// instead of the setup guide.
		assertEquals("false", JojoConfig.getInstance().getIsFirst());

		start();
		until(() -> {
			// peekNextStartedActivity leaves the intent queued, so polling it repeatedly loses
			// nothing.
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(V2MainToyControlActivity.class.getName());
		}, 8000);
	}

	@Test
	public void optionalUpdateDownloadsTheApkAndOpensTheInstaller() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Passing false gives the optional case; the forced test passes true and expects a message
		// with an extra line.
		CloudStandIn.get().setAppVersion("1.0.1", false);
		start();
		dialog("检测到新版本1.0.1\n是否更新？", 5000).findViewById(R.id.btn_ok).performClick();
		until(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && Intent.ACTION_VIEW.equals(i.getAction());
		}, 8000);
		// getNextStartedActivity removes the installer intent that peek only looked at.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file behind the installer intent must be exactly 65536 bytes, so a partial download
		// fails here.
		assertEquals(65536, new File(install.getData().getPath()).length());
	}

	@Test
	public void forcedUpdateExitBeforeAnyDownloadClosesTheApp() {
		CloudStandIn.get().setAppVersion("2.0.0", true);
		LanucherImageActivity splash = start();
		// Declining the forced update opens the exit confirmation; declining that returns to the
		// update dialog, which the next two lines go through again.
		dialog("检测到新版本2.0.0\n您需要更新才能继续使用\n是否更新？", 5000).findViewById(R.id.btn_no).performClick();
		dialog("确定要退出吗？", 1000).findViewById(R.id.btn_no).performClick(); // 取消: back to the update
		dialog("检测到新版本2.0.0\n您需要更新才能继续使用\n是否更新？", 1000).findViewById(R.id.btn_no).performClick();
		dialog("确定要退出吗？", 1000).findViewById(R.id.btn_ok).performClick();
		// Confirming the exit finishes the splash.
		assertTrue(splash.isFinishing());
		AppRun.idle(6000);
		// After six more seconds of looper time, nothing may have been started, so the app did not
		// go on past the forced update.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void sessionRenewsAnExpiredTokenAndLogsOutWhenLoggedInElsewhere() throws Exception {
		account("13800000002", "secret2");
		JojoConfig.getInstance().setUserName("13800000002");
		JojoConfig.getInstance().setPassword("secret2");
		start();
		IsStartSettingJojoActivity guide = AppRun.next(IsStartSettingJojoActivity.class, 8000);
		String token = JojoConfig.getInstance().getAuthToken();
		// Logging out on the cloud directly invalidates the app's token without the app being
		// told.
		http("https://jojoclouds.toyvendor.example/rest/auth/doLogout", "authToken=" + token);
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES); // the keep-alive finds the token gone
		// The app's stored token must change within 5 s, and the new one must then be accepted by
		// the cloud.
		until(() -> !JojoConfig.getInstance().getAuthToken().equals(token), 5000);
		assertTrue(http("https://jojoclouds.toyvendor.example/rest/auth/updateAuthTokenExpireTime",
				"authToken=" + JojoConfig.getInstance().getAuthToken()).contains("\"status\":200"));

		// Broadcasting USER_LOGINED on the open guide makes it show the logged-in-elsewhere
		// dialog.
		guide.sendBroadcast(new Intent(BaseActivity.USER_LOGINED));
		dialog("您的账号在别的设备登录", 2000).findViewById(R.id.btn_ok).performClick(); // 重新登录
		// The OK button logs in again, which the test sees through the latest toast.
		until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		guide.sendBroadcast(new Intent(BaseActivity.USER_LOGINED));
		dialog("您的账号在别的设备登录", 2000).findViewById(R.id.btn_no).performClick(); // 取消
		// Cancel instead leads to V2UserMainActivity, and the stored password is left empty.
		AppRun.next(V2UserMainActivity.class, 2000);
		assertFalse(JojoConfig.getInstance().getPassword().length() > 0);
	}
}
