/*
 * Three inputs lead to search(): the keyboard's search action, the search button, and a tap on a
 * hot word, which also copies the word into the box. getHotWords() and search() each send one
 * request through NewJojoFMHelper with this activity as the tag. Each one refills a list that an
 * adapter already holds, so initView() must run before either of them. Tapping a result either
 * sends a one-item play list to the toy through ToyPlayHelper or starts V2StoryActivity with the
 * item. onPause() calls cancelAllByTag with that same tag.
 */
package com.ralneza.jojo.v2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralneza.jojo.control.widget.simple.MyGridView;
import com.ralneza.jojo.v2.fragment.adapter.V2MusicSearchResultListAdapter;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.OneButtonDialog;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.wad.controller.ToyPlayController;
import com.ralneza.jojotoy.wad.helper.NewJojoFMHelper;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.model.StoryItem;
import com.ralneza.jojotoy.wad.model.StoryList;
import com.ralneza.jojotoy.wad.model.newversion.BaseInfoModel;
import com.ralneza.jojotoy.wad.model.newversion.NewStoryItem;
import com.ralneza.jojotoy.wad.model.newversion.searchresult;
import com.brinovel.jojotoy.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索故事儿歌
 * Started by the search box of the recommended page. Shows the hot words from the cloud; a hot
 * word or the typed text is searched over all kinds (story, classified, serialize, theme, emcee).
 * A story plays on the toy as a one-item play list; any other kind opens its story list in
 * V2StoryActivity (flag = the item's type, album = the item).
 */
public class V2StorySrarchActivity extends BaseActivity implements View.OnClickListener {

	private EditText v2_et_search;
	/**
	 * Container of the hot-word grid. It is hidden after the first successful search, and nothing
	 * in this class shows it again.
	 */
	private View v2_view_hot_words;
	private ListView v2_list_search_result;
	private TextView v2_tv_empty_tips;

	/**
	 * This is the list the hot-word ArrayAdapter holds, so it is only changed in place with clear
	 * and addAll, never reassigned.
	 */
	private List<String> hot_words = new ArrayList<String>();
	private ArrayAdapter<String> hot_adapter;
	/**
	 * Backing list of the result adapter, also changed only in place. Its positions are the
	 * ListView positions used by the item click.
	 */
	private List<BaseInfoModel> result_list = new ArrayList<BaseInfoModel>();
	private V2MusicSearchResultListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_story_activity_search);
		initView();
		// This call must come after initView(), because its callback calls notifyDataSetChanged on
		// hot_adapter.
		getHotWords();
	}

	@Override
	protected void onPause() {
		super.onPause();
		NewJojoFMHelper.getInstance().cancelAllByTag(this);
	}

	private void initView() {
		MyLanucherTitleViewWidget title = (MyLanucherTitleViewWidget) findViewById(R.id.v2_story_category_title);
		title.setTitleBackGround(R.drawable.bg_titlebar);
		title.setTitleTextColor("#7f000000");
		title.SetTitleText("搜索");
		title.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		v2_et_search = (EditText) findViewById(R.id.v2_et_search);
		v2_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed. Any other editor action returns false and
				// keeps its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(v2_et_search.getText().toString());
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.v2_btn_search).setOnClickListener(this);
		v2_view_hot_words = findViewById(R.id.v2_view_hot_words);
		v2_tv_empty_tips = (TextView) findViewById(R.id.v2_tv_empty_tips);

		MyGridView hot_gridview = (MyGridView) findViewById(R.id.v2_gridview_hot_words);
		hot_adapter = new ArrayAdapter<String>(this, R.layout.v2_grid_item_hot_word, hot_words);
		hot_gridview.setAdapter(hot_adapter);
		hot_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The word goes into the box first, so the box shows what was searched and a later
				// button press repeats the same search.
				v2_et_search.setText(hot_words.get(position));
				search(hot_words.get(position));
			}
		});

		v2_list_search_result = (ListView) findViewById(R.id.v2_list_search_result);
		adapter = new V2MusicSearchResultListAdapter(this, result_list);
		v2_list_search_result.setAdapter(adapter);
		v2_list_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseInfoModel item = result_list.get(position);
				// An item typed "story" is cast to NewStoryItem, so that type must only ever come
				// with that class. Every other type is passed whole as an Intent extra, which
				// requires BaseInfoModel to be Serializable or Parcelable.
				if ("story".equals(item.getType())) {
					playStory((NewStoryItem) item);
				} else {
					Intent intent = new Intent(V2StorySrarchActivity.this, V2StoryActivity.class);
					intent.putExtra("flag", item.getType());
					intent.putExtra("album", item);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.v2_btn_search) {
			search(v2_et_search.getText().toString());
		}
	}

	private void getHotWords() {
		NewJojoFMHelper.getInstance().content_hot_words_get_list(this, new NewJojoFMHelper.IBaseCommBack<List<String>>() {
			@Override
			public void onSuccess(BaseResult<List<String>> result) {
				hot_words.clear();
				// When the reply has no data, the grid is emptied rather than left unchanged.
				if (result.getData() != null) {
					hot_words.addAll(result.getData());
				}
				hot_adapter.notifyDataSetChanged();
			}

			// On failure the grid keeps what it had, which is nothing on the first load.
			@Override
			public void onFailure(int errorcode) {
			}
		});
	}

	private void search(String text) {
		// Blank or whitespace-only text shows a toast and sends no request. For any other text,
		// the trimmed text is what gets sent.
		if (text.trim().equals("")) {
			MyToast.show(this, "请输入要搜索的内容", Toast.LENGTH_SHORT);
			return;
		}
		NewJojoFMHelper.getInstance().operation_search_all(text.trim(), this, new NewJojoFMHelper.IBaseCommBack<searchresult>() {
			@Override
			public void onSuccess(BaseResult<searchresult> result) {
				// Clearing first makes each reply replace the previous results. The order of the
				// addAll calls sets the list order: stories, then classified, serialize, theme and
				// emcee; missing groups are skipped.
				result_list.clear();
				searchresult data = result.getData();
				if (data != null) {
					if (data.getStory() != null) result_list.addAll(data.getStory());
					if (data.getClassified() != null) result_list.addAll(data.getClassified());
					if (data.getSerialize() != null) result_list.addAll(data.getSerialize());
					if (data.getTheme() != null) result_list.addAll(data.getTheme());
					if (data.getEmcee() != null) result_list.addAll(data.getEmcee());
				}
				adapter.notifyDataSetChanged();
				v2_view_hot_words.setVisibility(View.GONE);
				// An empty result swaps the list for the empty tips, and a non-empty one does the
				// reverse, so exactly one of the two is visible.
				v2_list_search_result.setVisibility(result_list.isEmpty() ? View.GONE : View.VISIBLE);
				v2_tv_empty_tips.setVisibility(result_list.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int errorcode) {
				// A failed search leaves the previous results and views as they were.
				MyToast.show(V2StorySrarchActivity.this, "搜索失败，请检查网络", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * The story is sent to the toy as a one-item play list, as the story banners do.
	 */
	private void playStory(NewStoryItem newstoryitem) {
		StoryItem item = new StoryItem();
		item.setStoryID(newstoryitem.getId());
		item.setStoryName(newstoryitem.getTitle());
		item.setStoryUrl(newstoryitem.getStory_resource());
		item.setIconUrl(newstoryitem.getIcon_img());
		// The single icon URL fills both the large and the small icon.
		item.setSmallIconUrl(newstoryitem.getIcon_img());
		// The same duration is stored twice, once formatted as hh:mm:ss and once as the raw value.
		item.setStoryTime(formatDurTime(newstoryitem.getStory_resource_time_span()));
		item.setStorySecond(newstoryitem.getStory_resource_time_span());
		item.setStoryType("");
		List<StoryItem> musicList = new ArrayList<StoryItem>();
		musicList.add(item);
		StoryList storyList = new StoryList();
		storyList.setCountAll(musicList.size());
		storyList.setList(musicList);
		// The list is wrapped like a cloud reply, with status 200 and info "success", so the JSON
		// has the same {status, info, data} shape as other play lists.
		BaseResult<StoryList> toyStoryList = new BaseResult<StoryList>();
		toyStoryList.setData(storyList);
		toyStoryList.setInfo("success");
		toyStoryList.setStatus(200);
		// Index 0 is the only item in the list.
		ToyPlayHelper.getInstance().setPlayList(new Gson().toJson(toyStoryList), 0, this,
				new ToyPlayController.ICommandCallBack() {
					@Override
					public void onSuccess(String ret) {
						new OneButtonDialog(V2StorySrarchActivity.this, "设置成功").show();
					}

					@Override
					public void onFailure(int errorCode) {
						MyToast.show(V2StorySrarchActivity.this, "设置失败", Toast.LENGTH_SHORT);
					}
				});
	}

	private String formatDurTime(String durTime) {
		// Expects a number of seconds as a decimal string, and the int cast drops the fraction.
		// For example, "3725.9" becomes 3725, which gives 01:02:05.
		int temp_int = (int) Double.parseDouble(durTime);
		DecimalFormat df1 = new DecimalFormat("00");
		return df1.format(temp_int / 3600) + ":" + df1.format((temp_int % 3600) / 60) + ":"
				+ df1.format(temp_int % 60);
	}
}
