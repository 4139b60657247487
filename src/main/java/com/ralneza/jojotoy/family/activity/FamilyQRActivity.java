/*
 * onCreate reads the family ID, shows it as text and, when it exists, draws it as a QR bitmap kept
 * in a field. Both menu actions call save(), which writes that bitmap under the name family_<id>.
 * Sharing then sends a file URI for family_<id>.png in the public pictures folder, so that path
 * must match where Utils.saveMyBitmap writes.
 */
package com.ralneza.jojotoy.family.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.FamilyInfoMenuDialog;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.util.Utils;
import com.brinovel.jojotoy.R;

import java.io.File;

/**
 * The family's QR code (its ID, extra "familyID"); the title's menu (FamilyInfoMenuDialog) saves
 * it to the pictures folder or shares the saved image.
 */
public class FamilyQRActivity extends BaseActivity {
	private Bitmap bitmap;
	private String familyID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_activity_qr);
		// Can be null when the extra is missing. The text then reads "ID:null" and no QR is made.
		familyID = getIntent().getStringExtra("familyID");
		MyLanucherTitleViewWidget title = (MyLanucherTitleViewWidget) findViewById(R.id.family_title);
		title.setTitleBackGround(R.drawable.bg_titlebar);
		title.setTitleTextColor("#7f000000");
		title.SetTitleText("家庭圈二维码");
		title.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.SetRightButton(R.drawable.bc_ico_more, new MyLanucherTitleViewWidget.OnRightButtonClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		((TextView) findViewById(R.id.tv_family_id)).setText("ID:" + familyID);
		// With no ID there is no bitmap, so save() returns false and both menu actions fail.
		if (familyID != null) {
			bitmap = Utils.Create2DCode(familyID, null);
			((ImageView) findViewById(R.id.img_family_qr)).setImageBitmap(bitmap);
		}
	}

	private void showMenu() {
		final FamilyInfoMenuDialog menu = new FamilyInfoMenuDialog(this);
		menu.setStoreListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The 0 here equals Toast.LENGTH_SHORT.
				MyToast.show(FamilyQRActivity.this, save() ? "保存图片成功" : "保存图片失败", 0);
			}
		});
		menu.setShareListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing saves again first so the file exists before its URI goes out. If the
				// save fails, nothing is shown and nothing is sent.
				if (!save())
					return;
				Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "family_" + familyID + ".png")));
				startActivity(Intent.createChooser(send, "分享二维码"));
			}
		});
		menu.show();
	}

	private boolean save() {
		// Returns false without calling Utils when there is no bitmap.
		return bitmap != null && Utils.saveMyBitmap(this, "family_" + familyID, bitmap);
	}
}
