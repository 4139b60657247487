package com.ralneza.jojo.v2.fragment;

import static com.ralneza.jojotoy.StartJobsTest.account;
import static com.ralneza.jojotoy.StartJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovel.jojotoy.R;
import com.ralneza.jojotoy.AppRun;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.StartJobsTest;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.launch.activity.IsStartSettingJojoActivity;

import standin.CloudStandIn;

/** Login, register, reset password (from the login host the start opens), logout: against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
	/**
	 * Every helper reads its views from this instance; the rotation test builds and checks its own
	 * separate host instead.
	 */
	private V2UserMainActivity host;

	@Before
	public void openLoginHost() throws Exception {
		new StartJobsTest().fresh();
		StartJobsTest.start();
		// Polls for up to 8 s; AppRun.next throws an AssertionError if the app never starts the
		// login host.
		host = AppRun.next(V2UserMainActivity.class, 8000);
	}

	private void tap(int id) {
		// The 100 ms idle lets work that the click posts to the main looper run before the next
		// step.
		host.findViewById(id).performClick();
		AppRun.idle(100);
	}

	private void type(int id, String text) {
		((TextView) host.findViewById(id)).setText(text);
	}

	/**
	 * Read straight after a tap, this shows only checks made on the phone; text set after a cloud
	 * reply needs tipsBecome.
	 */
	private String tips() {
		return ((TextView) host.findViewById(R.id.v2_tv_error_tips)).getText().toString();
	}

	private void tipsBecome(String text) {
		// Polls for up to 5 s for the tips to match exactly.
		until(() -> tips().equals(text), 5000);
	}

	private void loginWith(String phone, String password) {
		type(R.id.v2_et_number, phone);
		type(R.id.v2_et_password, password);
		tap(R.id.v2_btn_login);
	}

	@Test
	public void loginWithPhoneAndPasswordOpensTheSetupGuide() throws Exception {
		account("13900000001", "pw1");
		tap(R.id.view_login);
		loginWith("13900000001", "pw1");
		AppRun.next(IsStartSettingJojoActivity.class, 5000);
		assertTrue(host.isFinishing());
		assertEquals("13900000001", JojoConfig.getInstance().getUserName());
		assertTrue(UserLoginHelper_V2.getInstance().getUserToken().startsWith("T"));
	}

	@Test
	public void loginRejectsAnEmptyOrShortNumberAndAWrongPassword() throws Exception {
		account("13900000002", "pw2");
		tap(R.id.view_login);
		// The first two attempts are checked at once, with no wait, because an empty or 7-digit
		// number is rejected before any request.
		loginWith("", "pw2");
		assertEquals("用户名不能为空", tips());
		loginWith("1390000", "pw2");
		assertEquals("电话号码不正确", tips());
		loginWith("13900000002", "wrong");
		tipsBecome("用户名或密码错误"); // 402
		// After a rejected login the stored password is empty.
		assertEquals("", JojoConfig.getInstance().getPassword());
	}

	@Test
	public void registerWithTheSmsCodeLogsInAndOpensTheSetupGuide() throws Exception {
		tap(R.id.btn_register);
		type(R.id.v2_et_number, "13900000003");
		type(R.id.v2_et_password, "pw3");
		tap(R.id.v2_btn_next);
		// The code field exists only once the cloud has accepted the first step, so poll for it
		// before typing.
		until(() -> host.findViewById(R.id.v2_et_verify_code) != null, 5000);
		type(R.id.v2_et_verify_code, CloudStandIn.get().code("13900000003"));
		tap(R.id.v2_btn_next);
		AppRun.next(IsStartSettingJojoActivity.class, 5000);
		assertEquals(CloudStandIn.get().userId("13900000003") != null, true);
		assertEquals("pw3", JojoConfig.getInstance().getPassword());
	}

	@Test
	public void registerRejectsARegisteredNumberAndAWrongCode() throws Exception {
		account("13900000004", "pw4");
		tap(R.id.view_register);
		type(R.id.v2_et_number, "13900000004");
		type(R.id.v2_et_password, "pw");
		tap(R.id.v2_btn_next);
		tipsBecome("电话号码已经被注册"); // 481
		type(R.id.v2_et_number, "13900000005");
		tap(R.id.v2_btn_next);
		until(() -> host.findViewById(R.id.v2_et_verify_code) != null, 5000);
		String code = CloudStandIn.get().code("13900000005");
		// Always a code that differs from the issued one: "2222" when the issued code is "1111",
		// otherwise "1111".
		type(R.id.v2_et_verify_code, code.equals("1111") ? "2222" : "1111");
		tap(R.id.v2_btn_next);
		tipsBecome("验证码错误"); // 480
		// A rejected code must leave the number unregistered in the cloud.
		assertNull(CloudStandIn.get().userId("13900000005"));
	}

	@Test
	public void resetAForgottenPasswordWithTheSmsCode() throws Exception {
		account("13900000006", "old6");
		tap(R.id.view_login);
		tap(R.id.v2_btn_password_forget);
		type(R.id.v2_et_number, "13900000006");
		tap(R.id.v2_btn_next);
		until(() -> host.findViewById(R.id.v2_et_verify_code) != null, 5000);
		type(R.id.v2_et_verify_code, CloudStandIn.get().code("13900000006"));
		tap(R.id.v2_btn_next);
		// The new-password field appears only after the code is accepted.
		until(() -> host.findViewById(R.id.v2_et_password_1) != null, 5000);
		type(R.id.v2_et_password_1, "new6");
		tap(R.id.v2_btn_ok);
		AppRun.next(IsStartSettingJojoActivity.class, 5000);
		assertEquals("new6", JojoConfig.getInstance().getPassword());
	}

	@Test
	public void theLoginHostMadeAnewAfterARotationShowsOneLoginGuide() throws Exception {
		ActivityController<V2UserMainActivity> c = Robolectric.buildActivity(V2UserMainActivity.class).setup();
		// Recreates the activity as a rotation would; the container must then hold one child, so
		// the guide is not added again over the restored one.
		c.recreate();
		AppRun.idle(100);
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.v2_user_main_container)).getChildCount());
	}

	@Test
	public void logoutFromTheAccountPageReturnsToTheLoginHost() throws Exception {
		account("13900000007", "pw7");
		tap(R.id.view_login);
		loginWith("13900000007", "pw7");
		AppRun.next(IsStartSettingJojoActivity.class, 5000);
		// Built directly rather than reached by navigation; it must show the account just logged
		// in.
		Activity page = AppRun.show(Robolectric.buildActivity(V2UserManager_More_Activity.class).setup().get());
		assertEquals("13900000007", ((TextView) page.findViewById(R.id.v2_tv_user_account)).getText().toString());
		page.findViewById(R.id.v2_view_logout).performClick();
		// Confirms the logout dialog; logout then clears the stored password and finishes the
		// account page.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		AppRun.next(V2UserMainActivity.class, 5000);
		assertEquals("", JojoConfig.getInstance().getPassword());
		assertTrue(page.isFinishing());
	}
}
