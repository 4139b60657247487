/*
 * Shows a grid of image paths passed in under "data" and opens the next step with the tapped path.
 * If the "come" argument equals "qr", a V2FamilyScanQRFragment is added on top of the grid.
 * Otherwise the grid is replaced by V2UserAvatarCropperImageFragment, which receives the
 * "isupload" flag (default true). The title's back button pops the back stack, or finishes the
 * activity when the stack is empty.
 */
package com.ralneza.jojo.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.localimage.scan.ChildAdapter;
import com.brinovel.jojotoy.R;

import java.util.List;

public class V2UserAvartarLocalImageGroupFragment extends Fragment
{
	private MyLanucherTitleViewWidget titleView = null;
	private List<String> list;
	private GridView mGridView;
	private ChildAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.control_localimage_grid, container, false);
		initTitleView(view);  
		mGridView = (GridView) view.findViewById(R.id.child_grid);
		// The fragment needs arguments: both this read and the click handler call getArguments()
		// without a null check.
		list = getArguments().getStringArrayList("data");
		adapter = new ChildAdapter(getActivity(), list, mGridView);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The null check comes first, so a missing "come" takes the cropper branch.
				if(getArguments().getString("come") != null && getArguments().getString("come").equals("qr"))
				{
					String path = (String) parent.getItemAtPosition(position);
					Fragment mFragment = new V2FamilyScanQRFragment();
					Bundle bundel = new Bundle();
					bundel.putString("path", path);
					mFragment.setArguments(bundel);
					// Using add rather than replace keeps the grid under the scan fragment, so
					// popping the "scan" entry shows the grid again.
					getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("scan").add(R.id.v2_user_main_container, mFragment).commit();
				}
				else
				{
					String path = (String) parent.getItemAtPosition(position);  
					Fragment mFragment = new V2UserAvatarCropperImageFragment();
					Bundle bundel = new Bundle();
					bundel.putBoolean("isupload", getArguments().getBoolean("isupload", true));
					bundel.putString("path", path);
					mFragment.setArguments(bundel);
					// Replacing removes the grid view, but the back stack entry restores it when
					// the cropper is popped.
					getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.v2_user_main_container, mFragment).commit();
				}
			}
		});
		return view;
	}
	  /**
     * 初始化对象。
     */
    private void initTitleView(View view)
    {
        titleView = (MyLanucherTitleViewWidget) view.findViewById(R.id.control_setting_tite);
        titleView.setTitleBackGround(R.drawable.bg_titlebar);
        titleView.setTitleTextColor("#7f000000");
        titleView.SetTitleText("修改头像");
        titleView.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener()
        {
            @Override
            public void onClick(View button)
            {
            	// With no entries left to pop, back leaves the whole activity.
            	if(getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0)
            		getActivity().finish();
            	else
            		getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
