package com.ralneza.jojo.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brinovel.jojotoy.R;

/**
 * Host of the login and register pages: starts on the login guide, whose buttons replace it in
 * v2_user_main_container with the login or register fragments.
 */
public class V2UserMainActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_user_activity);
		// The guide is added only on first creation. After recreation the fragment manager
		// restores the shown fragment, and adding again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.v2_user_main_container, new V2UserLoginGuidFragment()).commit();
		}
	}
}
