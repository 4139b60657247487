package com.ralneza.jojo.v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brinovel.jojotoy.R;
import com.ralneza.jojo.control.activity.ChangePasswordActivity;
import com.ralneza.jojo.control.activity.JojoHelpActivity;
import com.ralneza.jojotoy.AppRun;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.MessageHelper;
import com.ralneza.jojotoy.family.model.NewFamilyResult;
import com.ralneza.jojotoy.localimage.cropper.CropImageView;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import standin.CloudStandIn;
import standin.ToyStandIn;

/** The More tab, the account page, change password, change avatar, member profile. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
	static final String A = FamilyJobsTest.A;
	/**
	 * Static because Robolectric creates the Media provider itself and it can only read shared
	 * state. setUp clears it, since it outlives each test.
	 */
	static final List<String> images = new ArrayList<String>();
	ToyStandIn toy;

	/** The phone's image store as MediaStore serves it: the paths of the test's images. */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : images) {
				c.addRow(new Object[] { path });
			}
			return c;
		}

		/** MediaStore.scanFile (for the camera intent's file URI): no content URI, the file URI stays. */
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		toy = AppRun.standIns();
		AppRun.wifi("HomeWiFi");
		images.clear();
		MessageHelper.getInstance(); // made on the main thread, as the splash does
		// Registers under the "media" authority, so MediaStore image queries in the app reach
		// Media.
		Robolectric.buildContentProvider(Media.class).create("media");
		FamilyJobsTest.login(A);
	}

	/**
	 * Writes a w × h PNG filled with one color under external storage and returns its path. PNG is
	 * lossless, so every pixel keeps the exact color.
	 */
	static String png(String dir, String name, int color, int w, int h) throws Exception {
		File d = new File(Environment.getExternalStorageDirectory(), dir);
		d.mkdirs();
		File f = new File(d, name);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream o = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
		return f.getPath();
	}

	/** The fragment on top: the last one shown (the image grid is added over the folder list). */
	static Fragment top(FragmentActivity a) {
		List<Fragment> fs = a.getSupportFragmentManager().getFragments();
		// Walks from the end because the grid is added over the folder list, and both can be
		// visible.
		for (int i = fs.size() - 1; i >= 0; i--) {
			if (fs.get(i) != null && fs.get(i).isVisible()) {
				return fs.get(i);
			}
		}
		return null;
	}

	/** Taps an item of the list or grid with this id in the fragment on top. */
	static void tapItem(FragmentActivity a, int listId, int position) {
		((AdapterView<?>) top(a).getView().findViewById(listId)).performItemClick(null, position, position);
		AppRun.idle(1000);
		AppRun.show(a);
	}

	static Intent started() {
		// Pops the next started activity, or returns null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The More tab of the main screen: account, banners, help, shop, service phone, more apps, sharing. */
	@Test
	public void moreTab() {
		V2MainToyControlActivity main = Robolectric.buildActivity(V2MainToyControlActivity.class).setup().get();
		main.findViewById(R.id.view_tab_more).performClick();
		AppRun.idle(1500);
		AppRun.show(main);
		assertEquals(A, ((TextView) main.findViewById(R.id.v2_tv_user_account)).getText().toString());
		// Two banners means that at 4500 ms, past one 4 s advance, the pager has moved exactly
		// once.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.v2_viewpager_tips)).getChildCount()); // the cloud's two banners
		ViewPager pager = (ViewPager) main.findViewById(R.id.v2_main_fragment_playlist_ad_viewpager);
		AppRun.idle(4500); // past the first automatic banner advance (every 4 s)
		// Taken modulo the two banners, so the check does not depend on the pager's raw index
		// range.
		assertEquals(1, pager.getCurrentItem() % 2); // on the second banner
		// Drains activities started earlier, so each started() after a click returns what that
		// click started.
		while (started() != null) {
		}
		pager.getChildAt(0).performClick(); // the ad banner opens its link
		assertEquals("http://video.toyco.example/WebPage/VideoV3/play_jojotoy_detail", started().getDataString());
		main.findViewById(R.id.v2_view_more_store).performClick();
		assertEquals("http://shop.example", started().getDataString());
		main.findViewById(R.id.v2_view_more_service).performClick();
		assertEquals(Intent.ACTION_DIAL, started().getAction());
		main.findViewById(R.id.v2_view_more_application).performClick();
		assertEquals("apps.example", started().getData().getHost());
		main.findViewById(R.id.v2_view_more_help).performClick();
		JojoHelpActivity help = AppRun.next(JojoHelpActivity.class, 1000);
		String url = shadowOf((WebView) help.findViewById(R.id.web_view_help)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://support.toyco.example/Qa/mobile?appver="));
		main.findViewById(R.id.v2_view_more_share).performClick();
		// Cleared before the tap, so sent.get(0) is this share. v2_view_item_3 is expected to post
		// to the timeline scene.
		WXAPIFactory.sent.clear();
		ShadowDialog.getLatestDialog().findViewById(R.id.v2_view_item_3).performClick();
		SendMessageToWX.Req req = WXAPIFactory.sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("http://www.app-home.example", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	/** The account page shows the phone; its avatar is changed from a local image, cropped and uploaded. */
	@Test
	public void accountPageAndAvatar() throws Exception {
		// 400 × 300 red source; the upload is checked as 300 × 300 with red at its centre, pixel
		// (150, 150).
		images.add(png("DCIM/Camera", "cat.png", Color.RED, 400, 300));
		ActivityController<V2UserManager_More_Activity> page = Robolectric.buildActivity(V2UserManager_More_Activity.class).setup();
		V2UserManager_More_Activity account = AppRun.show(page.get());
		AppRun.idle(1000);
		assertEquals(A, ((TextView) account.findViewById(R.id.v2_tv_user_account)).getText().toString());

		account.findViewById(R.id.v2_tv_avatar_edit).performClick();
		V2UserAvatarActivity a = AppRun.next(V2UserAvatarActivity.class, 2000);
		AppRun.idle(1000);
		tapItem(a, R.id.main_list, 0); // the folder "Camera"
		tapItem(a, R.id.child_grid, 0); // its image
		assertTrue(top(a) instanceof V2UserAvatarCropperImageFragment);
		top(a).getView().findViewById(R.id.right_button).performClick();
		AppRun.idle(500);
		assertTrue(top(AppRun.show(a)) instanceof V2UserAvatarImageScanFragment);
		top(a).getView().findViewById(R.id.btn_save_avatar).performClick();
		AppRun.idle(3000);
		assertTrue(a.isFinishing());

		// Pausing and resuming the account page makes it show the new avatar URL.
		page.pause().resume();
		AppRun.idle(1500);
		String url = ((NetworkImageView) account.findViewById(R.id.v2_img_user)).getImageURL();
		assertTrue(url, url.startsWith(CloudStandIn.FILES));
		// Reads back the exact bytes the app uploaded to the cloud.
		byte[] up = CloudStandIn.get().file(url);
		Bitmap b = BitmapFactory.decodeByteArray(up, 0, up.length);
		assertEquals(300, b.getWidth());
		assertEquals(300, b.getHeight());
		assertEquals(Color.RED, b.getPixel(150, 150));
	}

	/** Avatar branches: an image that can't be read, cancel at the crop step, a cancelled and a taken photo. */
	@Test
	public void avatarBranches() throws Exception {
		images.add(png("Broken", "bad.png", Color.BLUE, 10, 10));
		// Truncated to zero bytes, the file decodes to nothing, so the crop view falls back to
		// friends_sends_pictures_no.
		new FileOutputStream(images.get(0)).close(); // now empty: it can't be read
		File saved = new File(Environment.getExternalStorageDirectory(), "ralneza/jojotoy/avatar/test.png");
		// Deleted first, so the !saved.exists() check after cancel means the cancel saved nothing.
		saved.delete();
		V2UserAvatarActivity a = AppRun.show(Robolectric.buildActivity(V2UserAvatarActivity.class).setup().get());
		AppRun.idle(1000);
		tapItem(a, R.id.main_list, 0);
		tapItem(a, R.id.child_grid, 0);
		CropImageView crop = (CropImageView) a.findViewById(R.id.CropImageView);
		assertEquals(R.drawable.friends_sends_pictures_no, shadowOf(crop.getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.left_button).performClick(); // cancel: back to the grid, nothing saved
		AppRun.idle(300);
		assertTrue(top(a) instanceof V2UserAvartarLocalImageGroupFragment);
		assertTrue(!saved.exists());

		a.getSupportFragmentManager().popBackStack();
		AppRun.idle(300);
		a.findViewById(R.id.tv_take_photo).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null); // no photo: the list stays
		assertTrue(top(a) instanceof V2UserAvatarLocalImageListFragment);
		png("ralneza/jojotoy/avatar", "photo.png", Color.GREEN, 200, 200); // the camera writes its file
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		AppRun.idle(1000);
		crop = (CropImageView) AppRun.show(a).findViewById(R.id.CropImageView);
		assertEquals(Color.GREEN, ((BitmapDrawable) crop.getDrawable()).getBitmap().getPixel(10, 10));

		a.getSupportFragmentManager().popBackStack();
		AppRun.idle(300);
		shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null); // the earlier photo file is not taken again
		AppRun.idle(300);
		assertTrue(top(a) instanceof V2UserAvatarLocalImageListFragment);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent()); // a result with no extras: the file is read
		AppRun.idle(1000);
		assertTrue(top(AppRun.show(a)) instanceof V2UserAvatarCropperImageFragment);
	}

	/** A camera thumbnail on the crop screen still crops after the user leaves the screen and comes back. */
	@Test
	public void cropAfterLeavingTheScreen() throws Exception {
		ActivityController<V2UserAvatarActivity> c = Robolectric.buildActivity(V2UserAvatarActivity.class).setup();
		V2UserAvatarActivity a = AppRun.show(c.get());
		a.findViewById(R.id.tv_take_photo).performClick();
		// Delivered as the "data" extra, the small bitmap a camera returns when no output file is
		// given.
		Bitmap thumb = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		thumb.eraseColor(Color.YELLOW);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", thumb));
		AppRun.idle(500);
		// Puts the launcher on top, so the app sees itself in the background during the lifecycle
		// below.
		AppRun.topTask(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
		c.pause().stop().restart().start().resume(); // home key, then back to the app
		AppRun.show(a).findViewById(R.id.right_button).performClick();
		AppRun.idle(500);
		assertTrue(top(AppRun.show(a)) instanceof V2UserAvatarImageScanFragment);
		File saved = new File(Environment.getExternalStorageDirectory(), "ralneza/jojotoy/avatar/test.png");
		// The thumbnail is only 160 × 120, yet pixel (150, 150) of the saved avatar is yellow. The
		// saved image is therefore at least 151 px each way.
		assertEquals(Color.YELLOW, BitmapFactory.decodeFile(saved.getPath()).getPixel(150, 150));
	}

	/** Change password with its branches: wrong old password, empty new password, then a change that the next login uses. */
	@Test
	public void changePassword() {
		V2UserManager_More_Activity account = AppRun.show(Robolectric.buildActivity(V2UserManager_More_Activity.class).setup().get());
		account.findViewById(R.id.v2_view_changepasseord).performClick();
		ChangePasswordActivity a = AppRun.next(ChangePasswordActivity.class, 2000);
		EditText old = (EditText) a.findViewById(R.id.et_change_password_old), neu = (EditText) a.findViewById(R.id.et_change_password_new_1);
		old.setText("wrong");
		neu.setText("newpass2");
		a.findViewById(R.id.btn_change_password).performClick();
		AppRun.idle(1500);
		// A wrong old password is only rejected after the cloud answers, hence the idle before the
		// toast.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// "secret" is the right old password, as the success at 510 shows.
		old.setText("secret");
		neu.setText("");
		a.findViewById(R.id.btn_change_password).performClick();
		// An empty new password is rejected with no idle in between, so the check comes before any
		// request.
		assertEquals("请输入您要更改的密码", ShadowToast.getTextOfLatestToast());
		neu.setText("newpass2");
		a.findViewById(R.id.btn_change_password).performClick();
		AppRun.idle(1500);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The new password is stored, so the next login uses it.
		assertEquals("newpass2", JojoConfig.getInstance().getPassword());
	}

	/** The member page opened from a cell of the family settings grid. */
	static void openMember(FragmentActivity chat, int cell) {
		AppRun.show(chat);
		ViewGroup grid = (ViewGroup) chat.findViewById(R.id.gridview);
		grid.getChildAt(cell).findViewById(R.id.img_bg_member).performClick();
		AppRun.idle(1500);
		AppRun.show(chat);
	}

	static void input(FragmentActivity chat, int button, String text) {
		chat.findViewById(button).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_input)).setText(text);
		d.findViewById(R.id.btn_ok).performClick();
		AppRun.idle(1500);
	}

	/** Member profile: the admin's own page (rename) and the toy's (rename, take out), from the family settings. */
	@Test
	public void memberProfile() throws Exception {
		FamilyJobsTest.Call<NewFamilyResult> created = new FamilyJobsTest.Call<NewFamilyResult>();
		// Makes a family holding the toy. A is admin in cell 0 and the toy is in cell 1.
		FamilyHelper.getInstance().newFamily(toy.uuid, "爸爸", "Home", "JOJO", created, this);
		assertEquals(200, created.await());
		FragmentActivity chat = Robolectric.buildActivity(V2FamilyChatMainActivity.class).setup().get();
		AppRun.idle(1500);
		AppRun.show(chat).findViewById(R.id.right_button).performClick(); // the settings
		AppRun.idle(1500);
		openMember(chat, 0); // A's own page
		assertEquals("管理员", ((TextView) chat.findViewById(R.id.v2_tv_user_type)).getText().toString());
		assertEquals(A, ((TextView) chat.findViewById(R.id.v2_tv_user_info)).getText().toString());
		input(chat, R.id.v2_tv_update_name, "老爸");
		assertEquals("老爸", ((TextView) chat.findViewById(R.id.v2_tv_user_name)).getText().toString());
		chat.getSupportFragmentManager().popBackStack();
		AppRun.idle(1500);

		openMember(chat, 1); // the toy: the admin may rename it and take it out
		assertEquals("神奇叫叫", ((TextView) chat.findViewById(R.id.v2_tv_user_type)).getText().toString());
		input(chat, R.id.v2_tv_update_name, "Bobo");
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("Bobo", ((TextView) chat.findViewById(R.id.v2_tv_user_name)).getText().toString());
		chat.findViewById(R.id.v2_tv_tick).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		AppRun.idle(1500);
		assertEquals("踢除成功!", ShadowToast.getTextOfLatestToast());
		// Taking the toy out must leave it in no family on the cloud.
		assertNull(CloudStandIn.get().familyId(toy.uuid));
	}
}
