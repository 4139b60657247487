/*
 * Sends content to WeChat, either to a chat or to the timeline, through the WeChat SDK handle that
 * the constructor creates and registers. Each public share method first checks that the WeChat
 * client is installed, and shows an alert dialog if it is not. Otherwise it builds a media object:
 * a music object for recordings and stories, or a webpage object for omnibus items, albums and the
 * app. It wraps that object in a message with a title, a description and a 100x100 thumbnail, then
 * sends it as a request. In every method the toCircle flag picks the scene, and buildTransaction
 * gives each request a time-based id.
 */
package com.ralneza.jojotoy.share.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.ralneza.jojotoy.util.image.BFImageCache;
import com.ralneza.jojotoy.wad.model.RecordItem;
import com.ralneza.jojotoy.wad.model.newversion.NewBaseStoryBlong;
import com.ralneza.jojotoy.wad.model.newversion.NewStoryItem;
import com.ralneza.jojotoy.wad.model.newversion.omnibus;
import com.brinovel.jojotoy.R;

import java.io.File;

public class ShareToWeixinHelper
{
	/**
	 * Created and registered once per helper in the constructor, and every share call sends
	 * through it.
	 */
	private IWXAPI api;
	private Context mContext;
	String cacheDir; 
	
	public ShareToWeixinHelper(Context context)
	{
		mContext = context;
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");
		// Path of the context's cache directory, with a trailing separator already appended.
		cacheDir = mContext.getCacheDir().toString() + File.separator;
	}

	/**
	 * Shares a recording as a music card. musicUrl is audioAddress with dataurl after a
	 * #wechat_music_url= fragment, so audioAddress "a.mp3" and dataurl "p" give
	 * "a.mp3#wechat_music_url=p". The low-band url is audioAddress alone.
	 */
	public void shareRecordToWeixin(boolean toCircle, RecordItem item, String audioAddress, String dataurl)
	{
		if (!api.isWXAppInstalled())
		{
			AlertDialog.Builder abuilder = new AlertDialog.Builder(mContext);
			abuilder.setTitle("提示").setMessage("您的手机还未安装微信客户端。").setPositiveButton("知道了", null).show();
		} else
		{			
			WXMusicObject musicobj = new WXMusicObject();
			musicobj.musicUrl = audioAddress + "#wechat_music_url=" + dataurl;
			musicobj.musicLowBandUrl = audioAddress;
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = musicobj;
			msg.title = "神奇叫叫的录音";
			// The thumbnail here is always the bundled launcher icon, scaled to 100x100 before it
			// is converted into thumbData bytes.
			Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_lanucher);
			msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(thumb, 100, 100, true), true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Every share method passes "webpage" here, including the music shares, so the prefix
			// does not tell which media type was sent.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// toCircle true sends to the timeline; false sends to a single chat session.
			req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
	
	/**
	 * Shares an omnibus as a webpage link whose url ends with the item's id. The title comes from
	 * the item, and the description is a fixed string.
	 */
	public void shareOmbinusToWeixin(boolean toCircle, omnibus omnibusItem)
	{
		if (!api.isWXAppInstalled())
		{
			AlertDialog.Builder abuilder = new AlertDialog.Builder(mContext);
			abuilder.setTitle("提示").setMessage("您的手机还未安装微信客户端。").setPositiveButton("知道了", null).show();
		} else
		{			
			WXWebpageObject webpage = new WXWebpageObject();
			webpage
					.webpageUrl = "http://story.share-site.example/WebPage/JoJoToyShare/omnibus?omnibus_id=" +
					omnibusItem.getId(); 
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = omnibusItem.getTitle();
			msg.description = "我在神奇叫叫上建立的宝宝专辑";
			
			// The cover is taken from the image cache under its icon url; if it is absent,
			// undecodable or recycled, the bundled default cover is used instead.
			Bitmap thumb = BFImageCache.getInstance().getBitmap(omnibusItem.getIcon_url());
			if(thumb==null||thumb.isRecycled()){
				 thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_cover);
			}
			
			msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(thumb, 100, 100, true), true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
	
	/**
	 * Shares an album as a webpage link built from its id. The description is the text of
	 * album.getDetail(), which must be non-null or this throws.
	 */
	public void shareAlbumToWeixin(boolean toCircle, NewBaseStoryBlong album)
	{
		if (!api.isWXAppInstalled())
		{
			AlertDialog.Builder abuilder = new AlertDialog.Builder(mContext);
			abuilder.setTitle("提示").setMessage("您的手机还未安装微信客户端。").setPositiveButton("知道了", null).show();
		} else
		{			
			WXWebpageObject webpage = new WXWebpageObject();
			webpage
					.webpageUrl = "http://story.share-site.example/WebPage/JoJoToyShare/album?album_id=" +
					album.getId(); 
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = album.getTitle();
			msg.description = album.getDetail().getText();
			
			// Uses the same cache lookup and default-cover fallback as the omnibus share, keyed by
			// the album's icon image.
			Bitmap thumb = BFImageCache.getInstance().getBitmap(album.getIcon_img());
			if(thumb==null||thumb.isRecycled()){
				 thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_cover);
			}
			
			msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(thumb, 100, 100, true), true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
	
	/**
	 * Shares a story as a music card. musicUrl is the story page for its id with the story
	 * resource after #wechat_music_url=, and the low-band url is the same page without the
	 * fragment. For id 7 and resource r, the two urls end in "story_id=7#wechat_music_url=r" and
	 * "story_id=7".
	 */
	public void shareStoryToWeixin(boolean toCircle, NewStoryItem story)
	{
		if (!api.isWXAppInstalled())
		{
			AlertDialog.Builder abuilder = new AlertDialog.Builder(mContext);
			abuilder.setTitle("提示").setMessage("您的手机还未安装微信客户端。").setPositiveButton("知道了", null).show();
		} else
		{			
			WXMusicObject musicobj = new WXMusicObject();
			musicobj.musicUrl = "http://story.share-site.example/WebPage/JoJoToyShare/story?story_id=" + story.getId() + "#wechat_music_url=" + story.getStory_resource();
			musicobj.musicLowBandUrl = "http://story.share-site.example/WebPage/JoJoToyShare/story?story_id=" +
					story.getId();
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = musicobj;
			msg.title = story.getTitle();
			msg.description = "";
			
			// Looks up the cover by the story's icon image, falling back to the bundled default
			// cover when it is missing or recycled.
			Bitmap thumb = BFImageCache.getInstance().getBitmap(story.getIcon_img());
			if(thumb==null || thumb.isRecycled()){
				thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_cover);
			}			
			msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(thumb, 100, 100, true), true);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
	
	/**
	 * Shares a link to the app's home page with a fixed title, an empty description and the
	 * launcher icon as the thumbnail.
	 */
	public void shareAppToWeixin(boolean toCircle)
	{
		if (!api.isWXAppInstalled())
		{
			AlertDialog.Builder abuilder = new AlertDialog.Builder(mContext);
			abuilder.setTitle("提示").setMessage("您的手机还未安装微信客户端。").setPositiveButton("知道了", null).show();
		} else
		{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.app-home.example";
			
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "神奇叫叫";
			msg.description = "";
			
			Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_lanucher);			
			msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(thumb, 100, 100, true), true);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}

	/**
	 * Returns type followed by the current time in milliseconds, or only the time when type is
	 * null. For type "webpage" at time 123, it yields "webpage123". Two calls in the same
	 * millisecond give equal ids.
	 */
	private String buildTransaction(final String type)
	{
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}
}
