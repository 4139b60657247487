/*
 * Gets a bitmap from the camera or from a file path, decodes it with ZXing's QRCodeReader, and
 * looks the text up as a family ID before moving to the role page with the family's ID and name. A
 * failure at either step shows a tip here instead of leaving the page. Picking from the local list
 * replaces this page; the pick comes back as a new fragment whose "path" argument is scanned once
 * in onCreateView.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.brinovel.jojotoy.R;

/**
 * Join a family by its QR code (the family ID, as FamilyQRActivity draws it): the code is read
 * from a photo taken with the camera app or from an image picked in the local image list (which
 * comes back here with the argument "path"); the ID is checked with familyBaseInfo and the user
 * goes on to V2FamilyJoinSelectRoleFragment.
 */
public class V2FamilyScanQRFragment extends Fragment implements View.OnClickListener {
	private ImageView img_qr;
	private TextView v2_tv_tips;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.v2_family_fragment_scan_qr, container, false);
		MyLanucherTitleViewWidget title = (MyLanucherTitleViewWidget) v.findViewById(R.id.v2_family_title);
		title.setTitleBackGround(R.drawable.bg_titlebar);
		title.setTitleTextColor("#7f000000");
		title.SetTitleText("扫描二维码");
		title.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				// With an empty back stack this is the Host's first page, so back closes the
				// activity; otherwise it pops everything up to and including the entry named
				// "scan".
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0)
					getActivity().finish();
				else
					getActivity().getSupportFragmentManager().popBackStack("scan", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});
		img_qr = (ImageView) v.findViewById(R.id.img_qr);
		v2_tv_tips = (TextView) v.findViewById(R.id.v2_tv_tips);
		v.findViewById(R.id.v2_btn_take_photo).setOnClickListener(this);
		v.findViewById(R.id.v2_btn_pick_image).setOnClickListener(this);
		if (getArguments() != null && getArguments().getString("path") != null) {
			String path = getArguments().getString("path");
			// Removed before scanning so a view rebuilt from the same arguments does not scan the
			// file again.
			getArguments().remove("path");
			// decodeFile returns null for an unreadable path, which scan reports as no code found.
			scan(BitmapFactory.decodeFile(path));
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v2_btn_take_photo:
			// Without an output URI the camera app returns only a small thumbnail under the "data"
			// extra, which onActivityResult reads.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
			break;
		case R.id.v2_btn_pick_image:
			Fragment fragment = new V2UserAvatarLocalImageListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("come", "qr");
			fragment.setArguments(bundle);
			getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
					.replace(R.id.v2_user_main_container, fragment).commit();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result carrying a bitmap under "data" is scanned, whatever its request code.
		if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null)
			scan((Bitmap) data.getExtras().get("data"));
	}

	/** Decodes the QR code in bitmap and looks its family ID up. */
	private void scan(Bitmap bitmap) {
		String familyID = decode(bitmap);
		if (familyID == null) {
			tips("未识别到二维码");
			return;
		}
		// The image is only shown once a code was found.
		img_qr.setImageBitmap(bitmap);
		FamilyHelper.getInstance().familyBaseInfo(familyID, new FamilyHelper.IBaseCallBack<FamilyInfoResult>() {
			@Override
			public void onSuccess(BaseResult<FamilyInfoResult> result) {
				Fragment fragment = new V2FamilyJoinSelectRoleFragment();
				Bundle bundle = new Bundle();
				bundle.putString("familyID", result.getData().getId());
				bundle.putString("familyName", result.getData().getName());
				bundle.putString("isqr", "isqr");
				fragment.setArguments(bundle);
				getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
						.replace(R.id.v2_user_main_container, fragment).commit();
			}

			@Override
			public void onFailure(int errorcode) {
				// Error code 414 is reported as an unknown ID; any other failure as a network
				// problem.
				tips(errorcode == 414 ? "该ID不存在" : "网络出现故障，请稍后再试");
			}
		}, this);
	}

	private void tips(String text) {
		v2_tv_tips.setText(text);
		v2_tv_tips.setVisibility(View.VISIBLE);
	}

	/** The text of the QR code in bitmap, or null. */
	public static String decode(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// One ARGB int per pixel: a 640×480 image needs 307,200 ints.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			// Any decoding failure, such as no code found or a bad checksum, ends as null.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
