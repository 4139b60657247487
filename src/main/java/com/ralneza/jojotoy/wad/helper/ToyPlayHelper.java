/*
 * Singleton front end that sends playback, volume, playlist, favourite and recording commands to
 * one toy, whose address sits in a static field, by forwarding each to ToyPlayController with a
 * caller tag. Two polls run on mHandler and reschedule themselves. The play-status poll repeats
 * every 2 seconds, feeds playListener and turns repeated failures into toy_status changes. The
 * toy-status poll repeats every 10 seconds and adds a nickname fetched through ToySettingHelper.
 * Playlist, favourite and recording calls first write a payload file or read a URL from
 * HttpServerHelper, restarting that server when the URL comes back empty.
 */
package com.ralneza.jojotoy.wad.helper;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.ralneza.jojo.v2.fragment.onPlayStatusListener;
import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.controller.ToyPlayController;
import com.ralneza.jojotoy.wad.controller.ToyPlayController.ICommandCallBack;
import com.ralneza.jojotoy.wad.controller.ToyPlayController.IGetPlayerStatusCallBack;
import com.ralneza.jojotoy.wad.controller.ToySettingController;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.ralneza.jojotoy.wad.model.PlayStatusItem;
import com.ralneza.jojotoy.wad.model.StoryItem;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ToyPlayHelper 
{
    /**
     * Values held in toy_status; CONNECTE is the starting value and is set again by each
     * successful play-status poll, BROKEN after three failures in a row and DIE after six or when
     * no address is set.
     */
    public static final int TOY_CONNECTE  = 100;
    public static final int TOY_BROKEN    = 101;
    public static final int TOY_DIE       = 102;
    
    /**
     * Created on the first getInstance call; the no-argument Handler built during construction
     * binds to the Looper of that calling thread, so both polls run there.
     */
    private static ToyPlayHelper _instance = null;
    /**
     * Receives every play-status poll result, the broken and die events, and the replies of
     * getToyPlayStatus.
     */
    private onPlayStatusListener playListener;
    
    private Handler mHandler = new Handler();
    /**
     * Static and read by every command; when it is null or empty almost every method does nothing
     * and no callback is invoked.
     */
    private static String ToyIp = null;
    private int toy_status = TOY_CONNECTE;
    private Context context;
    private ToyPlayController controller;
    
    private ToyPlayHelper()
    {
        // Takes the application context from JojoApplication rather than a caller's context, so
        // the singleton holds no screen-level object.
        this.context = JojoApplication.currentApplication;
        controller = ToyPlayController.getInstance(context);
    }
    
    public static ToyPlayHelper getInstance()
    {
        if(_instance != null)
        {
            return _instance;
        }
        else
        {
            _instance = new ToyPlayHelper();
            return _instance;
        }
    }
    
    /**
     * A null ip marks the toy as dead. A non-null ip is saved as the latest IP and starts the
     * failure count again, but leaves toy_status unchanged; only a successful poll sets CONNECTE again.
     * Either value is also passed to ToySettingHelper so both helpers target the same toy.
     */
    public synchronized void setCurrentToyIP(String ip)
    {
        ToyIp = ip;
        if(ip != null)
        {
            JojoConfig.getInstance().setLatestIP(ip);
            count_fail = 0;
        }
        else
        {
            toy_status = TOY_DIE;
        }
        ToySettingHelper.getInstance().setCurrentToyIP(ip);
    }
    
    public synchronized String getCurrentIP()
    {
        return ToyIp;
    }
    
    public onPlayStatusListener getPlayListener()
    {
        return playListener;
    }

    public void setPlayListener(onPlayStatusListener playListener)
    {
        this.playListener = playListener;
    }
    /**
     * The tag of the current play-status chain, reused for every repeat so all of the chain's
     * requests carry the same tag.
     */
    private Object playstatus;
    private Runnable playStatusRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Removes any other queued copy of this runnable before starting the next request, so
            // when two chains are started, the second pending post is dropped the first time this
            // runs and the chains merge into one.
            mHandler.removeCallbacks(this);
            startChkPlayStatus(playstatus);
        }
    };
    
    /**
     * Failures in a row for the play-status poll. It is reset by a successful poll and by a new address.
     */
    private int count_fail = 0;
    /**
     * Checked inside the reply callbacks, so a reply that arrives after stopChkPlayStatus does not
     * schedule another poll.
     */
    private boolean playStatusStopped = false;
    /**
     * Sends one player-status request; each reply, success or failure, queues playStatusRunnable
     * 2000 ms later, which calls this method again with the same tag, so the poll continues until
     * stopped or until the address is cleared.
     */
    public void startChkPlayStatus(Object myTag)
    {
        this.playstatus = myTag;
        playStatusStopped = false;
        if(ToyIp != null && !ToyIp.equals(""))
        {
            controller.getPlayerStatus(ToyIp, new IGetPlayerStatusCallBack()
            {
                @Override
                public void onSuccess(PlayStatusItem data)
                {
                    toy_status = TOY_CONNECTE;
                    count_fail = 0;
                    if(!playStatusStopped)
                    {
                        mHandler.postDelayed(playStatusRunnable, 2000);
                    }
                    if(playListener != null)
                    {
                        playListener.onPlayStatus(data);
                    }
                }

                @Override
                public void onFailure(int error)
                {
                    Log.i(count_fail+"===========count_fail============ppppppppp");
                    count_fail++;
                    // Worked trace: failures 1 and 2 only report onFailure; failure 3 sets BROKEN
                    // and fires onToyConnectBroken; 4 and 5 change nothing; failure 6 sets DIE,
                    // clears the address and fires onToyConnectDie. The check is == 3, so the
                    // broken event fires once per streak.
                    if(count_fail == 3)
                    {
                        toy_status = TOY_BROKEN;
                        if(playListener != null)
                        {
                            playListener.onToyConnectBroken();
                        }
                    }
                    else if(count_fail >= 6)
                    {
                        toy_status = TOY_DIE;
                        // Clearing the address through setCurrentToyIP also clears it in
                        // ToySettingHelper, and it ends the poll because the next run takes the
                        // no-address branch.
                        ToyPlayHelper.getInstance().setCurrentToyIP(null);
                        if(playListener != null)
                        {
                            playListener.onToyConnectDie();
                        }
                    }
                    // Still posts after the sixth failure; that last run finds ToyIp null, sets
                    // DIE and posts nothing more.
                    if(!playStatusStopped)
                    {
                        mHandler.postDelayed(playStatusRunnable, 2000);
                    }
                    if(playListener != null)
                    {
                        playListener.onFailure(error);
                    }
                }
            }, myTag);
        }
        else
        {
            // No request and no repost here, so a running chain ends quietly on this path.
            toy_status = TOY_DIE;
        }
    }
    
    public void stopChkPlayStatus()
    {
        // Setting the flag before removing callbacks means a request already in flight still
        // reaches the listener but cannot queue a new run.
        playStatusStopped = true;
        mHandler.removeCallbacks(playStatusRunnable);
    }
    
    /**
     * Callback, tag and stop flag of the 10-second toy-status chain; each call to
     * startChkToyStatus replaces the callback and tag for every later repeat.
     */
    private IChkToyStatusCallBack ToyStatusCallback;
    private Object toystatus;
    private boolean toyStatusStopped = false;
    private Runnable getToyStatusRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mHandler.removeCallbacks(this);
            startChkToyStatus(toystatus, ToyStatusCallback);
        }
    };
    
    /**
     * Unlike the play-status poll, this keeps no failure count, never changes toy_status, never
     * passes a status failure to ttCallback, and with no address it simply stops without a repost.
     */
    public void startChkToyStatus(final Object myTag, IChkToyStatusCallBack ttCallback)
    {
        this.ToyStatusCallback = ttCallback;
        this.toystatus = myTag;
        toyStatusStopped = false;
        if(ToyIp != null && !ToyIp.equals(""))
        {
            controller.getStatus(ToyIp, new ToyPlayController.IGetToyStatusCallBack()
            {

                @Override
                public void onSuccess(final NetworkItem data)
                {
                    // The nickname is fetched as a second request before the callback runs, so the
                    // NetworkItem passed on carries it when the lookup works; a failed lookup
                    // still delivers the item without it.
                    ToySettingHelper.getInstance().getCustomInfoByIP(ToyIp, "NickName", new ToySettingController.ICommandCallBack()
                    {
                        @Override
                        public void onSuccess(String ret)
                        {
                            // The next run is queued before the callback is invoked, so an
                            // exception thrown from the callback cannot stop the chain.
                            if(!toyStatusStopped)
                            {
                                mHandler.postDelayed(getToyStatusRunnable, 10000);
                            }
                            data.setNickName(ret);
                            if(ToyStatusCallback != null)
                            {
                                ToyStatusCallback.onToyStatus(data);
                            }
                        }

                        @Override
                        public void onFailure(int error)
                        {
                            if(!toyStatusStopped)
                            {
                                mHandler.postDelayed(getToyStatusRunnable, 10000);
                            }
                            if(ToyStatusCallback != null)
                            {
                                ToyStatusCallback.onToyStatus(data);
                            }
                        }
                    }, myTag);
                }

                @Override
                public void onFailure(int transaction)
                {
                    // A failed status request is only retried after 10 seconds; the caller is not
                    // told.
                    if(!toyStatusStopped)
                    {
                        mHandler.postDelayed(getToyStatusRunnable, 10000);
                    }
                }
            }, myTag);
        }
    }
    
    public void stopChkToyStatus()
    {
        toyStatusStopped = true;
        mHandler.removeCallbacks(getToyStatusRunnable);
    }
    
    /**
     * One-shot read whose result goes to playListener rather than to a per-call callback; it does
     * not touch count_fail, toy_status or the poll schedule.
     */
    public void getToyPlayStatus(Object myTag)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            controller.getPlayerStatus(ToyIp, new IGetPlayerStatusCallBack()
            {

                @Override
                public void onSuccess(PlayStatusItem data)
                {
                    playListener.onPlayStatus(data);
                }

                @Override
                public void onFailure(int error)
                {
                    playListener.onFailure(error);
                }
            }, myTag);
        }
    }
    
    /**
     * Queries the ip given rather than the current address, so it can check a toy before
     * setCurrentToyIP is called. A null or empty ip is reported at once through onFailure with
     * -100, without any request.
     */
    public void getToyStatusByIP(final String ip, final Object myTag, final IChkToyStatusCallBack callback)
    {
        if(ip != null && !ip.equals(""))
        {
            controller.getStatus(ip, new ToyPlayController.IGetToyStatusCallBack()
            {

                @Override
                public void onSuccess(final NetworkItem data)
                {
                    ToySettingHelper.getInstance().getCustomInfoByIP(ip, "NickName", new ToySettingController.ICommandCallBack()
                    {
                        @Override
                        public void onSuccess(String ret)
                        {
                            data.setNickName(ret);
                            callback.onToyStatus(data);
                        }

                        @Override
                        public void onFailure(int error)
                        {
                            callback.onToyStatus(data);
                        }
                    }, myTag);
                }

                @Override
                public void onFailure(int transaction)
                {
                    callback.onFailure(transaction);
                }
            }, myTag);
        }
        else
        {
            callback.onFailure(-100);
        }
    }
    
    /**
     * Plain status read without the nickname lookup; with no current address the callback is never
     * called.
     */
    public void getToyStatus(Object myTag, final IChkToyStatusCallBack callback)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            controller.getStatus(ToyIp, new ToyPlayController.IGetToyStatusCallBack()
            {
                @Override
                public void onSuccess(NetworkItem data)
                {
                    callback.onToyStatus(data);
                }

                @Override
                public void onFailure(int transaction)
                {
                    callback.onFailure(transaction);
                }
            }, myTag);
        }
    }
    
    public void volumeUp(Object myTag, ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            // Always passes a fixed step of 10 to the controller; volumeDown uses the same step.
            controller.volumeUp(ToyIp, 10, commandlistener, myTag);
        }
    }

    public void volumeValue(int value, Object myTag, ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            // The value is passed on unchecked; any range limit is left to the controller or the
            // toy.
            controller.volumeValue(ToyIp, value, commandlistener, myTag);
        }
    }

    public void volumeDown(Object myTag, ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            controller.volumeDown(ToyIp, 10, commandlistener, myTag);
        }
    }
    
    public void pause(Object myTag, ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            controller.pause(ToyIp, commandlistener, myTag);
        }
    }

    public void resume(Object myTag, ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            controller.resume(ToyIp, commandlistener, myTag);
        }
    }

    public void seekTo(int progress, Object myTag, ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            controller.seekTo(ToyIp, progress, commandlistener, myTag);
        }
    }

    public void previous(Object myTag, ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            controller.previous(ToyIp, commandlistener, myTag);
        }
    }

    public void next(Object myTag, ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            controller.next(ToyIp, commandlistener, myTag);
        }
    }

    public void jumpTo(Object myTag, int index, ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            controller.jumpTo(ToyIp, index, commandlistener, myTag);
        }
    }
    
    public void getPlayList(Object myTag, ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            // An empty or null URL is taken to mean the local HTTP server is not running, so it is
            // stopped and started and the URL read again; if it is still empty, it is passed on as
            // it is.
            String play_list_url = HttpServerHelper.getInstance().getUrl_getPlayList();
            if(play_list_url == null || play_list_url.equals(""))
            {
                HttpServerHelper.getInstance().stopHttpServer();
                HttpServerHelper.getInstance().startHttpServer();
                play_list_url = HttpServerHelper.getInstance().getUrl_getPlayList();
            }
            controller.getPlayList(ToyIp, play_list_url, commandlistener, myTag);
        }
    }

    /**
     * The playlist text is written to the file path before the toy is sent the URL, so the file is
     * complete by the time the command goes out. On an IOException the stack trace is printed, no
     * command is sent and commandlistener is never called.
     */
    public void setPlayList(String playList, int index, Object myTag, ICommandCallBack commandlistener)
    {
        try
        {
            if(ToyIp != null && !ToyIp.equals(""))
            {
                String playList_path = HttpServerHelper.getInstance().getPath_setPlayList();
                FileOutputStream fout = new FileOutputStream(playList_path);
                // String.getBytes uses the platform default charset, which is UTF-8 on Android.
                fout.write((playList).getBytes());
                fout.close();
                String play_list_url = HttpServerHelper.getInstance().getUrl_setPlayList();
                Log.i(play_list_url+"========================1111111111play  url");
                if(play_list_url == null || play_list_url.equals(""))
                {
                    HttpServerHelper.getInstance().stopHttpServer();
                    HttpServerHelper.getInstance().startHttpServer();
                    play_list_url = HttpServerHelper.getInstance().getUrl_setPlayList();
                }
                controller.setPlayList(ToyIp, index, play_list_url, commandlistener, myTag);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Sends the Gson JSON of the story inline in the command, while addFavorate passes the same
     * JSON through a file and a URL.
     */
    public void setFavoratePost(StoryItem storyIem, ToyPlayController.ICommandCallBack commandlistener, Object myTag)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            Gson gson = new Gson();
            String json = gson.toJson(storyIem);
            Log.i(json+"=============================json   json");
            controller.setNewFavPost(ToyIp, json, commandlistener, myTag);
        }
    }
    
    public void addFavorate(StoryItem storyIem, Object myTag, ToyPlayController.ICommandCallBack commandlistener)
    {
        try
        {
            if(ToyIp != null && !ToyIp.equals(""))
            {
                Gson gson = new Gson();
                String json = gson.toJson(storyIem);
                // Same file-then-URL order as setPlayList: the JSON is on disk before addFavorate
                // is sent, and a write failure means no command and no callback.
                String favorate_path = HttpServerHelper.getInstance().getPath_addFavorate();
                FileOutputStream fout = new FileOutputStream(favorate_path);
                fout.write((json).getBytes());
                fout.close();
                String add_fav_url = HttpServerHelper.getInstance().getUrl_addFavorate();
                if(add_fav_url == null || add_fav_url.equals(""))
                {
                    HttpServerHelper.getInstance().stopHttpServer();
                    HttpServerHelper.getInstance().startHttpServer();
                    add_fav_url = HttpServerHelper.getInstance().getUrl_addFavorate();
                }
                controller.addFavorate(ToyIp, add_fav_url, commandlistener, myTag);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void getFavorates(Object myTag, ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            String get_fav_url = HttpServerHelper.getInstance().getUrl_getFavorates();
            if(get_fav_url == null || get_fav_url.equals(""))
            {
                HttpServerHelper.getInstance().stopHttpServer();
                HttpServerHelper.getInstance().startHttpServer();
                get_fav_url = HttpServerHelper.getInstance().getUrl_getFavorates();
            }
            controller.getFavorates(ToyIp, get_fav_url, commandlistener, myTag);
        }
    }
    
    public void playFavList(Object myTag, int index, ToyPlayController.ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            controller.playFavList(ToyIp, index, commandlistener, myTag);
        }
    }
    
    public void delFavorate(StoryItem storyItem, Object myTag, ToyPlayController.ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            // A story whose URL starts with "http" is identified by that URL; any other story by a
            // file name built from its ID, so ID 42 gives "Fav42.mp3".
            if(storyItem.getStoryUrl() != null && storyItem.getStoryUrl().startsWith("http"))
            {
                controller.delFavorate(ToyIp, 1, storyItem.getStoryUrl(), commandlistener, myTag);                
            }
            else
            {
                controller.delFavorate(ToyIp, 1, "Fav" + storyItem.getStoryID() + ".mp3", commandlistener, myTag);
            }
        }
    }
    
    public void getRecordList(Object myTag, ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            String get_rec_list_url = HttpServerHelper.getInstance().getUrl_getRecordList();
            if(get_rec_list_url == null || get_rec_list_url.equals(""))
            {
                HttpServerHelper.getInstance().stopHttpServer();
                HttpServerHelper.getInstance().startHttpServer();
                get_rec_list_url = HttpServerHelper.getInstance().getUrl_getRecordList();
            }
            controller.getRecordList(ToyIp, get_rec_list_url, commandlistener, myTag);
        }
    }
    
    public void playRecordList(Object myTag, int index, ToyPlayController.ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            controller.playRecordList(ToyIp, index, commandlistener, myTag);
        }
    }
    
    /**
     * Sends the record index together with a URL from HttpServerHelper, using the same
     * restart-on-empty rule as the other URL lookups.
     */
    public void getRecord(Object myTag, int index, ToyPlayController.ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            String get_rec_url = HttpServerHelper.getInstance().getUrl_getRecord();
            if(get_rec_url == null || get_rec_url.equals(""))
            {
                HttpServerHelper.getInstance().stopHttpServer();
                HttpServerHelper.getInstance().startHttpServer();
                get_rec_url = HttpServerHelper.getInstance().getUrl_getRecord();
            }
            controller.getRecord(ToyIp, index, get_rec_url, commandlistener, myTag);
        }
    }
    
    public void delRecord(Object myTag, int index, ToyPlayController.ICommandCallBack commandlistener)
    {
        if(ToyIp != null && !ToyIp.equals(""))
        {
            controller.delRecord(ToyIp, index, commandlistener, myTag);
        }
    }
    
    /**
     * Cancels the controller's requests made with this tag, and nothing queued on mHandler; the
     * poll chains are stopped only by their stop methods.
     */
    public void canaleByTag(Object myTag)
    {
        this.controller.cancleByTag(myTag);
    }

    public int getToy_status()
    {
        return toy_status;
    }

    /**
     * The value set here lasts only until the next play-status reply, which sets it again.
     */
    public void setToy_status(int toy_status)
    {
        this.toy_status = toy_status;
    }
    
    /**
     * onToyStatus receives the item with the nickname set when that lookup worked; onFailure
     * receives the controller's error code or -100 from getToyStatusByIP.
     */
    public static interface IChkToyStatusCallBack
    {
        public void onToyStatus(NetworkItem data);
        
        public void onFailure(int aTransaction);
    }
}
