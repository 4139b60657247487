/*
 * Shows one kind of story catalogue in a grid and opens an album list when an entry is tapped; the
 * kind comes from the "flag" argument, one of "classified", "theme", "emcee" or "serialize".
 * onCreateView calls initData, which picks one NewJojoFMHelper request, and the success callback
 * hands the result to the grid. For three kinds the callback stores the result in a field and
 * posts a Runnable. For "emcee" the callback appends to the list itself. list_nameList is the
 * adapter's backing list, so appending and then calling notifyDataSetChanged refreshes the grid.
 * onPause cancels requests tagged with this fragment and drops pending Runnables, and onResume
 * retries when nothing had loaded.
 */
package com.ralneza.jojo.v2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralneza.jojo.control.widget.simple.MusicCategoryGridViewItemAdapter;
import com.ralneza.jojo.control.widget.simple.MyGridView;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.wad.helper.NewJojoFMHelper;
import com.ralneza.jojotoy.wad.model.newversion.BaseClassilyListInfo;
import com.ralneza.jojotoy.wad.model.newversion.BaseInfoModel;
import com.ralneza.jojotoy.wad.model.newversion.Classified;
import com.ralneza.jojotoy.wad.model.newversion.Emcee;
import com.ralneza.jojotoy.wad.model.newversion.Serialize;
import com.ralneza.jojotoy.wad.model.newversion.Theme;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class V2StoryRefereeMoreFragment extends Fragment {

	private MyGridView gridview;
	private MusicCategoryGridViewItemAdapter adapter;
	private MyLanucherTitleViewWidget v2_story_category_title;

	/**
	 * Each holds the latest response of its kind, written by a callback and read by the matching
	 * Runnable.
	 */
	private BaseResult<BaseClassilyListInfo<Serialize>> result_serialize;
	private BaseResult<BaseClassilyListInfo<Theme>> result_theme;
	private BaseResult<BaseClassilyListInfo<Classified>> result_classified;

	/**
	 * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
	 * fragment.
	 */
	Handler handler = new Handler();

	/**
	 * The same instance is handed to the adapter, so it must be changed in place; nothing in this
	 * class clears it.
	 */
	List<BaseInfoModel> list_nameList = new ArrayList<BaseInfoModel>();
	String flag = "";
	/**
	 * Set in onPause and read in onResume, so a load cut short by a pause is retried.
	 */
	private boolean reloadOnResume = false;

	public V2StoryRefereeMoreFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the caller to have set arguments; with none, getArguments() returns null and
		// this throws.
		flag = getArguments().getString("flag");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.v2_story_fragment_clouds_category_more, container,
				false);
		initTitleView(view);
		initView(view);
		// Cleared here because onCreateView already starts the load, which keeps a following
		// onResume from requesting a second time.
		reloadOnResume = false;
		if (flag != null && !flag.equals("")) {
			initData(flag);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (reloadOnResume && flag != null && !flag.equals("")) {
			reloadOnResume = false;
			initData(flag);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// For example, a pause before any response arrives leaves the list empty, so this becomes
		// true and the next onResume fetches again.
		reloadOnResume = list_nameList.isEmpty();
		// Matches the tag "this" that every request in this class passes.
		NewJojoFMHelper.getInstance().cancelAllByTag(this);
		// Results posted but not yet run are discarded here; they are not redone on resume unless
		// the list is still empty.
		handler.removeCallbacks(showClassifiedRunnable);
		handler.removeCallbacks(showSerializeRunnable);
		handler.removeCallbacks(showThemeRunnable);
	}

	private void initTitleView(View v) {
		v2_story_category_title = (MyLanucherTitleViewWidget) v
				.findViewById(R.id.v2_story_category_title);
		v2_story_category_title.setTitleBackGround(R.drawable.bg_titlebar);
		v2_story_category_title.setTitleTextColor("#7f000000");
		v2_story_category_title.SetTitleText("叫叫的故事");
		v2_story_category_title.SetLeftButton(R.drawable.btn_back,
				new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().getSupportFragmentManager()
								.popBackStack();
					}
				});
	}

	private void initView(View v) {
		gridview = (MyGridView) v.findViewById(R.id.gridview);
		adapter = new MusicCategoryGridViewItemAdapter(getActivity(),
				list_nameList);
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Records an analytics event with the current kind as its label.
				MobclickAgent.onEvent(getActivity(), "browser_TopicsClick",flag);
				BaseInfoModel item = (BaseInfoModel) arg0
						.getItemAtPosition(arg2);
				Bundle bundle = new Bundle();
				bundle.putString("flag", flag);
				// The tapped model goes across whole as a Serializable, together with the same
				// kind flag.
				bundle.putSerializable("album", item);
				Fragment album_fragment = new V2StoryAlbumListFragment();
				album_fragment.setArguments(bundle);
				// add, not replace, so this fragment stays underneath, and addToBackStack lets the
				// back button (or popBackStack) return to it.
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.v2_story_main_container, album_fragment, null)
						.addToBackStack(null).commit();
			}
		});
	}

	/**
	 * Any other value starts no request, which leaves the grid empty.
	 */
	private void initData(String flag) {
		if (flag.equals("classified")) {
			getClassifiedList();
		} else if (flag.equals("theme")) {
			getThemeList();
		} else if (flag.equals("emcee")) {
			getEmceeList();
		} else if (flag.equals("serialize")) {
			getSerializeList();
		}

	}

	private void getClassifiedList() {
		// Passing the fragment as the tag ties this request to the cancel call in onPause.
		NewJojoFMHelper.getInstance().content_classified_get_list("1", "100",
				this,
				new NewJojoFMHelper.IBaseCommBack<BaseClassilyListInfo<Classified>>() {

					@Override
					public void onSuccess(
							BaseResult<BaseClassilyListInfo<Classified>> result) {
						result_classified = result;
						// The list is changed only inside showClassifiedRunnable, which runs on
						// the handler's thread.
						handler.post(showClassifiedRunnable);
					}

					@Override
					public void onFailure(int errorcode) {

						MyToast.show(getActivity(), "获取分类列表失败，请稍后再试",
								Toast.LENGTH_SHORT);
					}
				});
	}

	private void getThemeList() {
		NewJojoFMHelper.getInstance().content_theme_get_list("1", "100", this,
				new NewJojoFMHelper.IBaseCommBack<BaseClassilyListInfo<Theme>>() {

					@Override
					public void onSuccess(
							BaseResult<BaseClassilyListInfo<Theme>> result) {
						result_theme = result;
						handler.post(showThemeRunnable);
					}

					@Override
					public void onFailure(int errorcode) {

						MyToast.show(getActivity(), "获取主题列表失败，请稍后再试",
								Toast.LENGTH_SHORT);
					}
				});
	}

	private void getEmceeList() {
		NewJojoFMHelper.getInstance().content_emcee_get_list("1", "100", this,
				new NewJojoFMHelper.IBaseCommBack<BaseClassilyListInfo<Emcee>>() {

					@Override
					public void onSuccess(
							BaseResult<BaseClassilyListInfo<Emcee>> result) {

						// Unlike the other three kinds, this appends in the callback itself, with
						// no stored field and no Runnable.
						list_nameList.addAll(result.getData().getList());
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int errorcode) {

						MyToast.show(getActivity(), "获取主播列表失败，请稍后再试",
								Toast.LENGTH_SHORT);
					}
				});
	}

	private void getSerializeList() {
		NewJojoFMHelper.getInstance().content_serialize_get_list("1", "100",
				this,
				new NewJojoFMHelper.IBaseCommBack<BaseClassilyListInfo<Serialize>>() {

					@Override
					public void onSuccess(
							BaseResult<BaseClassilyListInfo<Serialize>> result) {
						result_serialize = result;
						handler.post(showSerializeRunnable);
					}

					@Override
					public void onFailure(int errorcode) {

						MyToast.show(getActivity(), "获取连载列表失败，请稍后再试",
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * The null check covers a Runnable that runs before any response is stored. Each run appends,
	 * so a repeated success adds the entries again.
	 */
	private Runnable showSerializeRunnable = new Runnable() {
		@Override
		public void run() {

			if (result_serialize != null) {
				list_nameList.addAll(result_serialize.getData().getList());
				adapter.notifyDataSetChanged();
			}
		}
	};

	private Runnable showThemeRunnable = new Runnable() {
		@Override
		public void run() {

			if (result_theme != null) {
				list_nameList.addAll(result_theme.getData().getList());
				adapter.notifyDataSetChanged();
			}
		}
	};

	private Runnable showClassifiedRunnable = new Runnable() {
		@Override
		public void run() {

			if (result_classified != null) {
				list_nameList.addAll(result_classified.getData().getList());
				adapter.notifyDataSetChanged();
			}
		}
	};
}
