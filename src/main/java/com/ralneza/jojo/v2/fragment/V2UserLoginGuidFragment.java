/*
 * Shows the landing screen that offers register or log in. Each choice replaces the contents of
 * the shared container with a new fragment inside a back-stack transaction, so back returns here.
 * Register can be reached from two controls, the button and the register view, which lead to the
 * same place.
 */
package com.ralneza.jojo.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinovel.jojotoy.R;

public class V2UserLoginGuidFragment extends Fragment implements View.OnClickListener{
	private Button btn_register;
	private View view_register;
	private View view_login;
	/**
	 * The onResume and onPause overrides only call super and add no behaviour.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.v2_user_fragment_login_guid, container, false);
		initView(view);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	private void initView(View view){
		btn_register=(Button)view.findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		view_register=view.findViewById(R.id.view_register);
		view_register.setOnClickListener(this);
		view_login=view.findViewById(R.id.view_login);
		view_login.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_register:
			// Calling addToBackStack before replace has the same effect as after, because both
			// take effect only when the transaction commits.
			getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.v2_user_main_container, new V2UserRegisterFragment()).commit();
			break;
			case R.id.btn_register:
				getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.v2_user_main_container, new V2UserRegisterFragment()).commit();
				break;
			// A new V2UserLoginFragment is created on each click; its back button pops this
			// transaction and returns to this guide.
			case R.id.view_login:
				getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.v2_user_main_container, new V2UserLoginFragment()).commit();
				break;
		}
	}
}
