/*
 * Lets the user pick one of their albums ("omnibus") and add a story to it, or create a new album
 * first. onCreateView reads the "id" and "come" arguments, builds the views and the dialog, then
 * requests the album list. The list and create responses both refill the shared omnibusList in
 * place, refresh the adapter, and switch between the album-list panel and the empty panel. Tapping
 * a row sends that album's id with the story id. On success the fragment logs an analytics event
 * chosen by "come" and closes itself. On failure, code -102 raises the one-button dialog and other
 * codes show a toast.
 */
package com.ralneza.jojo.v2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ralneza.jojo.v2.customwidget.ListViewForScrollView;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshBase;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshBase.Mode;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshBase.OnRefreshListener;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshScrollView;
import com.ralneza.jojo.v2.fragment.adapter.V2OmnibusListAdapter;
import com.ralneza.jojotoy.customwidget.InputDialog;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget.OnLeftButtonClickListener;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.OneButtonDialog;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.wad.helper.NewJojoFMHelper;
import com.ralneza.jojotoy.wad.helper.NewJojoFMHelper.IBaseCommBack;
import com.ralneza.jojotoy.wad.model.newversion.NewStoryItem;
import com.ralneza.jojotoy.wad.model.newversion.omnibus;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class V2StoryOmnibusList_Add_Fragment extends Fragment implements OnClickListener {

	private View v2_view_has, v2_view_no_omnibus;
	private PullToRefreshScrollView v2_refresh_scrollview;
	private Button v2_btn_create_omnibus;
	private View v2_tv_add_omnibus;
	private ListViewForScrollView v2_list_omnibus_list;
	private V2OmnibusListAdapter adapter;
	/**
	 * The adapter keeps this same list instance, so it is refilled with clear/addAll and never
	 * reassigned; a new list object would leave the adapter showing old rows.
	 */
	private List<omnibus> omnibusList = new ArrayList<omnibus>();
	private OneButtonDialog dialog;
	private MyLanucherTitleViewWidget v2_album_list_title;
	private String storyInfo;
	/**
	 * Only "main" and "album" select an analytics event after a successful add; null or any other
	 * value logs nothing.
	 */
	private String come;
	private InputDialog inputDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_story_fragment_clouds_personal_albums_add, container, false);
		// Requires a non-null arguments Bundle, or this throws; missing keys just leave the fields
		// null.
		storyInfo = getArguments().getString("id");
		come = getArguments().getString("come");
		initTitleView(view);
		initView(view);
		// Must run before getOmnibusList, because that request's failure callback calls
		// dialog.isShowing().
		initOneDialog();
		getOmnibusList();
		return view;
	}

	private void initTitleView(View view) {
		v2_album_list_title = (MyLanucherTitleViewWidget) view.findViewById(R.id.v2_album_list_title);
		v2_album_list_title.setTitleBackGround(R.drawable.bg_titlebar);
		v2_album_list_title.setTitleTextColor("#7f000000");
		v2_album_list_title.SetTitleText("添加到宝宝专辑");
		v2_album_list_title.SetLeftButton(R.drawable.btn_back, new OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				// With an empty back stack this fragment is the activity's root screen, so the
				// whole activity is finished; otherwise only the top entry is popped.
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					getActivity().finish();
				} else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		});
	}

	private void initView(View view) {
		v2_view_has = view.findViewById(R.id.v2_view_has);
		v2_view_no_omnibus = view.findViewById(R.id.v2_view_no_omnibus);
		// Both panels stay hidden until the first list response decides which one to show.
		v2_view_has.setVisibility(View.GONE);
		v2_view_no_omnibus.setVisibility(View.GONE);
		v2_refresh_scrollview = (PullToRefreshScrollView) view.findViewById(R.id.v2_refresh_scrollview);
		v2_btn_create_omnibus = (Button) view.findViewById(R.id.v2_btn_create_omnibus);
		// Only a pull down from the top triggers a refresh, and each refresh reloads the whole
		// list.
		v2_refresh_scrollview.setMode(Mode.PULL_FROM_START);
		v2_btn_create_omnibus.setOnClickListener(this);
		v2_refresh_scrollview.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getOmnibusList();
			}
		});
		v2_tv_add_omnibus = view.findViewById(R.id.v2_tv_add_omnibus);
		v2_tv_add_omnibus.setOnClickListener(this);
		v2_list_omnibus_list = (ListViewForScrollView) view.findViewById(R.id.v2_list_omnibus_list);
		v2_list_omnibus_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Reads the row through the adapter, so position indexes directly into
				// omnibusList.
				omnibus item = (omnibus) parent.getItemAtPosition(position);
				addStoryToOmnibus(item.getId(), storyInfo);
			}
		});
		adapter = new V2OmnibusListAdapter(getActivity(), omnibusList);
		v2_list_omnibus_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initOneDialog() {
		dialog = new OneButtonDialog(getActivity(), "您的账号已在其他客户端登录，请重新登录");
		dialog.setOkListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), V2UserMainActivity.class);
				startActivity(intent);
			}
		});
	}

	private void getOmnibusList() {
		NewJojoFMHelper.getInstance().user_omnibus_get_list(this, new IBaseCommBack<List<omnibus>>() {
			@Override
			public void onSuccess(BaseResult<List<omnibus>> result) {
				// Ends the pull-to-refresh spinner. onFailure ends it as well.
				v2_refresh_scrollview.onRefreshComplete();
				// Null or empty data counts as no albums: the empty panel shows, but omnibusList
				// keeps its previous rows.
				if (result.getData() != null && result.getData().size() > 0) {
					v2_view_has.setVisibility(View.VISIBLE);
					v2_view_no_omnibus.setVisibility(View.GONE);
					omnibusList.clear();
					omnibusList.addAll(result.getData());
					adapter.notifyDataSetChanged();
				} else {
					v2_view_has.setVisibility(View.GONE);
					v2_view_no_omnibus.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(int errorcode) {
				v2_refresh_scrollview.onRefreshComplete();
				// -102 is handled the same way in all three requests; the isShowing check keeps
				// overlapping failures from showing the dialog twice.
				if (errorcode == -102) {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				} else {
					MyToast.show(getActivity(), "获取宝宝专辑失败", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void addOmnibus(String title) {
		NewJojoFMHelper.getInstance().user_omnibus_create(title, this, new IBaseCommBack<List<omnibus>>() {
			@Override
			public void onSuccess(BaseResult<List<omnibus>> result) {
				// A successful create returns the full album list, which replaces omnibusList just
				// as a refresh does; with empty data no success toast appears.
				if (result.getData() != null && result.getData().size() > 0) {
					v2_view_has.setVisibility(View.VISIBLE);
					v2_view_no_omnibus.setVisibility(View.GONE);
					omnibusList.clear();
					omnibusList.addAll(result.getData());
					adapter.notifyDataSetChanged();
					MyToast.show(getActivity(), "添加宝宝专辑成功", Toast.LENGTH_SHORT);
				} else {
					v2_view_has.setVisibility(View.GONE);
					v2_view_no_omnibus.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(int errorcode) {
				if (errorcode == -102) {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				} else {
					MyToast.show(getActivity(), "添加宝宝专辑失败", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void addStoryToOmnibus(String omnibus_id, String story_id) {
		NewJojoFMHelper.getInstance().user_omnibus_story_add(omnibus_id, story_id, this,
				new IBaseCommBack<List<NewStoryItem>>() {
					@Override
					public void onSuccess(BaseResult<List<NewStoryItem>> result) {
						MyToast.show(getActivity(), "添加成功", Toast.LENGTH_SHORT);

						// The null check comes first because calling equals on a null come would
						// throw.
						if (come != null) {
							if (come.equals("main")) {
								MobclickAgent.onEvent(getActivity(), "toy_Add2Album_Main_S");
							} else if (come.equals("album")) {
								MobclickAgent.onEvent(getActivity(), "browser_Add2Album_S");
							}
						}
						// Same exit rule as the back button, so a successful add always leaves
						// this screen.
						if (getFragmentManager().getBackStackEntryCount() == 0) {
							getActivity().finish();
						} else {
							getActivity().getSupportFragmentManager().popBackStack();
						}
					}

					@Override
					public void onFailure(int errorcode) {
						if (errorcode == -102) {
							if (!dialog.isShowing()) {
								dialog.show();
							}
						} else if (errorcode == -1202) {
							MyToast.show(getActivity(), "故事已经添加到宝宝专辑了", Toast.LENGTH_SHORT);
						} else {
							MyToast.show(getActivity(), "添加失败，请稍后重试", Toast.LENGTH_SHORT);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the text link and the create button fall through to the same naming dialog.
		case R.id.v2_tv_add_omnibus:
		case R.id.v2_btn_create_omnibus:
			// A new dialog is built on each click and replaces the field, so the OK listener reads
			// the text of the dialog that is currently showing.
			inputDialog = new InputDialog(getActivity());
			inputDialog.setDialogTitle("");
			inputDialog.setImputTextHint("请输入宝宝专辑的名称");
			inputDialog.setOkListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Blank or whitespace-only names are rejected, but accepted names are sent
					// untrimmed, e.g. "  Songs " is created as "  Songs ".
					if (inputDialog.getInputText().trim().equals("")) {
						MyToast.show(getActivity(), "请输入宝宝专辑的名称", Toast.LENGTH_SHORT);
					} else {
						addOmnibus(inputDialog.getInputText());
					}
				}
			});
			inputDialog.show();
			break;

		default:
			break;
		}
	}
}
