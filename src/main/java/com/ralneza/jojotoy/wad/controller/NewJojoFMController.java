/*
 * Wraps the content, search, collection and voice-sharing endpoints of a remote service as
 * asynchronous calls on one shared controller instance. Almost every method builds a URL through
 * NewJojoFMBaseUrl and hands it, with an owner object, to the inherited newStringRequest or
 * newStringPostRequest. In the response callback, gson parses the JSON body into a BaseResult of
 * that endpoint's type and passes it to the caller's IBaseListener. Network errors become an
 * integer code through VolleyErrorHelper, and a body that cannot be handled is reported as -1003.
 * upload_voice instead runs a multipart upload on its own thread through FileUploadHttpUtils and
 * also reports progress.
 */
package com.ralneza.jojotoy.wad.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.base.NewJojoFMBaseUrl;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.UpLoadFileResult;
import com.ralneza.jojotoy.net.http.FileItem;
import com.ralneza.jojotoy.net.http.FileUploadHttpUtils;
import com.ralneza.jojotoy.util.Utils;
import com.ralneza.jojotoy.wad.helper.VolleyErrorHelper;
import com.ralneza.jojotoy.wad.model.newversion.BaseBanner;
import com.ralneza.jojotoy.wad.model.newversion.BaseClassilyListInfo;
import com.ralneza.jojotoy.wad.model.newversion.Classified;
import com.ralneza.jojotoy.wad.model.newversion.Emcee;
import com.ralneza.jojotoy.wad.model.newversion.NewStoryItem;
import com.ralneza.jojotoy.wad.model.newversion.Serialize;
import com.ralneza.jojotoy.wad.model.newversion.Theme;
import com.ralneza.jojotoy.wad.model.newversion.omnibus;
import com.ralneza.jojotoy.wad.model.newversion.searchresult;
import com.ralneza.jojotoy.wad.model.newversion.sheremodel;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewJojoFMController extends WadBaseController{
	/**
	 * Shared instance, created on the first getInstance call; gson and the request helpers used
	 * below are not declared in this class and come from WadBaseController.
	 */
	private static NewJojoFMController _instance;
	
	/**
	 * Protected so that callers normally go through getInstance; the context is passed straight to
	 * WadBaseController.
	 */
	protected NewJojoFMController(Context context) {
		super(context);
	}
	
	/**
	 * Builds the instance on first use from JojoApplication.currentApplication, so that field must
	 * already be set before the first call; later calls return the same object.
	 */
	public static NewJojoFMController getInstance(){
		if(_instance!=null){
			return _instance;
		}else{
			_instance = new NewJojoFMController(JojoApplication.currentApplication);
			return _instance;
		}
	}
	
	/**
	 * 获取分类列表
	 * GET request
	 * @param page
	 * @param num
	 * @param listener
	 * @param owner
	 */
	public void content_classified_get_list(String page, String num, Object owner, final IBaseListener<BaseClassilyListInfo<Classified>> listener){
		// Page and size are passed as strings exactly as given, and the URL builder decides how
		// they appear. Most requests here pass true as the last argument to newStringRequest; only
		// user_omnibus_story_add and has_voice pass false.
		String url = NewJojoFMBaseUrl.content_classified_get_list(page, num);
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					// The anonymous TypeToken subclass keeps the full generic type at runtime, so
					// gson builds typed Classified elements inside BaseClassilyListInfo; a plain
					// Class argument would lose the nested type parameters.
					BaseResult<BaseClassilyListInfo<Classified>> result = gson.fromJson(content, new TypeToken<BaseResult<BaseClassilyListInfo<Classified>>>(){}.getType());
					// This call sits inside the try, so an exception thrown by the caller's own
					// onSuccess is also caught and then reported as a second callback,
					// onFailure(-1003).
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						// -1003 is the code this class uses whenever handling a received body
						// throws, whether during parsing or in the listener.
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// Transport errors arrive as a Throwable; VolleyErrorHelper maps them to an int,
				// so the listener receives an int code for both network and parse failures.
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	/**
	 * 获取分类专辑的故事列表
	 * GET request
	 * @param page
	 * @param num
	 * @param classified_id
	 * @param listener
	 * @param owner
	 */
	public void content_classified_get_story_list(String page, String num, String classified_id, Object owner, final IBaseListener<BaseClassilyListInfo<NewStoryItem>> listener){
		// Same flow as the classified list, with classified_id choosing the category whose stories
		// are fetched; elements are parsed as NewStoryItem instead of Classified.
		String url = NewJojoFMBaseUrl.content_classified_get_story_list(page, num, classified_id);
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<BaseClassilyListInfo<NewStoryItem>> result = gson.fromJson(content, new TypeToken<BaseResult<BaseClassilyListInfo<NewStoryItem>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	/**
	 * 获取主题列表
	 * GET request
	 * @param page
	 * @param num
	 * @param listener
	 * @param owner
	 */
	public void content_theme_get_list(String page, String num, Object owner, final IBaseListener<BaseClassilyListInfo<Theme>> listener){
		// Paged list of themes, parsed into BaseClassilyListInfo of Theme with the same error
		// handling as the classified list.
		String url = NewJojoFMBaseUrl.content_theme_get_list(page, num);
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<BaseClassilyListInfo<Theme>> result = gson.fromJson(content, new TypeToken<BaseResult<BaseClassilyListInfo<Theme>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	/**
	 * 获取主题专辑的故事列表
	 * GET request
	 * @param page
	 * @param num
	 * @param theme_id
	 * @param listener
	 * @param owner
	 */
	public void content_theme_get_story_list(String page, String num, String theme_id, Object owner, final IBaseListener<BaseClassilyListInfo<NewStoryItem>> listener){
		// theme_id picks the theme; the stories share the NewStoryItem element type with every
		// other story list here.
		String url = NewJojoFMBaseUrl.content_theme_get_story_list(page, num, theme_id);
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<BaseClassilyListInfo<NewStoryItem>> result = gson.fromJson(content, new TypeToken<BaseResult<BaseClassilyListInfo<NewStoryItem>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	/**
	 * 获取连载列表
	 * GET request
	 * @param page
	 * @param num
	 * @param listener
	 * @param owner
	 */
	public void content_serialize_get_list(String page, String num, Object owner, final IBaseListener<BaseClassilyListInfo<Serialize>> listener){
		// Paged list of serials, parsed into BaseClassilyListInfo of Serialize.
		String url = NewJojoFMBaseUrl.content_serialize_get_list(page, num);
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<BaseClassilyListInfo<Serialize>> result = gson.fromJson(content, new TypeToken<BaseResult<BaseClassilyListInfo<Serialize>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	/**
	 * 获取连载专辑的故事列表
	 * GET request
	 * @param page
	 * @param num
	 * @param serialize_id
	 * @param listener
	 * @param owner
	 */
	public void content_serialize_get_story_list(String page, String num, String serialize_id, Object owner, final IBaseListener<BaseClassilyListInfo<NewStoryItem>> listener){
		// serialize_id picks the serial whose stories are listed; the result type matches the
		// other story lists, so one adapter type can display any of them.
		String url = NewJojoFMBaseUrl.content_serialize_get_story_list(page, num, serialize_id);
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<BaseClassilyListInfo<NewStoryItem>> result = gson.fromJson(content, new TypeToken<BaseResult<BaseClassilyListInfo<NewStoryItem>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	/**
	 * 获取播音员列表
	 * GET request
	 * @param page
	 * @param num
	 * @param listener
	 * @param owner
	 */
	public void content_emcee_get_list(String page, String num, Object owner, final IBaseListener<BaseClassilyListInfo<Emcee>> listener){
		// Paged list of emcees, parsed into BaseClassilyListInfo of Emcee.
		String url = NewJojoFMBaseUrl.content_emcee_get_list(page, num);
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<BaseClassilyListInfo<Emcee>> result = gson.fromJson(content, new TypeToken<BaseResult<BaseClassilyListInfo<Emcee>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	/**
	 * 获取播音员的故事列表
	 * GET request
	 * @param page
	 * @param num
	 * @param emcee_id
	 * @param listener
	 * @param owner
	 */
	public void content_emcee_get_story_list(String page, String num, String emcee_id, Object owner, final IBaseListener<BaseClassilyListInfo<NewStoryItem>> listener){
		// emcee_id picks the emcee; the ids in these story lists go into the URL without encoding.
		String url = NewJojoFMBaseUrl.content_emcee_get_story_list(page, num, emcee_id);
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<BaseClassilyListInfo<NewStoryItem>> result = gson.fromJson(content, new TypeToken<BaseResult<BaseClassilyListInfo<NewStoryItem>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	/**
	 * 获取随机故事列表
	 * GET request
	 * @param owner
	 * @param listener
	 */
	public void content_random_story_get_list(Object owner, final IBaseListener<BaseClassilyListInfo<NewStoryItem>> listener){
		// Takes no paging arguments because the URL builder has none, yet the reply is still
		// parsed through the BaseClassilyListInfo wrapper like the paged lists.
		String url = NewJojoFMBaseUrl.content_random_story_get_list();
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<BaseClassilyListInfo<NewStoryItem>> result = gson.fromJson(content, new TypeToken<BaseResult<BaseClassilyListInfo<NewStoryItem>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	/**
	 * 获取广告位图片列表
	 * GET request
	 * @param owner
	 * @param listener
	 */
	public void content_banner_player_list_get_list(Object owner, final IBaseListener<List<BaseBanner>> listener){
		// Unlike the list endpoints above, banner replies are parsed as a bare List of BaseBanner
		// inside BaseResult, with no paging wrapper.
		String url = NewJojoFMBaseUrl.content_banner_player_list_get_list();
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<List<BaseBanner>> result = gson.fromJson(content, new TypeToken<BaseResult<List<BaseBanner>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	/**
	 *  获取广告位图片列表
	 * GET request
	 * @param owner
	 * @param listener
	 */
	public void content_banner_get_list(Object owner, final IBaseListener<List<BaseBanner>> listener){
		// Parsed exactly like content_banner_player_list_get_list; only the URL builder differs.
		String url = NewJojoFMBaseUrl.content_banner_get_list();
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<List<BaseBanner>> result = gson.fromJson(content, new TypeToken<BaseResult<List<BaseBanner>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	//热门搜索字段
	public void content_hot_words_get_list(Object owner, final IBaseListener<List<String>> listener){
		// Hot words come back as a plain List of String, so each entry can be shown or searched
		// for directly.
		String url = NewJojoFMBaseUrl.content_hot_words_get_list();
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<List<String>> result = gson.fromJson(content, new TypeToken<BaseResult<List<String>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	//根据关键字搜索
	public void operation_search_all(String keywork,Object owner, final IBaseListener<searchresult> listener){
		try {
			// The keyword is encoded as UTF-8 form text before it reaches the URL builder, so
			// spaces and non-ASCII characters survive in the query; a space, for example, becomes
			// a plus sign. If encoding throws, the catch below only prints the trace: no request
			// is sent and the listener gets no callback.
			String url = NewJojoFMBaseUrl.operation_search_all(java.net.URLEncoder.encode(keywork, "utf-8"));
			newStringRequest(url, new IRequestListener() {

				@Override
				public void onSuccess(String content) {
					try {
						BaseResult<searchresult> result = gson.fromJson(content, new TypeToken<BaseResult<searchresult>>(){}.getType());
						listener.onSuccess(result);
					} catch (Exception e) {
						e.printStackTrace();
						if(listener != null){
							listener.onFailure(-1003);
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					listener.onFailure(VolleyErrorHelper.getErrorCode(error));
				}
			}, owner, true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加集合
	 * @param title
	 * @param owner
	 * @param listener
	 */
	public void user_omnibus_create(String title,  Object owner, final IBaseListener<List<omnibus>> listener){
		try {
			// The title is encoded the same way as the search keyword, with the same no-callback
			// outcome if encoding throws; the reply is parsed as a List of omnibus.
			String url  = NewJojoFMBaseUrl.user_omnibus_create(java.net.URLEncoder.encode(title, "utf-8"));
			newStringRequest(url, new IRequestListener() {

				@Override
				public void onSuccess(String content) {
					try {
						BaseResult<List<omnibus>> result = gson.fromJson(content, new TypeToken<BaseResult<List<omnibus>>>(){}.getType());
						listener.onSuccess(result);
					} catch (Exception e) {
						e.printStackTrace();
						if(listener != null){
							listener.onFailure(-1003);
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					listener.onFailure(VolleyErrorHelper.getErrorCode(error));
				}
			}, owner, true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除集合
	 * @param omnibus_id
	 * @param clear
	 * @param owner
	 * @param listener
	 */
	public void user_omnibus_remove(String omnibus_id,String clear,  Object owner, final IBaseListener<List<omnibus>> listener){
		// omnibus_id and clear go into the URL unencoded, so they must already be URL-safe text.
		String url  = NewJojoFMBaseUrl.user_omnibus_remove(omnibus_id, clear);
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<List<omnibus>> result = gson.fromJson(content, new TypeToken<BaseResult<List<omnibus>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	/**
	 * 重新命名
	 * @param omnibus_id
	 * @param title
	 * @param owner
	 * @param listener
	 */
	public void user_omnibus_edit(String omnibus_id, String title,  Object owner, final IBaseListener<List<omnibus>> listener){
		try {
			// Only the new title is encoded; omnibus_id is inserted as given. URLEncoder here is
			// the same class that the other methods name with its full package.
			String url  = NewJojoFMBaseUrl.user_omnibus_edit(omnibus_id, URLEncoder.encode(title, "utf-8"));
			newStringRequest(url, new IRequestListener() {

				@Override
				public void onSuccess(String content) {
					try {
						BaseResult<List<omnibus>> result = gson.fromJson(content, new TypeToken<BaseResult<List<omnibus>>>(){}.getType());
						listener.onSuccess(result);
					} catch (Exception e) {
						e.printStackTrace();
						if(listener != null){
							listener.onFailure(-1003);
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					listener.onFailure(VolleyErrorHelper.getErrorCode(error));
				}
			}, owner, true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取集合列表
	 * GET request
	 * @param owner
	 * @param listener
	 */
	public void user_omnibus_get_list(Object owner, final IBaseListener<List<omnibus>> listener){
		// The reply has the same List of omnibus shape as the create, remove and edit replies, so
		// one listener type serves all four collection calls.
		String url = NewJojoFMBaseUrl.user_omnibus_get_list();
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<List<omnibus>> result = gson.fromJson(content, new TypeToken<BaseResult<List<omnibus>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	
	/**
	 * 添加故事
	 * @param omnibus_id
	 * @param story_id
	 * @param owner
	 * @param listener
	 */
	public void user_omnibus_story_add(String omnibus_id, String story_id, Object owner, final IBaseListener<List<NewStoryItem>> listener){
		// One of the two requests in this class that pass false as the last argument to
		// newStringRequest; the reply is parsed as a List of NewStoryItem.
		String url  = NewJojoFMBaseUrl.user_omnibus_story_add(omnibus_id, story_id);
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<List<NewStoryItem>> result = gson.fromJson(content, new TypeToken<BaseResult<List<NewStoryItem>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, false);
	}
	
	/**
	 * 删除故事
	 * @param omnibus_id
	 * @param story_id
	 * @param clear
	 * @param owner
	 * @param listener
	 */
	public void user_omnibus_story_remove(String omnibus_id, String story_id, String clear ,Object owner, final IBaseListener<List<NewStoryItem>> listener){
		// omnibus_id, story_id and clear all go into the URL unencoded; the reply has the same
		// List of NewStoryItem shape as the add call.
		String url  = NewJojoFMBaseUrl.user_omnibus_story_remove(omnibus_id, story_id, clear);
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<List<NewStoryItem>> result = gson.fromJson(content, new TypeToken<BaseResult<List<NewStoryItem>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	/**
	 * 获取集合的故事列表
	 * GET request
	 * @param omnibus_id
	 * @param owner
	 * @param listener
	 */
	public void user_omnibus_story_get_list(String omnibus_id, Object owner, final IBaseListener<List<NewStoryItem>> listener){
		// Lists the stories of one collection, parsed as a plain List of NewStoryItem with no
		// paging wrapper.
		String url = NewJojoFMBaseUrl.user_omnibus_story_get_list(omnibus_id);
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<List<NewStoryItem>> result = gson.fromJson(content, new TypeToken<BaseResult<List<NewStoryItem>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	
	/**
	 * 
	 * 获取版本信息
	 * @param owner
	 * @param listener
	 */
	public void content_get_content_now_version(Object owner, final IBaseListener<Object> listener){
		String url = NewJojoFMBaseUrl.content_get_content_now_version();
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					// With Object as the payload type, gson yields generic structures such as
					// maps, lists, strings or doubles for numbers instead of a model class, so
					// callers must inspect the data themselves.
					BaseResult<Object> result = gson.fromJson(content, new TypeToken<BaseResult<Object>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
		}, owner, true);
	}
	
	/**
	 * 
	 * 分享功能
	 * POST request
	 * @param authToken
	 * @param key
	 * @param toyToken
	 * @param owner
	 * @param listener
	 */
	public void toy_voice(String authToken, String key, String toyToken, Object owner,final IBaseListener<sheremodel> listener){
		// The raw key is hashed to 32 lowercase hex characters and given a .rec suffix, so the
		// server receives a name of the form <32 hex chars>.rec instead of the key itself.
		String file_name = md5(key);
		String rec = file_name + ".rec";
		
		Map<String,String> params = new HashMap<String, String>();
		// A null authToken is sent as an empty string, so the parameter map holds no null value.
		params.put("authToken", authToken == null ? "":authToken);
		params.put("key", rec);
		// All spaces are stripped from toyToken before sending; toyToken itself must not be null,
		// or replace throws before any request starts.
		params.put("toyToken", toyToken.replace(" ", ""));
		
		// Sent through newStringPostRequest with the params map; unlike the GET calls, no trailing
		// flag is passed.
		newStringPostRequest(NewJojoFMBaseUrl.toy_voice(), new IRequestListener(){

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<sheremodel> result = gson.fromJson(content, new TypeToken<BaseResult<sheremodel>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailure(-1003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(error));
			}
			
		}, params, owner);
	}
	
	/**
	 * 分享查询相同
	 * @param key
	 * @param owner
	 * @param listener
	 */
	public void has_voice(String key, Object owner, final IBaseListener<String> listener){
		try {
			// The hash is taken over the URL-encoded key. For keys that contain characters
			// URLEncoder changes, such as spaces, it therefore differs from md5 of the raw key as
			// used in toy_voice; for plain letters and digits the two agree. The hex result needs
			// no further encoding in the URL.
			String url = NewJojoFMBaseUrl.has_voice(md5(java.net.URLEncoder.encode(key, "utf-8")));
			newStringRequest(url, new IRequestListener() {

				@Override
				public void onSuccess(String content) {
					try {
						BaseResult<String> result = gson.fromJson(content, new TypeToken<BaseResult<String>>(){}.getType());
						listener.onSuccess(result);
					} catch (Exception e) {
						e.printStackTrace();
						if(listener != null){
							listener.onFailure(-1003);
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					listener.onFailure(VolleyErrorHelper.getErrorCode(error));
				}
			}, owner, false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 上传录音文件
	 * @param filepath
	 * @param listener
	 * @param owner
	 */
    public void upload_voice(final String filepath,final IBaseProgressListener<UpLoadFileResult> listener,Object owner) { 
    	// The upload runs on a new plain thread, so doPost blocks that thread instead of the
    	// caller's, and the IOException path below calls the listener from that thread.
    	new Thread(new Runnable() {
    		@Override
    		public void run() {
    	        File userFile = new File(filepath); 
    	        FileItem fileItem = new FileItem(userFile); 
    	        // The MIME type is derived from the path by Utils.getFileMimeType and set on the
    	        // file part, which is sent under the form field name voice.
    	        fileItem.setMimeType(Utils.getFileMimeType(filepath)); 
    	        
    	        Map<String, FileItem> fileParams = new HashMap<String, FileItem>(); 
    	        fileParams.put("voice", fileItem); 
    	        
    	        Map<String, String> txtParams = new HashMap<String, String>(); 
    	        // split takes a regular expression, so the dot is escaped. The name must contain
    	        // at least one dot, or s[1] throws ArrayIndexOutOfBoundsException, which the
    	        // IOException catch does not handle. Only the first two segments are used: rec.amr
    	        // gives md5("rec") + ".amr", while a.b.c gives md5("a") + ".b".
    	        String[] s = userFile.getName().split("\\.");
				String file_name = new StringBuilder(md5(s[0])).append(".").append(s[1]).toString();
    	        txtParams.put("key", file_name); 
    	        try { 
    	            FileUploadHttpUtils.doPost(NewJojoFMBaseUrl.upload_voice(), txtParams, fileParams, new FileUploadHttpUtils.FileUploadListener() {

						@Override
						public void onSuccess(String content) {
							try {
								BaseResult<UpLoadFileResult> result = gson.fromJson(content, new TypeToken<BaseResult<UpLoadFileResult>>(){}.getType());
								// Unlike the Volley-based calls, success here also requires status
								// 200. Any other status is passed to onFailure as the code itself,
								// so this listener can receive server statuses as well as -1003
								// and VolleyErrorHelper codes.
								if(result.getStatus() == 200){
									listener.onSuccess(result);
								}else{
									listener.onFailure(result.getStatus());
								}
							} catch (Exception e) {
								e.printStackTrace();
								listener.onFailure(-1003);
							}
						}

						@Override
						public void onFailure(int errorcode) {
							listener.onFailure(errorcode);
						}
						
						@Override
						public void OnProgress(int progress) {
							// Progress values are forwarded unchanged; their scale is set by
							// FileUploadHttpUtils.
							listener.onProgress(progress);
						}
					}); 
    	        } catch (IOException e) { 
    	            e.printStackTrace();
    	            // An IOException from doPost is mapped with the same VolleyErrorHelper that
    	            // the request-based calls use for network errors.
    	            listener.onFailure(VolleyErrorHelper.getErrorCode(e));
    	        } 
    		}
		}).start();

	} 
    
	/**
	 * Returns the MD5 digest of the string's UTF-8 bytes as lowercase hex, two characters per byte
	 * and 32 in all. On either exception it prints the trace and returns an empty string, which
	 * callers use as a file name or key without checking.
	 */
	private String md5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte x : hash) {
				// x & 0xff turns the signed byte into 0..255, so a byte of -1 becomes 255 and
				// prints as "ff". Values below 16 give toHexString a single digit, so a zero is
				// prepended: byte 0x0a becomes "0a", not "a", which keeps every byte at two
				// characters.
				if ((x & 0xff) < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(x & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	
	/**
	 * cancel Request by TAG,tag is the requester object
	 * @param tag
	 */
	public void cancelByTag(Object tag){
		// Pass the same object that was given as owner to the request methods. upload_voice never
		// hands its owner to a request, so its upload cannot be cancelled this way.
		cancelRequest(tag);
	}
	
	/**
	 * Object here is a type parameter that hides java.lang.Object inside the interface, so an
	 * IBaseListener<Classified> receives a BaseResult<Classified> in onSuccess. onFailure gets
	 * either a VolleyErrorHelper code or -1003.
	 */
	public interface IBaseListener<Object>{
		public void onSuccess(BaseResult<Object> result);
		public void onFailure(int errorCode);
	}
	
	/**
	 * Uses the same hiding type parameter as IBaseListener; upload_voice uses it to report
	 * progress as well and may pass a non-200 server status to onFailure.
	 */
	public interface IBaseProgressListener<Object>{
		public void onSuccess(BaseResult<Object> result);
		public void onProgress(int progress);
		public void onFailure(int errorCode);
	}
}
