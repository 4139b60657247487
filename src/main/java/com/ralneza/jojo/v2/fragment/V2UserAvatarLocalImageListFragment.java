/*
 * Lists the device's JPEG and PNG images grouped by parent folder and leads the user into
 * cropping. getImages queries MediaStore on a background thread and fills mGruopMap from folder
 * name to image paths. It then posts SCAN_OK to mHandler, which turns the map into one
 * LocalImageBean per folder and sets the adapter. Tapping a folder adds
 * V2UserAvartarLocalImageGroupFragment with that folder's paths. The take-photo button asks the
 * camera to write photo.png into the avatar directory. onActivityResult then opens
 * V2UserAvatarCropperImageFragment with either the returned thumbnail or that file's path.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.localimage.scan.LocalImageBean;
import com.ralneza.jojotoy.localimage.scan.LocalImageListAdapter;
import com.ralneza.jojotoy.util.BitmapUtil;
import com.ralneza.jojotoy.util.Log;
import com.brinovel.jojotoy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地相册列表
 * 
 */
public class V2UserAvatarLocalImageListFragment extends Fragment
{
	private ListView mGroupGridView;
	private TextView tv_take_photo;
	/**
	 * Message code sent by the scan thread once the map is filled.
	 */
	private static final int SCAN_OK = 1;
	private ProgressDialog mProgressDialog;
	/**
	 * Filled on the scan thread and read on the handler's thread after SCAN_OK. Only the folder's
	 * own name is the key, so photos in two different folders both named "Camera" end up in one
	 * group.
	 */
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();

	private MyLanucherTitleViewWidget titleView;
	private LocalImageListAdapter adapter;
	/**
	 * Row i of the list view is entry i here; it is replaced when the scan result arrives.
	 */
	private List<LocalImageBean> list = new ArrayList<LocalImageBean>();

	/**
	 * The Handler binds to the looper of the thread that constructs the fragment, so handleMessage
	 * runs there and not on the scan thread.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case SCAN_OK:
					// Closes the dialog opened in getImages; SCAN_OK is the only place it is
					// dismissed.
					mProgressDialog.dismiss();
					// Assigning list here keeps it aligned with the adapter rows that the
					// item-click listener indexes. For an empty map, subGroupOfImage returns null
					// and both get null.
					adapter = new LocalImageListAdapter(getActivity(), list = subGroupOfImage(mGruopMap), mGroupGridView);
					mGroupGridView.setAdapter(adapter);
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.control_localimage_list, container, false);

		initTitleView(view);

		mGroupGridView = (ListView) view.findViewById(R.id.main_list);
		tv_take_photo = (TextView) view.findViewById(R.id.tv_take_photo);
		tv_take_photo.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 打开拍照界面
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT asks the camera to write the full picture to this file, which
				// onActivityResult reads back from the same path.
				Uri uri = Uri.fromFile(new File(getAvatarCachePath() + "/photo.png"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// onActivityResult does not check this request code, so any result delivered to
				// this fragment is handled as a photo.
				startActivityForResult(intent, 1);

			}
		});

		getImages();

		mGroupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tapped row's folder name is the key back into mGruopMap for all paths in
				// that folder.
				List<String> childList = mGruopMap.get(list.get(position).getFolderName());
				Fragment fragment = new V2UserAvartarLocalImageGroupFragment();
				Bundle bundle = new Bundle();
				// "come" is passed on only when it equals "qr".
				if (getArguments() != null && getArguments().getString("come") != null && getArguments().getString("come").equals("qr"))
				{
					bundle.putString("come", "qr");
				}
				if (getArguments() != null)
				{
					bundle.putBoolean("isupload", getArguments().getBoolean("isupload", true));
				}
				// The cast holds because every value in mGruopMap is an ArrayList created during
				// the scan.
				bundle.putStringArrayList("data", (ArrayList<String>) childList);
				fragment.setArguments(bundle);
				// Uses add instead of replace, so this list stays underneath and back returns to
				// it.
				getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("scan").add(R.id.v2_user_main_container, fragment)
						.commit();
			}
		});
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

	// 利用ContentProvider扫描手机中的图片，扫描在子线程中进行。
	private void getImages()
	{
		mProgressDialog = ProgressDialog.show(getActivity(), null, "正在加载...");

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getActivity().getContentResolver();
				// The two placeholders are bound to "image/jpeg" and "image/png" in order. With no
				// direction given, rows are sorted by DATE_MODIFIED ascending, oldest first.
				Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
				if (mCursor != null)
				{
					while (mCursor.moveToNext())
					{
						// 单个图片
						String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
						// 单个图片的整个文件夹
						String parentName = new File(path).getParentFile().getName();

						//如果HashMap键不存在
						if (!mGruopMap.containsKey(parentName))
						{
							// The first image seen for a folder creates its list.
							List<String> chileList = new ArrayList<String>();
							chileList.add(path);
							mGruopMap.put(parentName, chileList);
						}
						else
						{
							// Later images of the same folder are appended, keeping the cursor's
							// date order.
							mGruopMap.get(parentName).add(path);
						}
					}

					// Sent only when the cursor is non-null, after every row is grouped.
					mHandler.sendEmptyMessage(SCAN_OK);
					mCursor.close();
				}
			}
		}).start();
	}

	private List<LocalImageBean> subGroupOfImage(HashMap<String, List<String>> mGruopMap)
	{
		// An empty map gives null instead of an empty list.
		if (mGruopMap.size() == 0)
		{
			return null;
		}
		List<LocalImageBean> list = new ArrayList<LocalImageBean>();

		// HashMap iteration order is unspecified, so folders appear in no particular order.
		Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
		while (it.hasNext())
		{
			LocalImageBean mImageBean = new LocalImageBean();
			Map.Entry<String, List<String>> entry = it.next();
			String key = entry.getKey();
			List<String> value = entry.getValue();

			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());
			// Because rows arrive oldest first, this cover image is the folder's earliest-modified
			// picture.
			mImageBean.setTopImagePath(value.get(0));// 获取该组的第一张图片

			list.add(mImageBean);
		}
		return list;
	}

	/**
	 * 获取输出头像的路径
	 */
	public String getAvatarCachePath()
	{
		// Builds the same directory as the cropper, so photo.png and the cropper's test.png share
		// one folder.
		String companyPath = Environment.getExternalStorageDirectory().getPath() + "/ralneza";// 设置公司文件路径
		File file = new File(companyPath);
		if (!file.exists())
		{
			file.mkdir();
		}
		String appPath = companyPath + "/jojotoy";// 设置APP文件存放路径
		File file1 = new File(appPath);
		if (!file1.exists())
		{
			file1.mkdir();
		}
		String voicePath = appPath + "/avatar";// 设置存放图片路径
		File file2 = new File(voicePath);
		if (!file2.exists())
		{
			file2.mkdir();
		}
		return voicePath;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i(data + "==================data  ggggggggggg");
		// A data intent whose extras carry a "data" thumbnail uses it; otherwise the written photo
		// file is read.
		if (resultCode == FragmentActivity.RESULT_OK && data != null && data.getExtras() != null
				&& data.getExtras().get("data") != null)// 判断是否有数据携带
		{
			// A camera that returns a thumbnail under "data" has it passed to the cropper as a
			// Bitmap under "photo".
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");          // 调用 属性 自带的data 导出里面的 Bitmap
			Fragment fragment = new V2UserAvatarCropperImageFragment();
			Bundle bundel = new Bundle();
			bundel.putParcelable("photo", bitmap);
			fragment.setArguments(bundel);
			getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.v2_user_main_container, fragment)
					.commit();
		}
		else if (resultCode == FragmentActivity.RESULT_OK)
		// 没有携带数据时，从拍照输出的文件读取图片
		{
			// 获取屏幕宽度
			int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			int hight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

			// For a 1080 by 1920 screen, the bounds are 540 by 960. This decode only checks that
			// the photo is readable; the cropper loads it again from the path.
			Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File(getAvatarCachePath() + "/photo.png"), width / 2, hight / 2);
			// If the file is missing or unreadable, nothing happens and the list stays shown.
			if (bitmap != null)
			{
				Fragment fragment = new V2UserAvatarCropperImageFragment();
				Bundle bundel = new Bundle();
				// The cropper receives this path and appends "xbig" before loading it.
				bundel.putString("path", getAvatarCachePath() + "/" + "photo" + ".png");
				fragment.setArguments(bundel);
				getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.v2_user_main_container, fragment)
						.commit();
			}
		}
	}
}
