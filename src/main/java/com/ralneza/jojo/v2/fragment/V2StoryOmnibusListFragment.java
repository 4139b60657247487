/*
 * Shows the user's omnibus albums in a pull-to-refresh scroll view and lets the user create,
 * rename, delete and open them. A load is started by the parent V2StoryMainFragment through
 * onOmnibusListFragmentSelected, by the pull gesture, or by onResume after coming back from an
 * opened album. Every server call goes through NewJojoFMHelper. Each success callback with a
 * non-empty result replaces the contents of the shared omnibusList and then notifies the adapter,
 * which holds the same list instance. Error code -102 from any call opens one shared dialog whose
 * button starts V2UserMainActivity, while other failures show a toast.
 */
package com.ralneza.jojo.v2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ralneza.jojo.v2.customwidget.ListViewForScrollView;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshBase;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshScrollView;
import com.ralneza.jojo.v2.fragment.adapter.V2OmnibusListAdapter;
import com.ralneza.jojotoy.customwidget.InputDialog;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.OneButtonDialog;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.wad.helper.NewJojoFMHelper;
import com.ralneza.jojotoy.wad.model.newversion.omnibus;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the parent in onCreateView, so the parent can tell it when the album page
 * is selected.
 */
public class V2StoryOmnibusListFragment extends Fragment implements View.OnClickListener, V2StoryMainFragment.onPageOmnibusSelectedListener{
	/**
	 * After a load, the has and no views are set to opposite visibility, and both start hidden.
	 */
	private View v2_view_no_omnibus, v2_view_has_omnibus, v2_view_omnibus_add;
	private Button v2_btn_create_omnibus, v2_btn_omnibus_edit;
	private ListViewForScrollView v2_list_omnibus_list;
	
	private PullToRefreshScrollView v2_refresh_scrollview;

	private V2OmnibusListAdapter adapter;
	/**
	 * The adapter is built over this same instance, so it must be changed in place with clear and
	 * addAll, never reassigned, or the adapter would keep showing the old list.
	 */
	private List<omnibus> omnibusList = new ArrayList<omnibus>();

	/**
	 * 返回时是否刷新列表
	 */
	private boolean flag = false;
	
	/**
	 * Built once in onCreateView before any request is sent, because every failure callback calls
	 * isShowing on it.
	 */
	private OneButtonDialog dialog;
	
	/**
	 * Replaced by each create or rename prompt, and the OK listeners read this field, so they act
	 * on the dialog most recently created.
	 */
	private InputDialog inputDialog;
	
	/**
	 * 是否为编辑状态
	 */
	private boolean isEditStatus = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.v2_story_fragment_clouds_personal_albums, container,
				false);
		initView(view);
		// Must run before any request can fail, since every onFailure path uses dialog.
		initOneDialog();
		((V2StoryMainFragment)getParentFragment()).setOmnibusSelectedListener(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (flag) {
			getOmnibusList();
		}
		
		// Cleared after the check, so only the first resume after opening an album reloads.
		flag = false;
	}

	private void initView(View view) {
		
		v2_view_no_omnibus=view.findViewById(R.id.v2_view_no_omnibus);
		v2_btn_create_omnibus=(Button)view.findViewById(R.id.v2_btn_create_omnibus);
		// Both content views start GONE, so nothing shows until the first load picks one of them.
		v2_view_no_omnibus.setVisibility(View.GONE);
		v2_btn_create_omnibus.setOnClickListener(this);

		v2_view_has_omnibus=view.findViewById(R.id.v2_view_has_omnibus);
		v2_view_has_omnibus.setVisibility(View.GONE);
		v2_refresh_scrollview=(PullToRefreshScrollView) view.findViewById(R.id.v2_refresh_scrollview);
		
		// Only the pull-down gesture is enabled, with no loading more from the end.
		v2_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		v2_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getOmnibusList();
			}
		});
		v2_view_omnibus_add=view.findViewById(R.id.v2_view_omnibus_add);
		v2_view_omnibus_add.setOnClickListener(this);
		
		v2_btn_omnibus_edit = (Button) view.findViewById(R.id.v2_btn_omnibus_edit);
		v2_btn_omnibus_edit.setOnClickListener(this);
		
		v2_list_omnibus_list = (ListViewForScrollView) view.findViewById(R.id.v2_list_omnibus_list);
	    v2_list_omnibus_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter, so it is the element of omnibusList at that
				// position.
				omnibus item = (omnibus) parent.getItemAtPosition(position);
				
				Bundle bundle = new Bundle();
				bundle.putParcelable("omnibus", item);
				Fragment album_fragment= new V2StoryOmnibus_StoryListFragment();
				album_fragment.setArguments(bundle);
				// Set before the replace, so that when the back stack returns here onResume
				// reloads and picks up changes made inside the album.
				flag = true;
				// addToBackStack lets the back key bring this fragment back instead of leaving the
				// container.
				getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.v2_story_main_container,album_fragment, null)
				.addToBackStack(null).commit();
			}
		});
	    
	    adapter = new V2OmnibusListAdapter(getActivity(), omnibusList);
	    adapter.setDeleteClickListener(new V2OmnibusListAdapter.onItemDeleteClickListener() {
			
			@Override
			public void onItemDeleteClick(String omnibus_id) {
						deleteOmnibus(omnibus_id);	
			}
		});
	    
	    adapter.setRenameClickListener(new V2OmnibusListAdapter.onItemRenameClickListener() {
			
			@Override
			public void onItemRenameClick(final String omnibus_id) {
				// Rename uses the same prompt as create, and the id is captured as final so the OK
				// listener can hand it to editOmnibus.
				inputDialog=new InputDialog(getActivity());
				inputDialog.setDialogTitle("");
				inputDialog.setImputTextHint("请输入宝宝专辑的名称");
				inputDialog.setOkListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A name that is empty after trimming is rejected with a toast, and any
						// other name is sent as typed and untrimmed, so "  Bedtime " keeps its
						// spaces.
						if (inputDialog.getInputText().trim().equals("")) {
							MyToast.show(getActivity(), "请输入宝宝专辑的名称", Toast.LENGTH_SHORT);
						} else {
							editOmnibus(omnibus_id,inputDialog.getInputText());
						}
					}
				});
				inputDialog.show();	
			}
		});
	    
	    v2_list_omnibus_list.setAdapter(adapter);
	    adapter.notifyDataSetChanged();
	}

	/**
	 * Fetches the full list and picks which content view is shown from the result, being called
	 * from the pull listener, onResume and the parent's page selection.
	 */
	private void getOmnibusList() {
		NewJojoFMHelper.getInstance().user_omnibus_get_list(this, new NewJojoFMHelper.IBaseCommBack<List<omnibus>>() {

			@Override
			public void onSuccess(BaseResult<List<omnibus>> result) {
				// The pull-to-refresh spinner is stopped here on success and in onFailure on a
				// failed load.
				v2_refresh_scrollview.onRefreshComplete();
				
				// A null or empty result shows the no-album view with its create button, and
				// omnibusList is left unchanged in that branch, so the old rows are only hidden.
				if (result.getData() != null&&result.getData().size()>0) {
					v2_view_has_omnibus.setVisibility(View.VISIBLE);
					v2_view_no_omnibus.setVisibility(View.GONE);

					omnibusList.clear();
					
					if (result.getData() != null) {
						omnibusList.addAll(result.getData());
					}
					adapter.notifyDataSetChanged();
				} else {
					v2_view_has_omnibus.setVisibility(View.GONE);
					v2_view_no_omnibus.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(int errorcode) {
				v2_refresh_scrollview.onRefreshComplete();
				// The isShowing check keeps a second -102 failure from showing the dialog again
				// while it is already open.
				if (errorcode == -102) {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				} else {
					// Unlike the create, delete and edit failures, a failed load hides both
					// content views, leaving only the toast.
					v2_view_has_omnibus.setVisibility(View.GONE);
					v2_view_no_omnibus.setVisibility(View.GONE);
					MyToast.show(getActivity(), "获取宝宝专辑列表失败", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * The analytics event is logged before the request, so it counts attempts and not successes.
	 * The server replies with the updated list, which replaces omnibusList, so no separate reload
	 * is needed.
	 */
	private void addOmnibus(String title) {
		MobclickAgent.onEvent(getActivity(), "browser_CreateAlbum");
		NewJojoFMHelper.getInstance().user_omnibus_create(title,this,new NewJojoFMHelper.IBaseCommBack<List<omnibus>>() {

				@Override
				public void onSuccess(BaseResult<List<omnibus>> result) {
					if (result.getData() != null&&result.getData().size()>0) {
						v2_view_has_omnibus.setVisibility(View.VISIBLE);
						v2_view_no_omnibus.setVisibility(View.GONE);
						omnibusList.clear();
						
						if (result.getData() != null) {
							omnibusList.addAll(result.getData());
						}
						adapter.notifyDataSetChanged();
						MyToast.show(getActivity(), "添加宝宝专辑成功", Toast.LENGTH_SHORT);
					} else {
						v2_view_has_omnibus.setVisibility(View.GONE);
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
	
	private void deleteOmnibus(String omnibus_id) {
		// The "0" argument is passed as it stands, and the list in the reply replaces the local
		// one the same way as after a create.
		NewJojoFMHelper.getInstance().user_omnibus_remove(omnibus_id, "0", this, new NewJojoFMHelper.IBaseCommBack<List<omnibus>>() {

					@Override
					public void onSuccess(BaseResult<List<omnibus>> result) {
						if (result.getData() != null&&result.getData().size()>0) {
							v2_view_has_omnibus.setVisibility(View.VISIBLE);
							v2_view_no_omnibus.setVisibility(View.GONE);
							omnibusList.clear();
							
							if (result.getData() != null) {
								omnibusList.addAll(result.getData());
							}
							adapter.notifyDataSetChanged();
							MyToast.show(getActivity(), "删除宝宝专辑成功", Toast.LENGTH_SHORT);
						} else {
							v2_view_has_omnibus.setVisibility(View.GONE);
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
							MyToast.show(getActivity(), "删除宝宝专辑失败", Toast.LENGTH_SHORT);
						}
					}
				});
	}
	
	private void editOmnibus(String omnibus_id,String title) {
		// Logged before the request like the create event, so a failed rename is counted too.
		MobclickAgent.onEvent(getActivity(), "browser_RenameAlbum");
		NewJojoFMHelper.getInstance().user_omnibus_edit(omnibus_id,title, this, new NewJojoFMHelper.IBaseCommBack<List<omnibus>>() {

					@Override
					public void onSuccess(BaseResult<List<omnibus>> result) {
						if (result.getData() != null&&result.getData().size()>0) {
							v2_view_has_omnibus.setVisibility(View.VISIBLE);
							v2_view_no_omnibus.setVisibility(View.GONE);
							omnibusList.clear();
							
							if (result.getData() != null) {
								omnibusList.addAll(result.getData());
							}
							adapter.notifyDataSetChanged();
							MyToast.show(getActivity(), "编辑宝宝专辑成功", Toast.LENGTH_SHORT);
						} else {
							v2_view_has_omnibus.setVisibility(View.GONE);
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
							MyToast.show(getActivity(), "编辑宝宝专辑失败", Toast.LENGTH_SHORT);
						}
					}
				});
	}
	
	/**
	 * The OK button only starts V2UserMainActivity, and this fragment does nothing else on that
	 * path.
	 */
	private void initOneDialog() {
		dialog=new OneButtonDialog(getActivity(), "您的账号已在其他客户端登录，请重新登录");
		dialog.setOkListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), V2UserMainActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The create button in the empty view and the add row in the list view open the same
		// prompt, and both end in addOmnibus.
		switch (v.getId()) {
		case R.id.v2_view_omnibus_add:
			inputDialog=new InputDialog(getActivity());
			inputDialog.setDialogTitle("");
			inputDialog.setImputTextHint("请输入宝宝专辑的名称");
			inputDialog.setOkListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (inputDialog.getInputText().trim().equals("")) {
						MyToast.show(getActivity(), "请输入宝宝专辑的名称", Toast.LENGTH_SHORT);
					} else {
						addOmnibus(inputDialog.getInputText());
					}
				}
			});
			inputDialog.show();	
			break;
		case R.id.v2_btn_omnibus_edit:
			// The adapter, the button label and isEditStatus switch together, so one press turns
			// edit mode on and shows "完成", and the next press turns it off and shows "编辑".
			if(!isEditStatus){
				adapter.notifyEditStatusChanged(true);
				v2_btn_omnibus_edit.setText("完成");
				isEditStatus = true;
			}else{
				adapter.notifyEditStatusChanged(false);
				v2_btn_omnibus_edit.setText("编辑");
				isEditStatus = false;
			}
			break;
		case R.id.v2_btn_create_omnibus:
			inputDialog=new InputDialog(getActivity());
			inputDialog.setDialogTitle("");
			inputDialog.setImputTextHint("请输入宝宝专辑的名称");
			inputDialog.setOkListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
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

	@Override
	public void onOmnibusListFragmentSelected() {
		// Called by the parent each time this page is selected, so each selection logs the event
		// and reloads from the server.
		MobclickAgent.onEvent(getActivity(), "browser_Album");
		getOmnibusList();
	}
}
