/*
 * Fetches story FM content: albums, stories by album or theme tag, random and newest stories, the
 * top list and the theme tags, each from a URL built by JojoFMBaseUrl. Every method sends a GET
 * through FMBaseController with caching on, parses the body with gson into a BaseResult of the
 * needed type, and passes it to the listener. A body that fails to parse becomes onFailure(-1003),
 * and a network error becomes the code from VolleyErrorHelper. Because of the cache, onSuccess can
 * fire twice, first with the stored copy and then with the live one. A network error is not
 * reported when a stored copy existed.
 */
package com.ralneza.jojotoy.wad.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.base.JojoFMBaseUrl;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.wad.helper.VolleyErrorHelper;
import com.ralneza.jojotoy.wad.model.AlbumItem;
import com.ralneza.jojotoy.wad.model.StoryList;
import com.ralneza.jojotoy.wad.model.ThemeTagItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class JojoFMController extends FMBaseController {

    /**
     * Created lazily by getInstance; every caller shares it, and with it one request queue.
     */
    private static JojoFMController _instance;

    protected JojoFMController(Context context) {
        super(context);
    }
    
    public static JojoFMController getInstance() {
        if (_instance != null)
            return _instance;
        // JojoApplication.currentApplication must already be set, because it is the only context
        // the shared instance ever gets.
        _instance = new JojoFMController(JojoApplication.currentApplication);
        return _instance;
    }

    /**
     * The type parameter is named Object, so inside this interface Object stands for the type
     * argument: an IBaseListener<StoryList> receives a BaseResult<StoryList>.
     */
    public interface IBaseListener<Object> {
        public void onSuccess(BaseResult<Object> result);

        public void onFailure(int errCode);
    }

    public void getAllByAlbum(String album_id, Object tag,
            final IBaseListener<StoryList> listener) {
        // album_id goes into the URL as given; the paged overload below percent-encodes it first.
        String uri = JojoFMBaseUrl.getAllByAlbum(album_id);
        newStringRequest(uri, new IRequestListener() {

            @Override
            public void onSuccess(String content) {
                try {
                    // The anonymous TypeToken keeps the full generic type, so gson fills the inner
                    // data as a StoryList rather than as untyped maps.
                    BaseResult<StoryList> result = gson.fromJson(content,
                            new TypeToken<BaseResult<StoryList>>() {
                            }.getType());
                    // Called inside the try, so an exception thrown by the listener itself comes
                    // back to it as onFailure(-1003).
                    listener.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(-1003);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The code comes from VolleyErrorHelper; -1003 is the only code this class sets
                // itself.
                listener.onFailure(VolleyErrorHelper.getErrorCode(e));
            }
        }, tag, true);
    }

    public void getRandomStory(Object tag, final IBaseListener<StoryList> listener) {
        // Cached like the other calls, so the previous random pick, if one is stored, is delivered
        // before the fresh one.
        String uri = JojoFMBaseUrl.getRandomStory();
        newStringRequest(uri, new IRequestListener() {

            @Override
            public void onSuccess(String content) {
                try {
                    BaseResult<StoryList> result = gson.fromJson(content,
                            new TypeToken<BaseResult<StoryList>>() {
                            }.getType());
                    listener.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(-1003);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                listener.onFailure(VolleyErrorHelper.getErrorCode(e));
            }
        }, tag, true);
    }

    public void getAllThemeTags(Object tag, final IBaseListener<List<ThemeTagItem>> listener) {
        String uri = JojoFMBaseUrl.getAllThemeTags();
        newStringRequest(uri, new IRequestListener() {
            @Override
            public void onSuccess(String content) {
                try {
                    BaseResult<List<ThemeTagItem>> result = gson.fromJson(content,
                            new TypeToken<BaseResult<List<ThemeTagItem>>>() {
                            }.getType());
                    listener.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(-1003);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                listener.onFailure(VolleyErrorHelper.getErrorCode(e));
            }
        }, tag, true);
    }

    public void getAllByThemeTag(String themeTag_id, int page, int limit,
            Object tag, final IBaseListener<StoryList> listener) {
        // Page and limit are part of the URI, so each page gets its own stored copy.
        String uri = JojoFMBaseUrl.getAllByThemeTag(themeTag_id, page, limit);
        newStringRequest(uri, new IRequestListener() {
            @Override
            public void onSuccess(String content) {
                try {
                    BaseResult<StoryList> result = gson.fromJson(content,
                            new TypeToken<BaseResult<StoryList>>() {
                            }.getType());
                    listener.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(-1003);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                listener.onFailure(VolleyErrorHelper.getErrorCode(e));
            }
        }, tag, true);

    }

    public void getNewest(Object tag, final IBaseListener<StoryList> listener) {
		String uri = JojoFMBaseUrl.getNewest();
		newStringRequest(uri, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<StoryList> result = gson.fromJson(
							content, new TypeToken<BaseResult<StoryList>>() {
							}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable e) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(e));
			}
		}, tag, true);
	}

	public void toplist(Object tag, final IBaseListener<StoryList> listener) {
		String uri = JojoFMBaseUrl.toplist();
		newStringRequest(uri, new IRequestListener() {
			
			@Override
            public void onSuccess(String content) {
                try {
                    BaseResult<StoryList> result = gson.fromJson(
                    		content, new TypeToken<BaseResult<StoryList>>() {
                            }.getType());
                    listener.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(-1003);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                listener.onFailure(VolleyErrorHelper.getErrorCode(e));
            }
		}, tag, true);
	}

    // 获取所有的专辑列表
	public void getAlbums(Object tag, final IBaseListener<List<AlbumItem>> listener){
		String uri = JojoFMBaseUrl.getAlbums();
		newStringRequest(uri, new IRequestListener(){

			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<List<AlbumItem>> result = gson.fromJson(content, new TypeToken<BaseResult<List<AlbumItem>>>(){}.getType());
					listener.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable e) {
				listener.onFailure(VolleyErrorHelper.getErrorCode(e));
			}
		}, tag, true);
	}

	public void getAllByAlbum(String album_id, int page, int limit, Object tag,final IBaseListener<StoryList> listener) {
		try {
			// UTF-8 form encoding, e.g. "a b&c" becomes "a+b%26c"; if encoding fails, the catch
			// leaves the raw id in place.
			album_id = URLEncoder.encode(album_id, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The encoded id, page and limit together form the cache key, so each page of an album is
		// stored separately.
		String uri = JojoFMBaseUrl.getAllByAlbum(album_id, page, limit);
	
		newStringRequest(uri, new IRequestListener() {

            @Override
            public void onSuccess(String content) {
                try {
                    BaseResult<StoryList> result = gson.fromJson(content,
                            new TypeToken<BaseResult<StoryList>>() {
                            }.getType());
                    listener.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(-1003);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                listener.onFailure(VolleyErrorHelper.getErrorCode(e));
            }
        }, tag, true);
	}
	
}
