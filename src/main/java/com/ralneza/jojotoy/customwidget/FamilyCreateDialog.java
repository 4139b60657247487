/*
 * Shows a three-page welcome dialog with a ViewPager and a row of dot indicators. onCreate
 * inflates the pages and fills the second with the current family's ID and a QR code built from
 * it. It wires the third page's button to dismiss, then adds one dot per page. Finally it attaches
 * GuidePageAdapter and GuidePageChangeListener, which share pageViews and imageViews with it.
 * Tapping the QR code saves its bitmap, and turning pages moves the highlighted dot.
 */
package com.ralneza.jojotoy.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.util.Utils;
import com.brinovel.jojotoy.R;

import java.util.ArrayList;
import java.util.List;

public class FamilyCreateDialog extends Dialog {

	public FamilyCreateDialog(Context context) {
		// Uses the custom dialog theme. The context is kept for resources, the dot views and
		// saving the QR image.
		super(context, R.style.Theme_CustomDialog);
		this.mContext = context;
	}

	private Context mContext;
	private View.OnClickListener no;
	private View.OnClickListener ok;
	private ViewPager viewPager; //用来放置界面切换
	private List<View> pageViews;// 将要被切换的视图
	private ImageView[] imageViews;// 图片资源的数组	
	private ViewGroup viewPoints; // 包裹滑动点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_family_create_welcome);
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		View view_01 = inflater
				.inflate(R.layout.dialog_family_create_welcome_01, null);
		View view_02 = inflater
				.inflate(R.layout.dialog_family_create_welcome_02, null);
		View view_03 = inflater
				.inflate(R.layout.dialog_family_create_welcome_03, null);

		// ------------------获取二维码 和 familyID-----------------------//
		
		String familyID = FamilyHelper.getInstance().getFamilyInfo().getId();

		// familyID comes from FamilyHelper's current family info; the ID label and QR image are
		// bound inside view_02.
		ImageView img_qr = (ImageView) view_02.findViewById(R.id.img_qr_dialog);
		TextView tv_family_id = (TextView) view_02
				.findViewById(R.id.tv_family_id);
		Button btn_start_dialog = (Button) view_03
				.findViewById(R.id.btn_start_dialog);
		btn_start_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FamilyCreateDialog.this.dismiss();
			}
		});

		// A null familyID shows as ID:null, and the QR block below is skipped, leaving img_qr
		// without a code.
		tv_family_id.setText("ID:" + familyID);
		Bitmap mBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(
				R.drawable.pic_qrcode_cover)).getBitmap();
		Matrix m = new Matrix();
		m.setScale(0.5f, 0.5f); // 长和宽放大缩小的比例
		// createBitmap with the 0.5 matrix returns a half-size copy, so a 200x200 cover becomes
		// 100x100; that copy is passed with familyID to Utils.Create2DCode.
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
				mBitmap.getHeight(), m, false);
		if (familyID != null) {
			// Declared final so the click listener below can capture the generated bitmap.
			final Bitmap bitmap = Utils.Create2DCode(familyID, mBitmap);
			img_qr.setImageBitmap(bitmap);// 设置二维码
			img_qr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Saves the QR bitmap under the name familyID through Utils.saveMyBitmap, then
					// shows the saved message via MyToast.
					Utils.saveMyBitmap(mContext, "familyID", bitmap);
					MyToast.show(mContext, "保存图片成功", 0);
				}

			});

		}

		// ------------------添加到viewpage中-----------------------//

		pageViews.add(view_01);// 介绍图片
		pageViews.add(view_02);
		pageViews.add(view_03);		
		// Sized after all three pages are added, so there is exactly one dot per page.
		imageViews = new ImageView[pageViews.size()];

		// Both views come from the dialog layout set at the top, so setContentView must run before
		// these lookups.
		viewPoints = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.guidePages);

		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// 6 dp of horizontal padding converted by dip2px, which is 12 px at density 2.0.
			imageView.setPadding(dip2px(mContext, 6), 0, dip2px(mContext, 6), 0);
			imageViews[i] = imageView;
			// 初始化第一个高亮
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.pic_navdot_current);
			} else {
				imageViews[i].setImageResource(R.drawable.pic_navdot_rest);
			}
			viewPoints.addView(imageViews[i]);
		}

		

		// Adapter and listener are attached last because both read pageViews and imageViews, which
		// are filled above.
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	// 指引页面Adapter
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison
			// matches a key to its page.
			return arg0 == arg1;
		}

		
		@Override
		public int getItemPosition(Object object) {
			// PagerAdapter's default reports every item as unchanged, so existing pages keep their
			// positions.
			return super.getItemPosition(object);
		}

		/**
		 * Adds the prebuilt page for position to the pager and returns that same view as its key;
		 * nothing is inflated here.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(pageViews.get(position));

			return pageViews.get(position);
		}

		/**
		 * Detaches the prebuilt view from the pager; it stays in pageViews, so a later
		 * instantiateItem re-adds the same instance.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

	

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Each pass re-marks the selected dot and rests every other one, so selecting page 1
			// of 3 leaves dot 1 current and dots 0 and 2 rest.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageResource(R.drawable.pic_navdot_current);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.pic_navdot_rest);
				}
			}

		}

	}


	public void setOkListener(View.OnClickListener paramOnClickListener) {
		this.ok = paramOnClickListener;
	}

	public void setNoListener(View.OnClickListener paramOnClickListener) {
		this.no = paramOnClickListener;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel; 5 dp at
		// density 1.5 gives 7.5 + 0.5, which is 8.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
