/*
 * Displays a pending family join request and lets the user withdraw it. Each time the fragment
 * resumes it asks FamilyHelper for the family info. If the result reports a joined family, it
 * swaps itself for V2FamilyListFragment; otherwise it shows the returned name and id. The cancel
 * button logs an event and calls revokeApply, which shows a progress dialog the user cannot
 * cancel. On success it clears FamilyHelper's stored family info and swaps in V2FamilyFragment; on
 * failure it turns the error code into a toast. Both requests pass this fragment as their tag, so
 * onPause can cancel them.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

public class V2FamilyWaittingFragment extends Fragment implements
		View.OnClickListener {

	private TextView v2_tv_family_id;
	private TextView v2_tv_jojo_name;
	private Button v2_btn_cancel_apply;
	private MyLanucherTitleViewWidget v2_family_title;
	/**
	 * Created once in onCreateView and reused for every revoke. Because it cannot be cancelled by
	 * the user, only the revokeApply callbacks or onPause close it.
	 */
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.v2_family_fragment_waiting,
				container, false);
		initTitleView(v);
		initView(v);
		dialog = new ProgressDialog(getActivity());
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("Loading...");
		return v;
	}

	private void initTitleView(View v) {
		v2_family_title = (MyLanucherTitleViewWidget) v
				.findViewById(R.id.v2_family_title);
		v2_family_title.setTitleBackGround(R.drawable.bg_titlebar);
		v2_family_title.setTitleTextColor("#7f000000");
		v2_family_title.SetTitleText("等待验证");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not just when the view is created, so coming back to this screen
		// refreshes the shown state.
		getFamilyInfo();
	}

	@Override
	public void onPause() {
		// Cancels every request tagged with this fragment, then dismisses the dialog, so a revoke
		// still in flight leaves nothing on screen.
		FamilyHelper.getInstance().cancelAllByTag(this);
		dialog.dismiss();
		super.onPause();
	}

	private void initView(View v) {
		v2_btn_cancel_apply = (Button) v
				.findViewById(R.id.v2_btn_cancel_apply);
		v2_btn_cancel_apply.setOnClickListener(this);
		v2_tv_family_id = (TextView) v.findViewById(R.id.v2_tv_family_id);
		v2_tv_jojo_name = (TextView) v.findViewById(R.id.v2_tv_jojo_name);
	}

	private void getFamilyInfo() {
		FamilyHelper.getInstance().familyInfo(
				new FamilyHelper.IBaseCallBack<FamilyInfoResult>() {
					public void onSuccess(BaseResult<FamilyInfoResult> ret) {
						// A value of 1 means the request was accepted. The family list replaces
						// this fragment.
						if (ret.getData().getHasJoinFamily() == 1) {
							// has joined a family
							getActivity().getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.v2_user_main_container,
											new V2FamilyListFragment()).commit();
						} else {
							String jojoName = ret.getData().getName();
							String familyID = ret.getData().getId();
							v2_tv_jojo_name.setText(jojoName);
							v2_tv_family_id.setText(familyID);
						}
					}

					@Override
					public void onFailure(int errorCode) {
					}
				}, this);
	}

	private void revokeApply() {
		dialog.show();
		FamilyHelper.getInstance().revokeApply(
				new FamilyHelper.IBaseCallBack<Object>() {
					public void onSuccess(BaseResult<Object> ret) {
						dialog.dismiss();
						MyToast.show(getActivity(), "取消成功", 0);
						// Clears the cached family info before swapping fragments. This
						// replacement and the one in getFamilyInfo both target
						// v2_user_main_container.
						FamilyHelper.getInstance().setFamilyInfo(null);
						getActivity().getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.v2_user_main_container,
										new V2FamilyFragment()).commit();
					}

					@Override
					public void onFailure(int errorCode) {
						dialog.dismiss();
						handleNetWorkError(errorCode);
					}
				}, this);
	}

	private void handleNetWorkError(int errorCode) {
		// Codes 500, 503 and -1002 share one message, while -1000 and -1001 each have their own.
		// Any other code falls to the default message.
		switch (errorCode) {
		case 500:
		case 503:
			MyToast.show(getActivity(), "网络出现故障，请稍后再试", 0);
			break;
		case -1000:
			MyToast.show(getActivity(), "当前没有可用的网络", 0);
			break;
		case -1001:
			MyToast.show(getActivity(), "访问超时，请稍后再试", 0);
			break;
		case -1002:
			MyToast.show(getActivity(), "网络出现故障，请稍后再试", 0);
			break;
		default:
			MyToast.show(getActivity(), "请求失败", 0);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v2_btn_cancel_apply:
			MobclickAgent.onEvent(getActivity(),"family_CancelRequest");
			revokeApply();
			break;
		}
	}

}
