/*
 * Hosts the album list screen: it inflates a layout that contains a container, then, through the
 * activity's fragment manager, adds a V2StoryOmnibusListFragment into that container the first
 * time this fragment resumes.
 */
package com.ralneza.jojo.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinovel.jojotoy.R;

public class V2StoryOmnibusMainFragment extends Fragment{

	private Fragment fragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.v2_user_activity, container, false);
		return view;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume; the list fragment is added to the container only once.
		if (fragment == null) {
			fragment = new V2StoryOmnibusListFragment();
			getActivity().getSupportFragmentManager().beginTransaction()
					.add(R.id.v2_user_main_container, fragment).commit();
		}
	}
}
