/*
 * Holds one process-wide PlayQueue handler and forwards every queue action to it unchanged, so
 * callers keep a single entry point while the installed IWiimuPlayQueue does the work. The handler
 * starts as WiimuPlayQueueImpl and is swapped by setPlayQueueHelper, which is also reached from
 * WiimuUpnpActionCaller.setPlayQueueHelper. Later actions go to the new handler. No method returns
 * data; each reports through the IWiimuActionCallback it passes along, and none inspects or alters
 * its arguments.
 */
package com.bravevan.library.upnp.impl;

import com.bravevan.library.model.WiimuQueueLoopMode;
import com.bravevan.library.upnp.IWiimuActionCallback;
import com.bravevan.library.upnp.IWiimuPlayQueue;

import org.teleal.cling.model.meta.Device;

/**
 * 此中间类主要用于客户端自定义实现upnp类<p/>
 * 默认调用WiimuPlayQueueImpl 类<p/>
 * 客户端可通过继承com.bravevan.library.upnp.IWiimuPlayQueue 自定义实现
 *
 */

public class WiimuUpnpPlayQueueActionCaller implements IWiimuPlayQueue {
    /**
     * Private so that InstanceBinder holds the only instance.
     */
    private WiimuUpnpPlayQueueActionCaller() {

    }

    /**
     * Every action uses this field without a null check, so a handler must be installed whenever
     * an action runs.
     */
    private IWiimuPlayQueue queueHelper = new WiimuPlayQueueImpl();

    //饱和式单例模式
    static class InstanceBinder {
        /**
         * Created by the JVM's class initialization of InstanceBinder on the first getInstance
         * call. That initialization happens once, which gives a lazy single instance without
         * locking.
         */
        private static final WiimuUpnpPlayQueueActionCaller caller = new WiimuUpnpPlayQueueActionCaller();

        private InstanceBinder() {

        }

        public static WiimuUpnpPlayQueueActionCaller getCaller() {
            return caller;
        }
    }

    public static WiimuUpnpPlayQueueActionCaller getInstance() {
        return InstanceBinder.getCaller();
    }


    public IWiimuPlayQueue getPlayQueueHelper() {
        return queueHelper;
    }

    /**
     * Affects every holder of the singleton, because each action reads this field at call time.
     */
    public void setPlayQueueHelper(IWiimuPlayQueue queueHelper) {
        this.queueHelper = queueHelper;
    }

    /************************************************
     *                   action                     *
     ***********************************************/
    @Override
    public void browseQueue(String queueName, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        queueHelper.browseQueue(queueName, mediaRender, callback);
    }

    @Override
    public void createQueue(String queueContext, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        queueHelper.createQueue(queueContext, mediaRender, callback);
    }

    @Override
    public void deleteQueue(String queueName, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        queueHelper.deleteQueue(queueName, mediaRender, callback);
    }

    @Override
    public void playQueueWithIndex(String queueName, int index, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        // index is passed through as given; whether it counts from zero or one is decided by the
        // handler, not here.
        queueHelper.playQueueWithIndex(queueName, index, mediaRender, callback);
    }

    @Override
    public void replaceQueue(String queueContext, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        queueHelper.replaceQueue(queueContext, mediaRender, callback);
    }

    @Override
    public void setQueueLoopMode(WiimuQueueLoopMode loopMode, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        queueHelper.setQueueLoopMode(loopMode, mediaRender, callback);
    }

    @Override
    public void getQueueLoopMode(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        queueHelper.getQueueLoopMode(mediaRender, callback);
    }

    @Override
    public void appendTracksInQueue(String queueContext, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        // This overload and the one taking direction share a name. Java picks by argument list, so
        // leaving out direction selects this form.
        queueHelper.appendTracksInQueue(queueContext, mediaRender, callback);
    }

    @Override
    public void removeTracksInQueue(String queueName, int rangeStart, int rangeEnd, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        // rangeStart and rangeEnd are forwarded without any ordering or bounds checks.
        queueHelper.removeTracksInQueue(queueName, rangeStart, rangeEnd, mediaRender, callback);
    }

    @Override
    public void appendTracksInQueue(String queueContext, int direction, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        // direction is an int forwarded as is, and its meaning is defined by the handler.
        queueHelper.appendTracksInQueue(queueContext, direction, mediaRender, callback);
    }

    @Override
    public void backupQueue(String queueContext, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        queueHelper.backupQueue(queueContext, mediaRender, callback);
    }

    @Override
    public void getKeyMapping(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        queueHelper.getKeyMapping(mediaRender, callback);
    }

    @Override
    public void setKeyMapping(String queueContext, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        queueHelper.setKeyMapping(queueContext, mediaRender, callback);
    }

    @Override
    public void setQueuePolicy(String queueName, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        queueHelper.setQueuePolicy(queueName, mediaRender, callback);
    }

    @Override
    public void searchQueueOnline(String queueName, String searchKey, int queueLimit, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        // searchKey and queueLimit go to the handler unchecked, so a zero or negative limit is not
        // caught here.
        queueHelper.searchQueueOnline(queueName, searchKey, queueLimit, mediaRender, callback);
    }

    @Override
    public void setQueueRecord(String queueName, String queueID, String action, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        queueHelper.setQueueRecord(queueName, queueID, action, mediaRender, callback);
    }

    @Override
    public void setSongsRecord(String queueName, String songID, String action, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        queueHelper.setSongsRecord(queueName, songID, action, mediaRender, callback);
    }

    @Override
    public void userRegister(String queueName, String userName, String password, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        // All four values pass straight through, and none is checked for null or empty here.
        queueHelper.userRegister(queueName, userName, password, mediaRender, callback);
    }

    @Override
    public void getQueueOnline(String queueName, String queueID, String queueType, int queueLimit, String queueAutoInsert, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        // queueLimit and the string arguments are forwarded unchecked, in the order received.
        queueHelper.getQueueOnline(queueName, queueID, queueType, queueLimit, queueAutoInsert, mediaRender, callback);
    }

}
