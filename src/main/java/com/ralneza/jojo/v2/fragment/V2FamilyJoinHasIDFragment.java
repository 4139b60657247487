/*
 * Lets the user type a family circle ID, checks it with FamilyHelper.familyBaseInfo, and on
 * success opens the role selection page with the found ID and name. onCreateView sets up the title
 * bar, whose back button pops the back stack or finishes the activity, and the join button, whose
 * click runs the lookup. Every error shows in the single v2_tv_tips view: an empty ID, code 414
 * for an unknown ID, or the network codes that handleNetWorkError handles.
 */
package com.ralneza.jojo.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.brinovel.jojotoy.R;

/**
 * 输入家庭圈ID加入家庭
 */
public class V2FamilyJoinHasIDFragment extends Fragment implements
		View.OnClickListener {

	private MyLanucherTitleViewWidget titleView;

	private TextView v2_tv_tips;

	private EditText et_family_id;

	private Button btn_join_familyid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.v2_family_fragment_has_id, container, false);
		initTitleView(view);
		initView(view);
		return view;
	}

	/**
	 * 初始化title
	 * 
	 * @param view
	 */
	private void initTitleView(View view) {
		titleView = (MyLanucherTitleViewWidget) view
				.findViewById(R.id.v2_family_title);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("输入家庭圈ID");

		titleView.SetLeftButton(R.drawable.btn_back,
				new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						// With nothing on the back stack, this page is the activity's first
						// screen, so back closes the activity instead of popping.
						if (getActivity().getSupportFragmentManager()
								.getBackStackEntryCount() == 0) {
							getActivity().finish();
						} else {
							getActivity().getSupportFragmentManager()
									.popBackStack();
						}
					}
				});

	}

	private void initView(View view) {
		v2_tv_tips = (TextView) view.findViewById(R.id.v2_tv_tips);
		et_family_id = (EditText) view.findViewById(R.id.et_family_id);
		btn_join_familyid = (Button) view.findViewById(R.id.btn_join_familyid);

		// Only the join button gets this listener, so onClick below only ever sees that ID.
		btn_join_familyid.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_join_familyid:
			// The previous tip is hidden first, so an old message doesn't stay up while a new
			// lookup runs.
			v2_tv_tips.setVisibility(View.GONE);

			String familyID = et_family_id.getText().toString().trim();
			// Because of the trim above, input made only of spaces counts as empty, and no request
			// is sent.
			if (familyID == null || familyID.equals("")) {
				v2_tv_tips.setText("请输入家庭圈ID");
				v2_tv_tips.setVisibility(View.VISIBLE);
				return;
			}

			// 联网查询该id是否存在
			FamilyHelper.getInstance().familyBaseInfo(familyID,
					new FamilyHelper.IBaseCallBack<FamilyInfoResult>() {

						@Override
						public void onSuccess(
								BaseResult<FamilyInfoResult> result) {
							// Passes on the ID and name as the server returns them, not the typed
							// text.
							String familyID = result.getData().getId();
							String familyName = result.getData().getName();
							Fragment fragment = new V2FamilyJoinSelectRoleFragment();
							Bundle bundle = new Bundle();
							bundle.putString("familyID", familyID);
							bundle.putString("familyName", familyName);
							fragment.setArguments(bundle);
							// addToBackStack(null) lets a back-stack pop return to this input page
							// from the role page.
							getActivity()
									.getSupportFragmentManager()
									.beginTransaction()
									.addToBackStack(null)
									.replace(R.id.v2_user_main_container,
											fragment).commit();
						}

						@Override
						public void onFailure(int errorcode) {
							switch (errorcode) {
							// Only 414 counts as an unknown ID; every other code, 500 and 503
							// included, goes to handleNetWorkError.
							case 414:// 该ID不存在
								v2_tv_tips.setText("该ID不存在");
								v2_tv_tips.setVisibility(View.VISIBLE);
								break;
							default:
								handleNetWorkError(errorcode);
								break;
							}
						}
					}, this);
			break;

		default:
			break;
		}
	}

	/**
	 * 处理网络错误
	 * 
	 * @param errorcode
	 */
	private void handleNetWorkError(int errorcode) {
		// The tip is made visible before the switch, so a code not listed below leaves the tip
		// showing its current text.
		v2_tv_tips.setVisibility(View.VISIBLE);
		switch (errorcode) {
		case -1000:// 没有网络
			v2_tv_tips.setText("当前没有可用的网络");
			break;
		case -1001:// 访问超时
			v2_tv_tips.setText("访问超时，请稍后再试");
			break;
		// -1002, 500 and 503 all show the same generic network failure message.
		case -1002:
			v2_tv_tips.setText("网络出现故障，请稍后再试");
			break;
		case 500:
		case 503:
			v2_tv_tips.setText("网络出现故障，请稍后再试");
			break;
		default:
			break;
		}
	}
}
