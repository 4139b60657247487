/*
 * Hosts the user fragments in the container that the other fragments replace into. On first
 * creation it adds V2UserManagerragment, passing along the "come", "userid" and "self" strings
 * from the launching intent.
 */
package com.ralneza.jojo.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brinovel.jojotoy.R;

public class V2UserManagerActivity extends FragmentActivity{	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_user_activity);
		// When the activity is recreated, the fragment manager restores the fragment it already
		// had, so returning here avoids adding a second copy.
		if (savedInstanceState != null) return;
		Fragment fragment=new V2UserManagerragment();
		Bundle bundle=new Bundle();
		// Any extra missing from the intent is stored as null, and the fragment receives it that
		// way.
		bundle.putString("come", this.getIntent().getStringExtra("come"));
		bundle.putString("userid", this.getIntent().getStringExtra("userid"));
		bundle.putString("self", this.getIntent().getStringExtra("self"));
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.v2_user_main_container, fragment).commit();
	}
}
