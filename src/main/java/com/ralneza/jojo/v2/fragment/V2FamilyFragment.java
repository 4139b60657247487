/*
 * Picks which family page to show from the family info that FamilyHelper holds, and swaps that
 * page into v2_user_main_container. On every resume, getFamily renders once from the info already
 * held, then asks FamilyHelper.familyInfo for fresh data and renders again when the request
 * succeeds or fails. getFamilyInfo turns the info into the static FAMILYINFO_FLAG, and
 * familyFragment maps that flag to a new page instance.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.brinovel.jojotoy.R;

/**
 * 家庭网关fragment
 */
public class V2FamilyFragment extends Fragment {
	/**
	 * 当前未加入家庭圈
	 */
	public final static int NOFAMILY = 1;
	/**
	 * 所在家庭圈还未进行审核,等待审核
	 */
	public final static int HASFAMILY_APPLY = 2;
	/**
	 * 已创建或者加入该家庭圈, 并审核通过
	 */
	public final static int HASFAMILY = 3;
	/**
	 * 获取家庭圈信息失败
	 */
	public final static int FAMILY_FAIL = 5;
	// 当前家庭圈状态，决定显示哪个界面
	public static int FAMILYINFO_FLAG = NOFAMILY;
	/**
	 * 家庭对象
	 */
	private FamilyInfoResult familyinfo;
	/**
	 * 针对不同的家庭圈状态显示不同的fragment
	 */
	private Fragment familyFragment;
	private ProgressDialog dialog;
	public final static int FAMILY_ING = 6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_user_activity,
				container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The state is checked again on each resume rather than once in onCreateView, so coming
		// back from another screen shows the current family state.
		getFamily();
	}

	/**
	 * Builds a new page on every call; any flag other than HASFAMILY_APPLY or HASFAMILY,
	 * FAMILY_FAIL included, falls back to the no-family page.
	 */
	private Fragment familyFragment(int familyflag) {
		Fragment familyFragment;
		switch (familyflag) {
		// 当前未加入家庭圈
		case NOFAMILY:
			familyFragment = new V2FamilyNoFamilyFragment();
			break;
		// 所在家庭圈还未进行审核,等待审核
		case HASFAMILY_APPLY:
			familyFragment = new V2FamilyWaittingFragment();
			break;
		// 已创建或者加入该家庭圈, 并审核通过
		case HASFAMILY:
			familyFragment = new V2FamilyListFragment();
			break;
		default:
			familyFragment = new V2FamilyNoFamilyFragment();
			break;
		}
		return familyFragment;
	}

	/**
	 * 检查家庭圈是否存在，防止有些用户在其他地方解散了自己家庭圈
	 */
	private void getFamily() {
		// Renders first from the info already held, so the screen is filled before the network
		// reply arrives.
		getFamilyInfo();
		
		
		FamilyHelper.getInstance().familyInfo(new FamilyHelper.IBaseCallBack<FamilyInfoResult>() {

			@Override
			public void onSuccess(BaseResult<FamilyInfoResult> result) {
				getFamilyInfo();

			}

			@Override
			public void onFailure(int errorcode) {
				// A failed request still re-renders, using whatever info FamilyHelper returns at
				// that moment.
				getFamilyInfo();
			}

		}, this);
	}

	private void getFamilyInfo() {
		familyinfo = FamilyHelper.getInstance().getFamilyInfo();
		// Example: hasJoinFamily 0 gives the waiting page, 1 gives the list page, and any other
		// value, such as 2, gives the no-family page.
		if (familyinfo == null) {
			// 未加入家庭
			FAMILYINFO_FLAG = NOFAMILY;
		} else if (familyinfo.getHasJoinFamily() == 0) {
			// 正在审核
			FAMILYINFO_FLAG = HASFAMILY_APPLY;
		} else if (familyinfo.getHasJoinFamily() == 1) {
			// 已加入家庭
			FAMILYINFO_FLAG = HASFAMILY;

		} else {
			// 其他状态也要显示未加入家庭页面
			FAMILYINFO_FLAG = NOFAMILY;
		}
		familyFragment = familyFragment(FAMILYINFO_FLAG);
		
		
			// Only the waiting page is added with the tag "waiting", so it can be looked up by
			// that tag.
			if (FAMILYINFO_FLAG == HASFAMILY_APPLY) {
				// 正在审核
				if (getActivity() != null) {
					// getActivity() is null once the fragment is detached, which a late callback
					// can hit; commitAllowingStateLoss lets the replace run even after the
					// activity has saved its state.
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.v2_user_main_container, familyFragment, "waiting").commitAllowingStateLoss();
				}
			} else {
				if (getActivity() != null) {
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.v2_user_main_container, familyFragment).commitAllowingStateLoss();
				}
			}
	}

}
