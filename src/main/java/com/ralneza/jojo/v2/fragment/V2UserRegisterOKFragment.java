/*
 * Shows the fixed completion screen of registration with one button. That button finishes the host
 * activity, which removes this fragment and every earlier step with it.
 */
package com.ralneza.jojo.v2.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinovel.jojotoy.R;

public class V2UserRegisterOKFragment extends Fragment implements android.view.View.OnClickListener
{

	private Button v2_btn_comm;


	private TextView v2_tv_tips_1;
	
	private TextView v2_tv_tips_2;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.v2_user_fragment_login_guid, container, false);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume()
	{

		super.onResume();
	}
	
	@Override
	public void onPause()
	{

		super.onPause();

	}
	
	
	private void initView(View view)
	{
		v2_tv_tips_1 = (TextView) view.findViewById(R.id.v2_tv_tips_1);
		v2_tv_tips_2 = (TextView) view.findViewById(R.id.v2_tv_tips_2);
		// The tip and button texts are set here and override any text in the layout.
		v2_tv_tips_1.setText("完成注册！");
		v2_tv_tips_1.setTextColor(Color.parseColor("#80CD1C"));
		v2_tv_tips_2.setText("您已可以使用示例公司所有的会员服务了！");
		v2_btn_comm = (Button) view.findViewById(R.id.v2_btn_comm);
		v2_btn_comm.setOnClickListener(this);
		v2_btn_comm.setText("知道了");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.v2_btn_comm:
				// Finishing the activity, instead of popping the back stack, means the user does
				// not step back through the registration screens.
				getActivity().finish();
				break;

		}
	}
}
