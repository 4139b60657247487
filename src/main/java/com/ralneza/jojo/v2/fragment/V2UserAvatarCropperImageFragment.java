/*
 * Lets the user crop a square avatar from a picture handed in by the previous screen, either as a
 * Bitmap under "photo" or as a file path under "path". initView loads that picture into the
 * CropImageView with a fixed 10:10 ratio. The right button takes the cropped region, passes it to
 * BitmapUtil.zoomImage_2 with 300 by 300, and writes the result as test.png in the avatar
 * directory. Depending on the "isupload" argument, it then opens V2UserAvatarImageScanFragment on
 * that file or finishes the activity.
 */
package com.ralneza.jojo.v2.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.localimage.cropper.CropImageView;
import com.ralneza.jojotoy.localimage.scan.LocalImageLoader;
import com.ralneza.jojotoy.util.BitmapUtil;
import com.brinovel.jojotoy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用户头像截取
 * 
 */
public class V2UserAvatarCropperImageFragment extends Fragment
{

	/**
	 * The field has the same name as its type, so method calls written as CropImageView.x() in
	 * this class go to this field, which stays null until initView runs.
	 */
	private CropImageView CropImageView;
	/**
	 * Source picture shown for cropping; onDestroy recycles whatever this field holds.
	 */
	Bitmap bitmap;
	private Button left_button;
	private Button right_button;
	private TextView title_text;
	private MyLanucherTitleViewWidget titleView;
	/**
	 * Screen width and height, given to loadBigImage as the size the loaded picture is fitted to.
	 */
	private Point mPoint = new Point(0, 0);
	private Bitmap croppedImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.control_localimage_avatar_cropper, container, false);
		initTitleView(view);
		initView(view);
		return view;
	}

	private void initTitleView(View view)
	{
		left_button = (Button) view.findViewById(R.id.left_button);
		right_button = (Button) view.findViewById(R.id.right_button);
		title_text = (TextView) view.findViewById(R.id.title_text);

		left_button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// An empty back stack means this fragment is the first screen, so back closes the
				// activity; otherwise the previous fragment comes back.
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

		right_button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				croppedImage = CropImageView.getCroppedImage();//获取  指定区域图像信息

				// The saved avatar is always built from the crop scaled with 300 by 300, whatever
				// size the user selected.
				Bitmap bitmap = BitmapUtil.zoomImage_2(croppedImage, 300, 300);
				// The fixed name "test" overwrites the previous crop; the "path" built below must
				// use the same name and directory to find it.
				saveMyBitmap("test", bitmap);
				// Without arguments the file is still written, but the screen neither moves on nor
				// closes.
				if (getArguments() != null)
				{
					// A missing "isupload" key counts as true, so the preview step is the default.
					boolean isupload = getArguments().getBoolean("isupload", true);
					if (isupload)
					{
						Fragment fragment = new V2UserAvatarImageScanFragment();
						Bundle bundel = new Bundle();
						bundel.putString("path", getAvatarCachePath() + "/" + "test" + ".png");
						fragment.setArguments(bundel);
						// Added to the back stack, so back from the preview returns here to crop
						// again.
						getActivity().getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.v2_user_main_container, fragment).commit();
					}
					else
					{
						getActivity().finish();// 结束activity
					}
				}

			}
		});
	}

	private void initView(View view)
	{
		/**
		 * 获取屏幕宽高
		 */
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int hight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		mPoint.set(width, hight);
		CropImageView = (CropImageView) view.findViewById(R.id.CropImageView);

		/**
		 * 设置固定的比例（设置为true的时候）和是否允许改变比例（设置为false的时候）
		 */
		CropImageView.setFixedAspectRatio(true);

		/**
		 * 从相机或者从文件里获取 截取的图片
		 */
		if (getArguments() != null && getArguments().getParcelable("photo") != null)
		{
			// A "photo" Bitmap takes precedence; "path" is read only when it is absent.
			bitmap = (Bitmap) getArguments().getParcelable("photo");
			CropImageView.setImageBitmap(bitmap);
		}
		else
		{
			if (getArguments() != null && getArguments().getString("path") != null)
			{

				String path = getArguments().getString("path");

				// The loader receives the path with "xbig" appended, not the bare file path.
				path += "xbig";

				/**
				 * 利用通用的接口来获取图片信息
				 */
				bitmap = LocalImageLoader.getInstance().loadBigImage(path, mPoint, new LocalImageLoader.NativeImageCallBack()
				{
					@Override
					public void onImageLoader(Bitmap bitmap, String path)
					{
						// Called when loadBigImage finishes later, replacing whatever image is
						// shown at that time.
						CropImageView.setImageBitmap(bitmap);
					}
				});

				/**
				 * 判断图片信息是否为空
				 */
				if (bitmap != null && !bitmap.isRecycled())
				{
					// A Bitmap returned at once, still usable, is shown without waiting for the
					// callback.
					CropImageView.setImageBitmap(bitmap);
				}
				else
				{
					// When nothing came back yet, a placeholder drawable is shown until the
					// callback supplies the picture.
					CropImageView.setImageResource(R.drawable.friends_sends_pictures_no);
				}
			}
		}
		/**
		 * 指定比例 10:10，给出正方形截图
		 */
		CropImageView.setAspectRatio(10, 10);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Only the bitmap held in the field is recycled; it may be the one passed in the "photo"
		// argument, which the view reads again when the user comes back to this fragment.
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
			bitmap = null;
		}
		// Requests a collection after recycling, so the large source bitmap's memory can be
		// reclaimed.
		System.gc();
	}

	/**
	 * 获取头像的SD卡路径
	 *
	 * @return 头像的存放路径
	 */
	public String getAvatarCachePath()
	{
		// Directories are made one level at a time because mkdir creates only the last part of a
		// path; the path is returned even if a mkdir fails.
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

	/**
	 * 保存Bitmap图片
	 */
	public void saveMyBitmap(String bitName, Bitmap mBitmap)
	{
		File f = new File(getAvatarCachePath() + "/" + bitName + ".png");// 头像存放路径下的文件
		try
		{
			if (f.exists())
			{
				// Any earlier test.png is deleted and an empty file created before writing.
				f.delete();
			}
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);// 写入PNG文件

			// PNG is lossless, so the quality value 100 has no effect on the output.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		}
		catch (IOException e)
		{
			// Failures are only printed; the caller is not told, and it continues with the same
			// path.
			e.printStackTrace();
		}
	}
}
