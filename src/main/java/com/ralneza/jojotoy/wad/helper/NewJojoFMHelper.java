/*
 * Wraps NewJojoFMController behind a lazily created singleton and covers content lists, banners,
 * hot words, search, user omnibus management, voice lookup and voice upload. Each request method
 * forwards its arguments to the controller method of the same name. It also adapts the caller's
 * callback into a controller listener. Most adapters relay results unchanged, but the
 * user_omnibus_* adapters also read the status in the returned BaseResult and turn any status
 * other than 200 into onFailure. Every adapter allows a null callback, and cancelAllByTag is the
 * one method here that takes no callback.
 */
package com.ralneza.jojotoy.wad.helper;

import android.content.Context;

import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.UpLoadFileResult;
import com.ralneza.jojotoy.wad.controller.NewJojoFMController;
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

import java.util.List;

public class NewJojoFMHelper {

	/**
	 * Set by the first getInstance call and returned on every later call; no code here resets it,
	 * so the controller captured then is used for the life of the process.
	 */
	private static NewJojoFMHelper _instance;
	private Context context;
	private NewJojoFMController controller;

	public static NewJojoFMHelper getInstance() {
		if (_instance != null)
			return _instance;

		_instance = new NewJojoFMHelper();

		// Captured only once, at creation; if currentApplication is null at that moment, context
		// stays null, because nothing else in this class assigns it.
		_instance.context = JojoApplication.currentApplication;
		_instance.controller = NewJojoFMController.getInstance();

		return _instance;
	}

	private NewJojoFMHelper() {

	}

	/**
	 * Object here is the interface's type variable and not java.lang.Object, so
	 * IBaseCommBack<searchresult> delivers a BaseResult<searchresult> to onSuccess.
	 */
	public interface IBaseCommBack<Object> {
		void onSuccess(BaseResult<Object> obj);

		void onFailure(int errorcode);
	}

	/**
	 * Has the same contract as IBaseCommBack plus onProgress; upload_voice is its one user in this
	 * class, and it relays each progress int as received, with no scaling or clamping.
	 */
	public interface IProgressBaseCommBack<Object> {
		void onSuccess(BaseResult<Object> obj);

		void onFailure(int errorcode);

		void onProgress(int progress);
	}

	/**
	 * page and num are strings passed through untouched, so any numeric parsing or validation is
	 * left to the controller; the listener's obj parameter shadows the outer obj and holds the
	 * result.
	 */
	public void content_classified_get_list(String page, String num, Object obj,
			final IBaseCommBack<BaseClassilyListInfo<Classified>> callback) {
		controller.content_classified_get_list(page, num, obj,
				new NewJojoFMController.IBaseListener<BaseClassilyListInfo<Classified>>() {

					@Override
					public void onSuccess(BaseResult<BaseClassilyListInfo<Classified>> obj) {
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
	 * classified_id selects the category whose stories are listed; it follows the two paging
	 * strings in the same order the controller expects.
	 */
	public void content_classified_get_story_list(String page, String num, String classified_id, Object obj,
			final IBaseCommBack<BaseClassilyListInfo<NewStoryItem>> callback) {
		controller.content_classified_get_story_list(page, num, classified_id, obj,
				new NewJojoFMController.IBaseListener<BaseClassilyListInfo<NewStoryItem>>() {

					@Override
					public void onSuccess(BaseResult<BaseClassilyListInfo<NewStoryItem>> obj) {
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
	 * Lists Theme entries with the same string paging arguments as the classified list.
	 */
	public void content_theme_get_list(String page, String num, Object obj,
			final IBaseCommBack<BaseClassilyListInfo<Theme>> callback) {
		controller.content_theme_get_list(page, num, obj,
				new NewJojoFMController.IBaseListener<BaseClassilyListInfo<Theme>>() {

					@Override
					public void onSuccess(BaseResult<BaseClassilyListInfo<Theme>> obj) {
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
	 * Follows the same pattern as the classified story list, but is keyed by theme_id, and the
	 * stories arrive as NewStoryItem entries.
	 */
	public void content_theme_get_story_list(String page, String num, String theme_id, Object obj,
			final IBaseCommBack<BaseClassilyListInfo<NewStoryItem>> callback) {
		controller.content_theme_get_story_list(page, num, theme_id, obj,
				new NewJojoFMController.IBaseListener<BaseClassilyListInfo<NewStoryItem>>() {

					@Override
					public void onSuccess(BaseResult<BaseClassilyListInfo<NewStoryItem>> obj) {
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
	 * Lists Serialize entries and pages them with the same string pair.
	 */
	public void content_serialize_get_list(String page, String num, Object obj,
			final IBaseCommBack<BaseClassilyListInfo<Serialize>> callback) {
		controller.content_serialize_get_list(page, num, obj,
				new NewJojoFMController.IBaseListener<BaseClassilyListInfo<Serialize>>() {

					@Override
					public void onSuccess(BaseResult<BaseClassilyListInfo<Serialize>> obj) {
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
	 * Takes serialize_id in the position that the classified and theme story lists use for their
	 * own id.
	 */
	public void content_serialize_get_story_list(String page, String num, String serialize_id, Object obj,
			final IBaseCommBack<BaseClassilyListInfo<NewStoryItem>> callback) {
		controller.content_serialize_get_story_list(page, num, serialize_id, obj,
				new NewJojoFMController.IBaseListener<BaseClassilyListInfo<NewStoryItem>>() {

					@Override
					public void onSuccess(BaseResult<BaseClassilyListInfo<NewStoryItem>> obj) {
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
	 * Lists Emcee entries and uses the same paging pair as the other content lists.
	 */
	public void content_emcee_get_list(String page, String num, Object obj,
			final IBaseCommBack<BaseClassilyListInfo<Emcee>> callback) {
		controller.content_emcee_get_list(page, num, obj,
				new NewJojoFMController.IBaseListener<BaseClassilyListInfo<Emcee>>() {

					@Override
					public void onSuccess(BaseResult<BaseClassilyListInfo<Emcee>> obj) {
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
	 * Takes emcee_id in the same position as the other story-list ids; the result type matches
	 * theirs.
	 */
	public void content_emcee_get_story_list(String page, String num, String emcee_id, Object obj,
			final IBaseCommBack<BaseClassilyListInfo<NewStoryItem>> callback) {
		controller.content_emcee_get_story_list(page, num, emcee_id, obj,
				new NewJojoFMController.IBaseListener<BaseClassilyListInfo<NewStoryItem>>() {

					@Override
					public void onSuccess(BaseResult<BaseClassilyListInfo<NewStoryItem>> obj) {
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
	 * Takes no paging or id arguments; the controller receives only obj and the listener.
	 */
	public void content_random_story_get_list(Object obj,
			final IBaseCommBack<BaseClassilyListInfo<NewStoryItem>> callback) {
		controller.content_random_story_get_list(obj,
				new NewJojoFMController.IBaseListener<BaseClassilyListInfo<NewStoryItem>>() {

					@Override
					public void onSuccess(BaseResult<BaseClassilyListInfo<NewStoryItem>> obj) {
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
	 * Delivers a plain List<BaseBanner> rather than the paged BaseClassilyListInfo wrapper.
	 */
	public void content_banner_get_list(Object obj, final IBaseCommBack<List<BaseBanner>> callback) {
		controller.content_banner_get_list(obj, new NewJojoFMController.IBaseListener<List<BaseBanner>>() {

			@Override
			public void onSuccess(BaseResult<List<BaseBanner>> obj) {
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
	 * Has the same result type as content_banner_get_list but calls a separate controller method.
	 */
	public void content_banner_player_list_get_list(Object obj, final IBaseCommBack<List<BaseBanner>> callback) {
		controller.content_banner_player_list_get_list(obj, new NewJojoFMController.IBaseListener<List<BaseBanner>>() {

			@Override
			public void onSuccess(BaseResult<List<BaseBanner>> obj) {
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
	 * Delivers hot words as a List<String> wrapped in BaseResult.
	 */
	public void content_hot_words_get_list(Object obj, final IBaseCommBack<List<String>> callback) {
		controller.content_hot_words_get_list(obj, new NewJojoFMController.IBaseListener<List<String>>() {

			@Override
			public void onSuccess(BaseResult<List<String>> obj) {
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
	 * Unlike the content calls, success here depends on the reply body: a BaseResult whose status
	 * is 200 reaches onSuccess, and any other status is passed to onFailure as the error code. For
	 * example, status 403 arrives as onFailure(403) and looks the same as a code the controller
	 * reports through its own onFailure.
	 */
	public void user_omnibus_create(String omnibus_name, Object obj, final IBaseCommBack<List<omnibus>> callback) {
		controller.user_omnibus_create(omnibus_name, obj, new NewJojoFMController.IBaseListener<List<omnibus>>() {

			@Override
			public void onSuccess(BaseResult<List<omnibus>> obj) {
				// getStatus is read before the null-callback check, so the delivered result must
				// be non-null even when no callback was given.
				if (obj.getStatus() == 200) {
					if (callback != null) {
						callback.onSuccess(obj);
					}
				} else {
					if (callback != null) {
						callback.onFailure(obj.getStatus());
					}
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
	 * omnibus_id picks the omnibus to remove; clear is forwarded as a string and is not
	 * interpreted here.
	 */
	public void user_omnibus_remove(String omnibus_id, String clear, Object obj,
	        final IBaseCommBack<List<omnibus>> callback) {
		controller.user_omnibus_remove(omnibus_id, clear, obj, new NewJojoFMController.IBaseListener<List<omnibus>>() {

			@Override
			public void onSuccess(BaseResult<List<omnibus>> obj) {
				if (obj.getStatus() == 200) {
					if (callback != null) {
						callback.onSuccess(obj);
					}
				} else {
					if (callback != null) {
						callback.onFailure(obj.getStatus());
					}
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
	 * Sends the new title for omnibus_id; the 200-status rule decides which callback fires.
	 */
	public void user_omnibus_edit(String omnibus_id, String title, Object obj,
	        final IBaseCommBack<List<omnibus>> callback) {
		controller.user_omnibus_edit(omnibus_id, title, obj, new NewJojoFMController.IBaseListener<List<omnibus>>() {

			@Override
			public void onSuccess(BaseResult<List<omnibus>> obj) {
				if (obj.getStatus() == 200) {
					if (callback != null) {
						callback.onSuccess(obj);
					}
				} else {
					if (callback != null) {
						callback.onFailure(obj.getStatus());
					}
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
	 * Uses the same status-200 rule, so an empty list that comes back with status 200 still counts
	 * as success.
	 */
	public void user_omnibus_get_list(Object obj, final IBaseCommBack<List<omnibus>> callback) {
		controller.user_omnibus_get_list(obj, new NewJojoFMController.IBaseListener<List<omnibus>>() {

			@Override
			public void onSuccess(BaseResult<List<omnibus>> obj) {
				if (obj.getStatus() == 200) {
					if (callback != null) {
						callback.onSuccess(obj);
					}
				} else {
					if (callback != null) {
						callback.onFailure(obj.getStatus());
					}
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
	 * The result type changes to List<NewStoryItem>, while the status-200 rule stays the same as
	 * in the omnibus calls above.
	 */
	public void user_omnibus_story_add(String omnibus_id, String story_id, Object obj,
	        final IBaseCommBack<List<NewStoryItem>> callback) {
		controller.user_omnibus_story_add(omnibus_id, story_id, obj,
		        new NewJojoFMController.IBaseListener<List<NewStoryItem>>() {

			        @Override
			        public void onSuccess(BaseResult<List<NewStoryItem>> obj) {
				        if (obj.getStatus() == 200) {
					        if (callback != null) {
						        callback.onSuccess(obj);
					        }
				        } else {
					        if (callback != null) {
						        callback.onFailure(obj.getStatus());
					        }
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
	 * story_id names the story removed from omnibus_id, and clear is forwarded uninterpreted, as
	 * in user_omnibus_remove.
	 */
	public void user_omnibus_story_remove(String omnibus_id, String story_id, String clear, Object obj,
	        final IBaseCommBack<List<NewStoryItem>> callback) {
		controller.user_omnibus_story_remove(omnibus_id, story_id, clear, obj,
		        new NewJojoFMController.IBaseListener<List<NewStoryItem>>() {

			        @Override
			        public void onSuccess(BaseResult<List<NewStoryItem>> obj) {
				        if (obj.getStatus() == 200) {
					        if (callback != null) {
						        callback.onSuccess(obj);
					        }
				        } else {
					        if (callback != null) {
						        callback.onFailure(obj.getStatus());
					        }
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
	 * Lists the stories in one omnibus; a non-200 status is reported through onFailure with that
	 * status.
	 */
	public void user_omnibus_story_get_list(String omnibus_id, Object obj,
	        final IBaseCommBack<List<NewStoryItem>> callback) {
		controller.user_omnibus_story_get_list(omnibus_id, obj,
		        new NewJojoFMController.IBaseListener<List<NewStoryItem>>() {

			        @Override
			        public void onSuccess(BaseResult<List<NewStoryItem>> obj) {
				        if (obj.getStatus() == 200) {
					        if (callback != null) {
						        callback.onSuccess(obj);
					        }
				        } else {
					        if (callback != null) {
						        callback.onFailure(obj.getStatus());
					        }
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
	 * This IBaseCommBack<Object> names java.lang.Object, because this use is outside the
	 * interface, so whatever the controller delivers is relayed with no status check.
	 */
	public void content_get_content_now_version( Object obj,
	        final IBaseCommBack<Object> callback) {
		controller.content_get_content_now_version(obj,
		        new NewJojoFMController.IBaseListener<Object>() {

			        @Override
			        public void onSuccess(BaseResult<Object> obj) {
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
	 * The search string is forwarded as given; empty or null strings are not filtered here.
	 */
	public void operation_search_all( String search, Object obj,
	        final IBaseCommBack<searchresult> callback) {
		controller.operation_search_all(search, obj,
		        new NewJojoFMController.IBaseListener<searchresult>() {

			        @Override
			        public void onSuccess(BaseResult<searchresult> obj) {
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
	 * authToken, key and toyToken are passed to the controller in that order, and the result
	 * arrives as a sheremodel.
	 */
	public void toy_voice(String authToken,String key, String toyToken, Object obj,
	        final IBaseCommBack<sheremodel> callback) {
		controller.toy_voice(authToken, key, toyToken, obj,
		        new NewJojoFMController.IBaseListener<sheremodel>() {

			        @Override
			        public void onSuccess(BaseResult<sheremodel> obj) {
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
	 * Looks up by key alone and delivers the answer as a BaseResult<String> without inspecting it.
	 */
	public void has_voice(String key, Object obj,
	        final IBaseCommBack<String> callback) {
		controller.has_voice( key, obj,
		        new NewJojoFMController.IBaseListener<String>() {

			        @Override
			        public void onSuccess(BaseResult<String> obj) {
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
	 * The callback comes before obj in this signature, unlike every other method here, while the
	 * controller call takes filepath, then the listener, then obj; keep both orders in mind when
	 * editing. Progress, success and failure are each relayed only if callback is non-null.
	 */
	public void upload_voice( String filepath,
	        final IProgressBaseCommBack<UpLoadFileResult> callback,Object obj) {
		controller.upload_voice( filepath,
		        new NewJojoFMController.IBaseProgressListener<UpLoadFileResult>() {

			        @Override
			        public void onSuccess(BaseResult<UpLoadFileResult> obj) {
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

					@Override
					public void onProgress(int progress) {
						if (callback != null) {
							callback.onProgress(progress);
						}
						
					}
		        },obj);
	}
	
	/**
	 * Hands its argument straight to the controller's cancelByTag; the obj parameter that the
	 * request methods forward has the same type.
	 */
	public void cancelAllByTag(Object obj){
		controller.cancelByTag(obj);
	}
}
