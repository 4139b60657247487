package com.ralneza.jojo.v2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralneza.jojo.v2.dialog.FamilyJoinDialog;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

/**
 * "Not in a family" page of the family tab: create a family around a nearby toy, or join one by
 * family ID or QR code (FamilyJoinDialog). Each flow runs in its own Host activity, whose first
 * page finishes it on back and whose last page finishes it when done.
 */
public class V2FamilyNoFamilyFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.v2_family_fragment_nofamily, container, false);
		MyLanucherTitleViewWidget title = (MyLanucherTitleViewWidget) v.findViewById(R.id.v2_family_title);
		title.setTitleBackGround(R.drawable.bg_titlebar);
		title.setTitleTextColor("#7f000000");
		title.SetTitleText("家庭圈");
		v.findViewById(R.id.v2_btn_create_family).setOnClickListener(this);
		v.findViewById(R.id.v2_btn_join_family).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v2_btn_create_family:
			open(getActivity(), "create");
			break;
		case R.id.v2_btn_join_family:
			FamilyJoinDialog dialog = new FamilyJoinDialog(getActivity());
			dialog.setItem_1_ClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The analytics event is logged before the flow opens, for each choice in the
					// dialog.
					MobclickAgent.onEvent(getActivity(), "family_Join_ID");
					open(getActivity(), "id");
				}
			});
			dialog.setItem_2_ClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "family_Join_QR");
					open(getActivity(), "qr");
				}
			});
			dialog.show();
			break;
		}
	}

	/** Starts the Host activity on page "create", "id", "qr" or "setting". */
	public static void open(android.content.Context context, String page) {
		// The "page" extra chooses the Host's first fragment.
		context.startActivity(new Intent(context, Host.class).putExtra("page", page));
	}

	/** Host of the family pages started from the family tab (layout v2_user_activity). */
	public static class Host extends BaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.v2_user_activity);
			// After recreation, the fragment manager restores the pages. Adding the fragment again
			// would stack a second copy.
			if (savedInstanceState != null)
				return;
			String page = getIntent().getStringExtra("page");
			// Anything other than "id", "qr" or "setting", including null, opens the create flow.
			Fragment fragment = "id".equals(page) ? new V2FamilyJoinHasIDFragment()
					: "qr".equals(page) ? new V2FamilyScanQRFragment()
					: "setting".equals(page) ? new V2FamilySettingFragment()
					: new V2FamilyCreatFamilySelectJOJOFragment();
			boolean setting = "setting".equals(page);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction().add(R.id.v2_user_main_container, fragment);
			if (setting) { // the settings page pops the back stack on back: then the host closes
				ft.addToBackStack(null);
				getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
					@Override
					public void onBackStackChanged() {
						// A count of 0 means the settings entry itself was popped.
						if (getSupportFragmentManager().getBackStackEntryCount() == 0)
							finish();
					}
				});
			}
			ft.commit();
		}
	}
}
