/*
 * Shares a recording, an omnibus, an album, a story or the app itself to Weibo through the Weibo
 * share SDK. The constructor creates the share API with the app key, registers it when the Weibo
 * client is installed, and passes the hosting Activity's intent to the response handler, which
 * turns a reported result into a toast. Every public share method takes the same path. Without the
 * client it shows a notice dialog. Otherwise it checks the SDK environment, wraps a media object
 * from a private builder in a WeiboMessage, and sends it under a timestamp transaction id.
 */
package com.ralneza.jojotoy.share.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.utils.Utility;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.wad.model.RecordItem;
import com.ralneza.jojotoy.wad.model.newversion.NewBaseStoryBlong;
import com.ralneza.jojotoy.wad.model.newversion.NewStoryItem;
import com.ralneza.jojotoy.wad.model.newversion.omnibus;
import com.brinovel.jojotoy.R;

import java.io.File;

public class ShareToWeiboHelper {
    /**
     * Used for toasts, dialogs and resources; the constructor casts it to Activity, so it must be
     * one.
     */
    private Context mContext;
    private IWeiboShareAPI mWeiboShareAPI;
    private String cacheDir;
    /**
     * Handles the Weibo client's reply (handed to the SDK in the constructor): a toast per result.
     */
    private IWeiboHandler.Response weiboHandler = new IWeiboHandler.Response() {

        @Override
        public void onResponse(BaseResponse arg0) {
            // 0: success, 1: cancelled, 2: failed
            switch (arg0.errCode) {
                // An errCode outside 0 to 2 matches no case and shows no toast.
                case 0:
                    MyToast.show(mContext, "分享成功", Toast.LENGTH_SHORT);
                    break;
                case 1:
                    MyToast.show(mContext, "取消分享", Toast.LENGTH_SHORT);
                    break;
                case 2:
                    MyToast.show(mContext, "分享失败", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Must run on an Activity context; creating the helper also delivers any Weibo result carried
     * in that Activity's current intent.
     */
    public ShareToWeiboHelper(Context mContext) {
        this.mContext = mContext;
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this.mContext, com.ralneza.jojotoy.share.helper.Constants.WEIBO_APP_KEY);
        if (mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerApp();
        }
        // The cast throws ClassCastException when the context is not an Activity.
        mWeiboShareAPI.handleWeiboResponse(((Activity) mContext).getIntent(), weiboHandler);

        // The cache directory path with a separator appended, so a file name can be concatenated
        // directly.
        cacheDir = mContext.getCacheDir().toString() + File.separator;
    }

    /**
     * Registers the app unconditionally, whereas the constructor registers only when the Weibo
     * client is installed.
     */
    public void registerToWeibo() {
        mWeiboShareAPI.registerApp();
    }

    public boolean isWeiBoInstall() {
        return mWeiboShareAPI.isWeiboAppInstalled();
    }

    /**
     * Shares a recording as a music card whose data URL is dataurl and whose action URL is
     * shareAddress.
     */
    public void shareRecordToWeibo(RecordItem recordItem, String shareAddress, String dataurl) {
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerApp();
            // When the client is missing, only this dialog appears and nothing is sent.
            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("您的手机还未安装微博客户端。")
                    .setPositiveButton("知道了", null).show();
        } else {
            try {
                // When the check returns false, nothing is sent and no message is shown; a thrown
                // WeiboShareException is only printed.
                if (mWeiboShareAPI.checkEnvironment(false)) {
                    WeiboMessage weiboMessage = new WeiboMessage();
                    weiboMessage.mediaObject = getAlbumMediaObj(recordItem, shareAddress, dataurl);
                    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                    // The transaction id is the current epoch time in milliseconds as a decimal
                    // string.
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.message = weiboMessage;
                    mWeiboShareAPI.sendRequest(request);
                }
            } catch (WeiboShareException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the music card for shareRecordToWeibo, with a fresh GUID as its identity on each
     * call.
     */
    private MusicObject getAlbumMediaObj(RecordItem recordItem, String shareAddress, String dataUrl) {
        MusicObject mediaObject = new MusicObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "神奇叫叫的录音";
        mediaObject.description = "";

        mediaObject.defaultText = "";
        // The record time is taken as seconds and scaled to milliseconds; the int cast truncates,
        // so 1.2345 gives 1234.5 and then 1234.
        double time = Double.valueOf(recordItem.getTime()) * 1000;
        mediaObject.duration = (int) time;
        // The launcher icon is scaled to exactly 100 by 100 pixels with filtering, whatever its
        // original proportions.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_lanucher), 100, 100, true);
        mediaObject.setThumbImage(thumbBmp);
        mediaObject.dataUrl = dataUrl;
        mediaObject.actionUrl = shareAddress;
        return mediaObject;
    }

    /**
     * Shares an omnibus as a web page card, following the same installed-client and environment
     * checks as the record share.
     */
    public void shareOmbinusToWeibo(omnibus omnibus) {
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerApp();
            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("您的手机还未安装微博客户端。")
                    .setPositiveButton("知道了", null).show();
        } else {
            try {
                if (mWeiboShareAPI.checkEnvironment(false)) {
                    WeiboMessage weiboMessage = new WeiboMessage();
                    weiboMessage.mediaObject = getWebpageObj(omnibus);
                    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.message = weiboMessage;
                    mWeiboShareAPI.sendRequest(request);
                }
            } catch (WeiboShareException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The overload is picked by the argument's static type; this one serves omnibus shares.
     */
    private WebpageObject getWebpageObj(omnibus omnibus) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = omnibus.getTitle();
        mediaObject.description = "我在神奇叫叫上建立的宝宝专辑";
        // The cover is taken from the image cache under its URL, as the list rows cached it.
        Bitmap thumb = com.ralneza.jojotoy.util.image.BFImageCache.getInstance().getBitmap(omnibus.getIcon_url());
        // Falls back to the bundled default cover when the cached bitmap is absent or recycled,
        // since a recycled bitmap can no longer be read.
        if (thumb == null || thumb.isRecycled()) {
            thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_cover);
        }
        mediaObject.setThumbImage(thumb);
        // The link is the fixed share page with the omnibus id appended as the query value, so id
        // 42 ends it with omnibus_id=42.
        mediaObject.actionUrl = "http://share-host.example/WebPage/JoJoToyShare/omnibus?omnibus_id=" + omnibus.getId();
        mediaObject.defaultText = "";
        return mediaObject;
    }

    /**
     * Shares an album as a web page card through the album overload of getWebpageObj.
     */
    public void shareAlbumToWeibo(NewBaseStoryBlong album) {
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerApp();
            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("您的手机还未安装微博客户端。")
                    .setPositiveButton("知道了", null).show();
        } else {
            try {
                if (mWeiboShareAPI.checkEnvironment(false)) {
                    WeiboMessage weiboMessage = new WeiboMessage();
                    weiboMessage.mediaObject = getWebpageObj(album);
                    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.message = weiboMessage;
                    mWeiboShareAPI.sendRequest(request);
                }
            } catch (WeiboShareException e) {
                e.printStackTrace();
            }
        }
    }

    private WebpageObject getWebpageObj(NewBaseStoryBlong album) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = album.getTitle();
        // The description comes from the album's detail text, so the album must carry a detail
        // object.
        mediaObject.description = album.getDetail().getText();
        // The thumbnail is looked up in the shared image cache under the album's icon image URL.
        Bitmap thumb = com.ralneza.jojotoy.util.image.BFImageCache.getInstance().getBitmap(album.getIcon_img());
        if (thumb == null || thumb.isRecycled()) {
            thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_cover);
        }
        mediaObject.setThumbImage(thumb);
        // The album id becomes the album_id query value in the same way as the omnibus link.
        mediaObject.actionUrl = "http://share-host.example/WebPage/JoJoToyShare/album?album_id=" + album.getId();
        mediaObject.defaultText = "";
        return mediaObject;
    }

    /**
     * Shares a single story as a web page card through the story overload of getWebpageObj.
     */
    public void shareStoryToWeibo(NewStoryItem story) {
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerApp();
            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("您的手机还未安装微博客户端。")
                    .setPositiveButton("知道了", null).show();
        } else {
            try {
                if (mWeiboShareAPI.checkEnvironment(false)) {
                    WeiboMessage weiboMessage = new WeiboMessage();
                    weiboMessage.mediaObject = getWebpageObj(story);
                    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.message = weiboMessage;
                    mWeiboShareAPI.sendRequest(request);
                }
            } catch (WeiboShareException e) {
                e.printStackTrace();
            }
        }
    }

    private WebpageObject getWebpageObj(NewStoryItem story) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = story.getTitle();
        // Unlike the album card, a story card carries an empty description.
        mediaObject.description = "";
        Bitmap thumb = com.ralneza.jojotoy.util.image.BFImageCache.getInstance().getBitmap(story.getIcon_img());
        if (thumb == null || thumb.isRecycled()) {
            thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_cover);
        }
        mediaObject.setThumbImage(thumb);
        // The story id is appended as the story_id query value.
        mediaObject.actionUrl = "http://share-host.example/WebPage/JoJoToyShare/story?story_id=" + story.getId();
        mediaObject.defaultText = "";
        return mediaObject;
    }

    /**
     * Shares the app's home page, needing no model object.
     */
    public void shareAppToWeibo() {
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerApp();
            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("您的手机还未安装微博客户端。")
                    .setPositiveButton("知道了", null).show();
        } else {
            try {
                if (mWeiboShareAPI.checkEnvironment(false)) {
                    WeiboMessage weiboMessage = new WeiboMessage();
                    weiboMessage.mediaObject = getWebpageObj();
                    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.message = weiboMessage;
                    mWeiboShareAPI.sendRequest(request);
                }
            } catch (WeiboShareException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the app card from fixed title and link; the launcher icon is decoded at full size
     * here, not scaled as in the record card.
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "神奇叫叫";
        mediaObject.description = "";
        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_lanucher);
        mediaObject.setThumbImage(thumb);
        mediaObject.actionUrl = "http://app-home.example";
        mediaObject.defaultText = "";
        return mediaObject;
    }
}
