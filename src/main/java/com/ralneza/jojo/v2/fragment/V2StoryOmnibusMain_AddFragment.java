package com.ralneza.jojo.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinovel.jojotoy.R;

/**
 *  添加到宝宝专辑
 */

public class V2StoryOmnibusMain_AddFragment extends Fragment {
	/**
	 * Static, so the value is shared by every instance in the process. It holds one of NOTLOGIN,
	 * LOGINED or LOGIN_ING.
	 */
	public static int LOGIN_FLAG = 0;
	public static final int NOTLOGIN = 0, LOGINED = 1, LOGIN_ING = 2;

	private Fragment fragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_user_activity, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The child is added on the first resume only, and not when the activity restored it after
		// a recreation, so the container holds a single copy.
		if (fragment == null && getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.v2_user_main_container) == null) {
			fragment = familyFragment();
			getActivity().getSupportFragmentManager().beginTransaction()
					.add(R.id.v2_user_main_container, fragment).commit();
		}
	}

	private Fragment familyFragment() {
		Bundle bundle = new Bundle();
		// Passes this fragment's "id" and "come" arguments through unchanged. Missing arguments
		// fail here.
		bundle.putString("id", getArguments().getString("id"));
		bundle.putString("come", getArguments().getString("come"));
		V2StoryOmnibusList_Add_Fragment fragment_add = new V2StoryOmnibusList_Add_Fragment();
		fragment_add.setArguments(bundle);
		return fragment_add;
	}

}
