/*
 * Gives callers one shared entry point for random, newest, ranked, theme-tag and album story
 * queries by wrapping JojoFMController. Each public request method passes its arguments to the
 * matching controller method. It also wraps the caller's IBaseCommBack in a controller
 * IBaseListener that relays onSuccess and onFailure unchanged. Every adapter checks for a null
 * callback, so a caller may pass null and the result is simply dropped. The constructor is
 * private, so getInstance is the only way to obtain the object.
 */
package com.ralneza.jojotoy.wad.helper;

import android.content.Context;

import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.wad.controller.JojoFMController;
import com.ralneza.jojotoy.wad.model.AlbumItem;
import com.ralneza.jojotoy.wad.model.StoryList;
import com.ralneza.jojotoy.wad.model.ThemeTagItem;

import java.util.List;

public class JojoFMHelper {

	/**
	 * Created by the first getInstance call and then returned on every later call; nothing in this
	 * class clears it.
	 */
	private static JojoFMHelper _instance;
	private Context context;
	private JojoFMController controller;

	public static JojoFMHelper getInstance() {
		if (_instance != null)
			return _instance;

		_instance = new JojoFMHelper();

		// Read only once, when the instance is first created; if currentApplication is still null
		// at that moment, context stays null, because no other code here assigns it.
		_instance.context = JojoApplication.currentApplication;
		_instance.controller = JojoFMController.getInstance();

		return _instance;
	}

	private JojoFMHelper() {

	}

	/**
	 * Inside this interface, Object is the interface's own type variable and not java.lang.Object,
	 * so an IBaseCommBack<StoryList> receives a BaseResult<StoryList>.
	 */
	public interface IBaseCommBack<Object> {
		void onSuccess(BaseResult<Object> obj);

		void onFailure(int errorcode);
	}

	/**
	 * The obj argument is handed to the controller untouched; the parameter named obj inside the
	 * listener's onSuccess is a different variable, the delivered result, which shadows it.
	 */
	public void getRandomStory(Object obj, final IBaseCommBack<StoryList> callback) {
		controller.getRandomStory(obj, new JojoFMController.IBaseListener<StoryList>() {

			@Override
			public void onSuccess(BaseResult<StoryList> obj) {
				if (callback != null) {
					callback.onSuccess(obj);
				}
			}

			@Override
			public void onFailure(int errorcode) {
				if (callback != null) {
					callback.onFailure(errorcode);
				}
			}
		});
	}

	public void getAllThemeTags(Object obj, final IBaseCommBack<List<ThemeTagItem>> callback) {
		controller.getAllThemeTags(obj, new JojoFMController.IBaseListener<List<ThemeTagItem>>() {

			@Override
			public void onSuccess(BaseResult<List<ThemeTagItem>> obj) {
				if (callback != null) {
					callback.onSuccess(obj);
				}
			}

			@Override
			public void onFailure(int errorcode) {
				if (callback != null) {
					callback.onFailure(errorcode);
				}
			}
		});
	}

	/**
	 * theme_id, page and pagesize go to the controller exactly as given, with no range or null
	 * check here.
	 */
	public void getAllByThemeTag(String theme_id, int page, int pagesize, Object obj,
			final IBaseCommBack<StoryList> callback) {
		controller.getAllByThemeTag(theme_id, page, pagesize, obj, new JojoFMController.IBaseListener<StoryList>() {

			@Override
			public void onSuccess(BaseResult<StoryList> obj) {
				if (callback != null) {
					callback.onSuccess(obj);
				}
			}

			@Override
			public void onFailure(int errorcode) {
				if (callback != null) {
					callback.onFailure(errorcode);
				}
			}
		});
	}

	public void getNewest(Object obj, final IBaseCommBack<StoryList> callback) {
		controller.getNewest(obj, new JojoFMController.IBaseListener<StoryList>() {

			@Override
			public void onSuccess(BaseResult<StoryList> obj) {
				if (callback != null) {
					callback.onSuccess(obj);
				}
			}

			@Override
			public void onFailure(int errorcode) {
				if (callback != null) {
					callback.onFailure(errorcode);
				}
			}
		});
	}

	public void toplist(Object obj, final IBaseCommBack<StoryList> callback) {
		controller.toplist(obj, new JojoFMController.IBaseListener<StoryList>() {

			@Override
			public void onSuccess(BaseResult<StoryList> obj) {
				if (callback != null) {
					callback.onSuccess(obj);
				}
			}

			@Override
			public void onFailure(int errorcode) {
				if (callback != null) {
					callback.onFailure(errorcode);
				}
			}
		});
	}

	public void getAlbums(Object obj, final IBaseCommBack<List<AlbumItem>> callback) {
		controller.getAlbums(obj, new JojoFMController.IBaseListener<List<AlbumItem>>() {

			@Override
			public void onSuccess(BaseResult<List<AlbumItem>> obj) {
				if (callback != null) {
					callback.onSuccess(obj);
				}
			}

			@Override
			public void onFailure(int errorcode) {
				if (callback != null) {
					callback.onFailure(errorcode);
				}
			}
		});
	}

	/**
	 * The public name differs from the controller call: this forwards to getAllByAlbum, using
	 * albumName as the key.
	 */
	public void getStorysByAlbum(String albumName, int page, int pagesize, Object obj,
			final IBaseCommBack<StoryList> callback) {
		controller.getAllByAlbum(albumName, page, pagesize, obj, new JojoFMController.IBaseListener<StoryList>() {

			@Override
			public void onSuccess(BaseResult<StoryList> obj) {
				if (callback != null) {
					callback.onSuccess(obj);
				}
			}

			@Override
			public void onFailure(int errorcode) {
				if (callback != null) {
					callback.onFailure(errorcode);
				}
			}
		});
	}
}
