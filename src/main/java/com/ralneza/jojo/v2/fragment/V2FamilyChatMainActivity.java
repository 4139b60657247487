package com.ralneza.jojo.v2.fragment;

import android.os.Bundle;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.JojoConfig;
import com.brinovel.jojotoy.R;

public class V2FamilyChatMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_user_activity);
		// Clears the first-run flag as soon as this screen opens, so later launches see it as
		// already visited.
		JojoConfig.getInstance().setIsFirst("false");
		// Adds the fragment only on first creation. On recreation, the restored fragment is reused.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(R.id.v2_user_main_container, new V2FamilyChatFragment_2())
				.commit();
		}
	}
}
