/*
 * Sends play-queue actions to a media renderer and reports their outcome through an
 * IWiimuActionCallback. Each working method looks up the renderer's PlayQueue service with
 * WiimuServiceScanner, builds a cling action callback for that service from the method's
 * arguments, and hands it to WiimuUpnpActionCaller.execute. When the action completes, the
 * overridden success forwards the invocation's output map, and failure forwards an exception built
 * by WiimuActionFailureException.makeActionException. A null callback means both outcomes are
 * dropped. Three methods instead throw the exception from makeNoActionException after the lookup,
 * and loop modes travel as WiimuQueueLoopMode ordinals in both directions.
 */
package com.bravevan.library.upnp.impl;

import com.bravevan.library.model.WiimuQueueLoopMode;
import com.bravevan.library.upnp.IWiimuActionCallback;
import com.bravevan.library.upnp.IWiimuPlayQueue;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.playqueue.callback.AppendTracksInQueueCallback;
import org.teleal.cling.support.playqueue.callback.keymapping.GetKeyMapping;
import org.teleal.cling.support.playqueue.callback.keymapping.SetKeyMapping;
import org.teleal.cling.support.playqueue.callback.browsequeue.BrowseQueue;
import org.teleal.cling.support.playqueue.callback.BackUpQueueCallback;
import org.teleal.cling.support.playqueue.callback.CreateQueueCallback;
import org.teleal.cling.support.playqueue.callback.DeleteQueueCallback;
import org.teleal.cling.support.playqueue.callback.GetQueueLoopModeCallback;
import org.teleal.cling.support.playqueue.callback.GetQueueOnlineCallback;
import org.teleal.cling.support.playqueue.callback.PlayQueueWithIndexCallback;
import org.teleal.cling.support.playqueue.callback.ReplaceQueueCallback;
import org.teleal.cling.support.playqueue.callback.SearchQueueCallback;
import org.teleal.cling.support.playqueue.callback.SetLoopModeCallback;
import org.teleal.cling.support.playqueue.callback.SetQueueRecordCallback;
import org.teleal.cling.support.playqueue.callback.SetSongsRecordCallback;
import org.teleal.cling.support.playqueue.callback.UserRegisterCallback;

/**
 * Holds no fields, so one instance can serve any renderer; all per-call state lives in the final
 * parameters that each anonymous callback captures and reads when the result arrives later.
 */
public class  WiimuPlayQueueImpl implements IWiimuPlayQueue {
    /**
     * queueContext is passed unchanged to AppendTracksInQueueCallback; the parameters are final so
     * the anonymous subclass can still reach callback after this method has returned.
     */
    @Override
    public void appendTracksInQueue(final String queueContext, final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new AppendTracksInQueueCallback(service, queueContext){
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                // Unlike most methods here, this one runs the base class failure handling before
                // notifying the caller, and success does the same, so whatever
                // AppendTracksInQueueCallback itself does on completion still happens.
                super.failure(invocation, operation,defaultMsg);
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                if (callback!=null) callback.success(invocation.getOutputMap());
            }
        });
    }

    /**
     * Always ends by throwing the exception from makeNoActionException, naming the action and its
     * direction argument, so no request reaches the device and callback is never invoked; callers
     * must treat this overload as unsupported.
     */
    @Override
    public void appendTracksInQueue(String s, int direction, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        // The lookup still runs first, so if it throws for this renderer, that exception
        // propagates instead of the unsupported-action one.
        Service service=WiimuServiceScanner.findPlayQueueService(mediaRender);
        throw WiimuActionFailureException.makeNoActionException("appendTracksInQueue", "direction");
    }

    /**
     * The backup, browse, create, delete, replace and key-mapping methods share one shape: the
     * string argument goes straight into the cling callback, and these overrides replace the base
     * failure and success without calling super.
     */
    @Override
    public void backupQueue(final String queueContext, final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new BackUpQueueCallback(service,queueContext) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }
            @Override
            public void success(ActionInvocation invocation) {
                if (callback!=null) callback.success(invocation.getOutputMap());
            }
        });
    }

    @Override
    public void browseQueue(final String queueName, final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new BrowseQueue(service,queueName) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }
            @Override
            public void success(ActionInvocation invocation) {
                if (callback!=null) callback.success(invocation.getOutputMap());
            }

            // Intermediate received notifications are ignored; the caller sees the browse result
            // only through the output map passed to success.
            @Override
            public void received(String s, Object o) {

            }
        });
    }


    @Override
    public void createQueue(final String queueContext, final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new CreateQueueCallback(service,queueContext) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }
            @Override
            public void success(ActionInvocation invocation) {
                if (callback!=null) callback.success(invocation.getOutputMap());
            }
        });
    }

    @Override
    public void deleteQueue(final String queueName, final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new DeleteQueueCallback(service,queueName) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }
            @Override
            public void success(ActionInvocation invocation) {
                if (callback!=null) callback.success(invocation.getOutputMap());
            }
        });
    }

    /**
     * Takes no queue argument; the whole output map from the key-mapping query is handed to the
     * callback.
     */
    @Override
    public void getKeyMapping(final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new GetKeyMapping(service) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }
            @Override
            public void success(ActionInvocation invocation) {
                if (callback!=null) callback.success(invocation.getOutputMap());
            }
        });
    }

    /**
     * The callback still receives the raw output map, whose LoopMode entry holds the device's
     * integer code rather than a WiimuQueueLoopMode constant.
     */
    @Override
    public void getQueueLoopMode(final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new GetQueueLoopModeCallback(service) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }
            @Override
            public void success(ActionInvocation invocation) {
                // The parse and the enum lookup below happen only when a callback is present.
                if (callback!=null) {
                    Map<String, ActionArgumentValue> datamap = invocation.getOutputMap();
                    // The code is parsed and checked against WiimuQueueLoopMode: a value of 2
                    // selects values()[2], the third constant. A missing key, non-numeric text or
                    // a code past the last constant throws inside success, so callback.success is
                    // then not reached.
                    Integer loopmode = Integer.parseInt(datamap.get("LoopMode").getValue().toString());
                    Map<String, WiimuQueueLoopMode> map = new HashMap<>();
                    map.put("LoopMode", WiimuQueueLoopMode.values()[loopmode]);
                    callback.success(datamap);
                }
            }
        });
    }

    /**
     * index is wrapped in UnsignedIntegerFourBytes before execute is called, so it must fit an
     * unsigned 32-bit value; a negative index fails while the action is being built rather than
     * through failure.
     */
    @Override
    public void playQueueWithIndex(final String queueName, int index, final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new PlayQueueWithIndexCallback(service,queueName,(new UnsignedIntegerFourBytes(index))) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }
            @Override
            public void success(ActionInvocation invocation) {
                if (callback!=null) callback.success(invocation.getOutputMap());
            }
        });
    }


    /**
     * Throws the unsupported-action exception naming queueName, rangeStart and rangeEnd, so no
     * tracks are removed and callback is never called.
     */
    @Override
    public void removeTracksInQueue(String s, int i, int i1, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findPlayQueueService(mediaRender);
        throw WiimuActionFailureException.makeNoActionException("removeTracksInQueue", "queueName , rangeStart ,rangeEnd");
    }

    @Override
    public void replaceQueue(final String queueContext, final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new ReplaceQueueCallback(service,queueContext) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }
            @Override
            public void success(ActionInvocation invocation) {
                if (callback!=null) callback.success(invocation.getOutputMap());
            }
        });
    }

    /**
     * queueContext carries the new key mapping to SetKeyMapping unchanged; its format is not
     * checked in this method.
     */
    @Override
    public void setKeyMapping(final String queueContext, final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new SetKeyMapping(service,queueContext) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }
            @Override
            public void success(ActionInvocation invocation) {
                if (callback!=null) callback.success(invocation.getOutputMap());
            }
        });
    }

    /**
     * Sends loopMode as its ordinal, so the order of WiimuQueueLoopMode constants must match the
     * device's codes. getQueueLoopMode maps back with the same index, so reordering the enum
     * changes both directions at once.
     */
    @Override
    public void setQueueLoopMode(WiimuQueueLoopMode loopMode, final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        final Service service=WiimuServiceScanner.findPlayQueueService(mediaRender);
        // A null loopMode throws NullPointerException here, before any request is made.
        final int loop_mode = loopMode.ordinal();
        WiimuUpnpActionCaller.execute(new SetLoopModeCallback(service, loop_mode) {

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }
            @Override
            public void success(ActionInvocation invocation) {
                if (callback!=null) callback.success(invocation.getOutputMap());
            }
        });
    }

    /**
     * Unsupported: throws after the lookup, naming queueName, without contacting the device or the
     * callback.
     */
    @Override
    public void setQueuePolicy(String queueName, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findPlayQueueService(mediaRender);
        throw WiimuActionFailureException.makeNoActionException("setQueuePolicy", "queueName");
    }

    /**
     * searchKey and queueLimit go to SearchQueueCallback as given; results arrive only through
     * success, since received is overridden to do nothing.
     */
    @Override
    public void searchQueueOnline(final String queueName, final String searchKey, final int  queueLimit, final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service = WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new SearchQueueCallback(service, queueName, searchKey, queueLimit) {

            @Override
            public void success(ActionInvocation invocation) {
                if (callback != null)
                    callback.success(invocation.getOutputMap());
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback != null)
                    callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
            }

            @Override
            public void received(String actionName, Object result) {
            }

        });
    }

    /**
     * setQueueRecord and setSongsRecord pass their queue name, item id and action string straight
     * through; this code does not interpret action and simply forwards the reply map.
     */
    @Override
    public void setQueueRecord(final String queueName, final String queueID, final String action, final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service = WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new SetQueueRecordCallback(service, queueName, queueID, action) {

            @Override
            public void success(ActionInvocation invocation) {
                if (callback != null)
                    callback.success(invocation.getOutputMap());
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback != null)
                    callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
            }
        });
    }
    @Override
    public void setSongsRecord(final String queueName, final String songID, final String action, final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service = WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new SetSongsRecordCallback(service, queueName, songID, action) {

            @Override
            public void success(ActionInvocation invocation) {
                if (callback != null)
                    callback.success(invocation.getOutputMap());
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback != null)
                    callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
            }
        });
    }
    /**
     * userName and password are handed to UserRegisterCallback as plain parameters, and the reply
     * output map is forwarded as is.
     */
    @Override
    public void userRegister(final String queueName, final String userName, final String password, final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service = WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new UserRegisterCallback(service, queueName, userName, password) {

            @Override
            public void success(ActionInvocation invocation) {
                if (callback != null)
                    callback.success(invocation.getOutputMap());
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback != null)
                    callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
            }

        });
    }
    /**
     * All the query arguments go to GetQueueOnlineCallback in the order they arrive;
     * queueAutoInsert is passed as a string, not a boolean.
     */
    @Override
    public void getQueueOnline(final String queueName, final String queueID, final String queueType, final int queueLimit, final String queueAutoInsert, final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service = WiimuServiceScanner.findPlayQueueService(mediaRender);
        WiimuUpnpActionCaller.execute(new GetQueueOnlineCallback(service, queueName, queueID, queueType, queueLimit, queueAutoInsert) {

            @Override
            public void success(ActionInvocation invocation) {
                if (callback != null)
                    callback.success(invocation.getOutputMap());
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback != null)
                    callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
            }

        });
    }
}
