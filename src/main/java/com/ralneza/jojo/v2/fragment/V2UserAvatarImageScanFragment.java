/*
 * Shows the saved avatar file named by the "path" argument and lets the user upload it or start
 * over. Saving takes one of two server routes: with a non-empty V2UserManagerragment.currentToyID,
 * updateToyAvatar sends the file for that id in a single FamilyHelper call. Otherwise,
 * updateAvatar first uploads the file with imgFileUpLoad and, on success, passes the returned URL
 * to updateUserHeader. A ProgressDialog stays up for the whole request; success finishes the
 * activity and failure shows a toast.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.UpLoadFileResult;
import com.ralneza.jojotoy.util.BitmapUtil;
import com.brinovel.jojotoy.R;

import java.io.File;

/**
 * 头像预览
 * 
 */
public class V2UserAvatarImageScanFragment extends Fragment implements View.OnClickListener
{
	private ImageView img_scan;
	private Button btn_again, btn_save_avatar;
	private String filepath;
	private MyLanucherTitleViewWidget titleView;
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.control_avatar_scan, container, false);

		initTitleView(view);
		img_scan = (ImageView) view.findViewById(R.id.img_scan);
		if (getArguments() != null && getArguments().getString("path") != null)
		{
			filepath = getArguments().getString("path");
		}
		// Decoded within 300 by 300 bounds, the same size the cropper saved.
		Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File(filepath), 300, 300);
		img_scan.setImageBitmap(bitmap);
		btn_save_avatar = (Button) view.findViewById(R.id.btn_save_avatar);
		btn_again = (Button) view.findViewById(R.id.btn_again);
		btn_save_avatar.setOnClickListener(this);
		btn_again.setOnClickListener(this);
		dialog = new ProgressDialog(getActivity());
		// The user cannot dismiss the dialog, so only the request callbacks below close it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("Loading...");
		return view;
	}

	private void initTitleView(View view)
	{
		titleView = (MyLanucherTitleViewWidget) view.findViewById(R.id.control_setting_tite);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("修改头像");
		titleView.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener()
		{

			@Override
			public void onClick(View button)
			{
				// With nothing on the back stack the activity closes; otherwise the cropper
				// underneath comes back.
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0)
				{
					getActivity().finish();
				}
				else
				{
					getActivity().getSupportFragmentManager().popBackStack();
				}

			}
		});
	}

	/**
	 * 上传用户头像
	 */
	private void updateAvatar()
	{
		dialog.show();
		// The second request starts only inside this onSuccess, so updateUserHeader is always
		// given a URL the server returned for this file.
		FamilyHelper.getInstance().imgFileUpLoad(filepath, new FamilyHelper.IBaseCallBack<UpLoadFileResult>()
		{

			@Override
			public void onSuccess(BaseResult<UpLoadFileResult> result)
			{
				FamilyHelper.getInstance().updateUserHeader(result.getData().getUrl(), new FamilyHelper.IBaseCallBack<Object>()
				{

					@Override
					public void onSuccess(BaseResult<Object> result)
					{
						dialog.dismiss();
						// The user's avatar is changed only after both requests succeed; then the
						// whole activity closes.
						getActivity().finish();
					}

					@Override
					public void onFailure(int errorcode)
					{
						dialog.dismiss();
						// Reached when the upload worked but the header update did not; the dialog
						// is closed and the user stays on this screen.
						MyToast.show(getActivity(), "修改头像失败，请稍后再试", 0);

					}
				}, this);
			}

			@Override
			public void onFailure(int errorcode)
			{
				dialog.dismiss();
				// Upload failure ends the chain here, so updateUserHeader is never called.
				MyToast.show(getActivity(), "上传文件失败，请稍后再试", 0);
			}
		}, this);

	}

	private void updateToyAvatar(String jojotoyId, String filepath)
	{
		dialog.show();
		// For a toy the local file path goes straight into one call, with no separate upload step.
		FamilyHelper.getInstance().updateToyAvatar(jojotoyId, filepath, new FamilyHelper.IBaseCallBack<Object>()
		{

			@Override
			public void onSuccess(BaseResult<Object> result)
			{
				dialog.dismiss();
				getActivity().finish();
			}

			@Override
			public void onFailure(int errorcode)
			{
				dialog.dismiss();
				MyToast.show(getActivity(), "修改头像失败，请稍后再试！", 0);

			}
		}, this);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_save_avatar:
				//保存到服务器
				if (V2UserManagerragment.currentToyID != null && !V2UserManagerragment.currentToyID.equals(""))
				{
					// A non-empty static toy id makes this save apply to that toy instead of the
					// user.
					updateToyAvatar(V2UserManagerragment.currentToyID, filepath);
				} else
				{

				updateAvatar();
				}
				break;
			case R.id.btn_again:
				// Starting over opens a fresh avatar activity and finishes this one, so back does
				// not return to this preview.
				Intent intent = new Intent(getActivity(), V2UserAvatarActivity.class);
				startActivity(intent);
				getActivity().finish();
				break;

			default:
				break;
		}

	}
}
