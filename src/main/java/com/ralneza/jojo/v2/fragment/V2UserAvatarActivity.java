/*
 * Hosts the avatar flow in v2_user_main_container and picks its first fragment from the intent. A
 * "takephoto" flag opens the cropper directly with the photo; any other or missing flag opens the
 * local image list. Both get "isupload", which defaults to true.
 */
package com.ralneza.jojo.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralneza.jojotoy.BaseActivity;
import com.brinovel.jojotoy.R;

public class V2UserAvatarActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_user_activity);
		// On recreation the fragment manager restores the fragments it already holds, so adding
		// another here would stack a duplicate.
		if (savedInstanceState != null)
		{
			return;
		}
		if(getIntent().getStringExtra("flag") != null && getIntent().getStringExtra("flag").equals("takephoto"))
		{
			String path = getIntent().getStringExtra("path");
			Fragment mFragment = new V2UserAvatarCropperImageFragment();
			Bundle bundel = new Bundle();
			bundel.putString("path", path);
			bundel.putParcelable("photo", getIntent().getParcelableExtra("photo")); // the camera's thumbnail, from the role pages
			// The cropper reads the same "isupload" flag whichever way it is reached, so the
			// default of true matches the one used by the grid fragment.
			bundel.putBoolean("isupload", getIntent().getBooleanExtra("isupload", true));
			mFragment.setArguments(bundel);
			getSupportFragmentManager().beginTransaction().add(R.id.v2_user_main_container, mFragment).commit();
		}
		else
		{
			Fragment mFragment = new V2UserAvatarLocalImageListFragment();
			Bundle bundel = new Bundle();
			bundel.putBoolean("isupload", getIntent().getBooleanExtra("isupload", true));
			mFragment.setArguments(bundel);
			getSupportFragmentManager().beginTransaction().add(R.id.v2_user_main_container, mFragment).commit();
		}
	}
}
