/*
 * Handles family chat voice messages and notices in both directions. An outgoing recording is
 * written to the local database, uploaded, then either sent over the family connection or held
 * until the connection is up. An incoming message is stored, queued for voice download if it is a
 * chat message, and announced. Each outcome is reported by an app-wide broadcast and, when a
 * listener is set, by a callback posted through MyCallbackHandler. Three lock-guarded collections
 * hold per-message timers: sendingArr, keyed by ack, for sends awaiting confirmation;
 * waitToSendArr for sends waiting on the connection; and receivedArr, in arrival order, for
 * downloads.
 */
package com.ralneza.jojotoy.family.helper;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.family.helper.MsgTimer.ReceiveMsgTimer;
import com.ralneza.jojotoy.family.helper.MsgTimer.SendMsgTimer;
import com.ralneza.jojotoy.family.helper.MsgTimer.WaitToSendTimer;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.ChatMsgDBEntity;
import com.ralneza.jojotoy.family.model.ChatMsgEntity;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.ralneza.jojotoy.family.model.SayRequest;
import com.ralneza.jojotoy.family.model.UpLoadFileResult;
import com.ralneza.jojotoy.family.model.message_info;
import com.ralneza.jojotoy.util.JojoDBHelper;
import com.ralneza.jojotoy.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Used as a process-wide singleton from getInstance, so every field below is shared by all
 * callers.
 */
public class MessageHelper {
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    static MessageHelper _instance = null;

    public static final String MSG_TYPE_CHAT = "chat";
    public static final String MSG_TYPE_NOTICE = "notice";
    public static final String MSG_TYPE_APPLY = "apply";

    /**
     * Holds one timer per incoming chat message in arrival order, guarded by receiveArrLock.
     * messageDownloaded relies on that order to deliver messages in sequence.
     */
    List<ReceiveMsgTimer> receivedArr = new ArrayList<ReceiveMsgTimer>();
    Object receiveArrLock = new Object();
    Object sendArrLock = new Object();
    /**
     * Created on the thread that builds the singleton, so connectInvalidRunnable runs on that
     * thread's Looper.
     */
    Handler sendHandler = new Handler();
    /**
     * Maps each ack to the timer of a message already handed to the connection, guarded by
     * sendArrLock. Entries are removed by MessageSended or MessageSendFailed.
     */
    HashMap<String, SendMsgTimer> sendingArr = new HashMap<>();

    /**
     * Receives the results of sends and downloads. Calls arrive on the thread that called
     * setListener, through MyCallbackHandler.
     */
    public interface IMessageListener{
        public void onSendSuccess(String ack);
        public void onSendFailed(String ack);
        public void onMessageReceived(ChatMsgDBEntity msg);
    }
    /**
     * Delivers queued results to the listener. Because it holds only a weak reference, results are
     * silently dropped once the listener has been garbage-collected.
     */
    static class MyCallbackHandler extends Handler {
        WeakReference<IMessageListener> _listener;

        MyCallbackHandler(IMessageListener listener) {
            _listener = new WeakReference<IMessageListener>(listener);
        }

        /**
         * Casts msg.obj by message code: a String ack for the two send codes and a ChatMsgDBEntity
         * for the received code. Unknown codes are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            if (_listener.get() != null) {
                switch (msg.what) {
                    case MSG_ONSENDSUCCESS:{
                        String ack = (String)msg.obj;
                        _listener.get().onSendSuccess(ack);
                    }
                    break;
                    case MSG_ONSENDFAILED:{
                        String ack = (String)msg.obj;
                        _listener.get().onSendFailed(ack);
                    }
                        break;
                    case MSG_ONRECEIVED:{
                        ChatMsgDBEntity entity = (ChatMsgDBEntity)msg.obj;
                        Log.d("TCP", "notify UI received voice: " + entity.getVoice());
                        _listener.get().onMessageReceived(entity);
                    }
                        break;
                }
            }
        }
    };
    /**
     * The 'what' codes that MyCallbackHandler switches on.
     */
    static final int MSG_ONSENDSUCCESS = 100;
    static final int MSG_ONSENDFAILED = 101;
    static final int MSG_ONRECEIVED = 102;

    MyCallbackHandler _callbackHandler = null;

    /**
     * Watchdog posted by doSendMessage. If it is not cancelled by a send confirmation or an
     * incoming message, it restarts the connection by stopping and then starting it.
     */
    Runnable connectInvalidRunnable = new Runnable() {
        @Override
        public void run() {
            FamilyConnectHelper.getInstance().stopFamilyConnect();
            FamilyConnectHelper.getInstance().startFamilyConnect();
        }
    };
    /**
     * Messages that finished uploading while the connection was down, guarded by
     * waitToSendArrLock. sendWaitingMessages drains the list and MessageSendFailed removes single
     * entries from it.
     */
    List<WaitToSendTimer> waitToSendArr = new ArrayList<>();
    Object waitToSendArrLock = new Object();

    IMessageListener _listener;

    public static MessageHelper getInstance(){
        if (_instance == null){
            _instance = new MessageHelper();
        }
        return _instance;
    }

    /**
     * Rebuilds the callback handler on each call. Passing null leaves _listener null, so every
     * later callback is skipped and only broadcasts are sent.
     */
    public void setListener(IMessageListener listener){
        _listener = listener;
        _callbackHandler = new MyCallbackHandler(listener);
    }

    /**
     * Creates the voice cache directory one level at a time under external storage and returns its
     * path, for example <external>/ralneza/jojotoy/voice. Existing directories are left as they
     * are.
     */
    public String getVoiceCachePath(){
        String resultPath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(resultPath + "/ralneza");
        // Each level is created separately because File.mkdir only creates the last path
        // component. Its return value is not checked, so the path is returned even if creation
        // fails.
        if (!file.exists()){
            file.mkdir();
        }
        resultPath = resultPath + "/ralneza";
        file = new File(resultPath + "/jojotoy");
        if (!file.exists()){
            file.mkdir();
        }
        resultPath = resultPath + "/jojotoy";
        file = new File(resultPath + "/voice");
        if (!file.exists()){
            file.mkdir();
        }
        resultPath = resultPath + "/voice";
        return resultPath;
    }

    /**
     * Stores the message with send status 0 before the upload starts, then returns at once. The
     * returned entity changes later when the upload callback sets the voice URL or marks it failed
     * with status 2.
     */
    public ChatMsgDBEntity sendMessage(String voiceFile, int voice_len){
        final ChatMsgDBEntity dbEntity = new ChatMsgDBEntity();
        dbEntity.setVoice_local(voiceFile);
        dbEntity.setVoice_len(voice_len);

        // The random ack identifies this message in the database, in sendingArr and in every
        // broadcast and callback about it.
        final String ack = genAck();
        dbEntity.setAck(ack);

        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dbEntity.setSend_status(0);
        dbEntity.setSend_time(format1.format(new Date()));
        dbEntity.setType("chat");

        dbEntity.setSender_name(FamilyHelper.getInstance().getCurrentUserName());
        dbEntity.setSender_id(FamilyHelper.getInstance().getCurrentUserId());
        // Outgoing voice messages are stored with comMsgType 22. receiveMessage uses 21 for
        // incoming chat.
        dbEntity.setComMsgType(22);
        String curuserToken=UserLoginHelper_V2.getInstance().getCurrentUser();
        if(null!=curuserToken) {
            dbEntity.setUser(curuserToken);
        }

        FamilyInfoResult familyInfoResult = FamilyHelper.getInstance().getFamilyInfo();
        if(null!=familyInfoResult) {
            dbEntity.setFamilyID(familyInfoResult.getId());
        }
        JojoDBHelper.getInstance().InsertMessage(dbEntity);

        FamilyHelper.getInstance().fileUpLoad(voiceFile, voice_len, new FamilyHelper.IBaseCallBack<UpLoadFileResult>() {

            // The uploaded file's URL is what doSendMessage puts in the outgoing request, so
            // sending cannot start before this point.
            @Override
            public void onSuccess(BaseResult<UpLoadFileResult> result) {
                UpLoadFileResult upLoadFileResult =  result.getData();
                dbEntity.setVoice(upLoadFileResult.getUrl());

                if (FamilyConnectHelper.getInstance().isConnected()){
                    doSendMessage(dbEntity);
                }
                else{
                    doWaitToSend(dbEntity);
                }
            }

            // An upload failure marks the message with status 2 both in memory and in the
            // database, then reports it the same way as a send failure, except that the connection
            // is not restarted.
            @Override
            public void onFailure(int errorcode) {
                dbEntity.setSend_status(2);
                JojoDBHelper.getInstance().UpdateSendStatus(ack, 2);

                Intent intent = new Intent("com.ralneza.jojotoy.newfamilymsg.sendfailed");
                intent.putExtra("ack", ack);
                JojoApplication.currentApplication.sendBroadcast(intent);

                if (_listener != null) {
                    Message m = new Message();
                    m.what = MSG_ONSENDFAILED;
                    m.obj = ack;
                    _callbackHandler.sendMessage(m);
                }
            }
        }, this);


        return dbEntity;
    }

    /**
     * Replaces the stored row under a new ack, so a late confirmation for the old ack no longer
     * matches this message. Only messages that have no uploaded URL yet are uploaded again.
     */
    public ChatMsgDBEntity reSendMessage(final ChatMsgDBEntity dbEntity){

        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dbEntity.setSend_status(0);
        dbEntity.setSend_time(format1.format(new Date()));

        // The old row has to go before the entity is reinserted with the new ack, otherwise the
        // database would hold two copies of the same message.
        JojoDBHelper.getInstance().DeleteMessageByACK(dbEntity.getAck());

        final String ack = genAck();
        dbEntity.setAck(ack);

        String curuserToken=UserLoginHelper_V2.getInstance().getCurrentUser();
        if(null!=curuserToken) {
            dbEntity.setUser(curuserToken);
        }

        FamilyInfoResult familyInfoResult = FamilyHelper.getInstance().getFamilyInfo();
        if(null!=familyInfoResult) {
            dbEntity.setFamilyID(familyInfoResult.getId());
        }
        JojoDBHelper.getInstance().InsertMessage(dbEntity);

        if(null==dbEntity.getVoice() ||
                dbEntity.getVoice().equals("")) {
            String voiceFile = dbEntity.getVoice_local();
            // Voice_len is stored as a string and must parse as a decimal integer, or
            // Integer.parseInt throws NumberFormatException.
            int voice_len = Integer.parseInt(dbEntity.getVoice_len());

            FamilyHelper.getInstance().fileUpLoad(voiceFile, voice_len, new FamilyHelper.IBaseCallBack<UpLoadFileResult>() {

                @Override
                public void onSuccess(BaseResult<UpLoadFileResult> result) {
                    UpLoadFileResult upLoadFileResult = result.getData();

                    dbEntity.setVoice(upLoadFileResult.getUrl());

                    if (FamilyConnectHelper.getInstance().isConnected()) {
                        doSendMessage(dbEntity);
                    } else {
                        doWaitToSend(dbEntity);
                    }
                }

                @Override
                public void onFailure(int errorcode) {
                    dbEntity.setSend_status(2);
                    JojoDBHelper.getInstance().UpdateSendStatus(ack, 2);

                    // Unlike the failure branch in sendMessage, a failed re-upload also restarts
                    // the family connection.
                    FamilyConnectHelper.getInstance().stopFamilyConnect();
                    FamilyConnectHelper.getInstance().startFamilyConnect();

                    Intent intent = new Intent("com.ralneza.jojotoy.newfamilymsg.sendfailed");
                    intent.putExtra("ack", ack);
                    JojoApplication.currentApplication.sendBroadcast(intent);

                    if (_listener != null) {
                        Message m = new Message();
                        m.what = MSG_ONSENDFAILED;
                        m.obj = ack;
                        _callbackHandler.sendMessage(m);
                    }
                }
            }, this);
        }
        else{
            // The message was already uploaded earlier, so it goes straight to sending or waiting.
            if (FamilyConnectHelper.getInstance().isConnected()) {
                doSendMessage(dbEntity);
            } else {
                doWaitToSend(dbEntity);
            }
        }

        return dbEntity;
    }

    /**
     * Stores every incoming message, assigns its comMsgType by type (14 notice, 13 apply, 21
     * otherwise) and updates the unread count, except for some notice subtypes. Type, and subtype
     * for notices, must not be null because equals is called on them.
     */
    public void receiveMessage(ChatMsgEntity msg){
        Log.i("TCP", "receive voice message: "+msg.getId());

        // Any incoming message shows the connection is alive, so the pending restart watchdog is
        // cancelled.
        sendHandler.removeCallbacks(connectInvalidRunnable);

        ChatMsgDBEntity dbEntity = new ChatMsgDBEntity();
        dbEntity.fromChatMsgEntity(msg);
        dbEntity.setReaded(false);

        String type = msg.getType();
        if (type.equals(MSG_TYPE_NOTICE)){
            dbEntity.setComMsgType(14);
            String subtype = msg.getSubtype();
            // Being kicked and the family being dissolved both drop the family state: the
            // connection is stopped, the family info and temporary token are cleared, and the
            // unread count is reset.
            if(subtype.equals("userHasBeenKicked")){
                FamilyConnectHelper.getInstance().stopFamilyConnect();
                FamilyHelper.getInstance().setFamilyInfo(null);
                JojoConfig.getInstance().setTempAuthToken("");
                Intent intent = new Intent("com.ralneza.jojotoy.family.kicked");
                JojoApplication.currentApplication.sendBroadcast(intent);
                JojoConfig.getInstance().clearUnreadMsgCount();
            }else if(subtype.equals("familyHasBeenDissolved")){
                FamilyConnectHelper.getInstance().stopFamilyConnect();
                FamilyHelper.getInstance().setFamilyInfo(null);
                JojoConfig.getInstance().setTempAuthToken("");
                Intent intent = new Intent("com.ralneza.jojotoy.family.dissolved");
                JojoApplication.currentApplication.sendBroadcast(intent);
                JojoConfig.getInstance().clearUnreadMsgCount();
            }else if(subtype.equals("applyHasBeenApproved")){
                // Approval reconnects, marks the family as joined and stores a local welcome
                // notice before the UI is told by broadcast.
                JojoConfig.getInstance().increaseUnreadMsgCount(1);
                Log.i("申请通过============================kkkkk");
                FamilyConnectHelper.getInstance().startFamilyConnect();
                JojoConfig.getInstance().setIsFamilyJoined("true");
                genFristJoinMesg();
                Intent intent = new Intent("com.ralneza.jojotoy.family.applyhasbeenapproved");
                JojoApplication.currentApplication.sendBroadcast(intent);
            }else if(subtype.equals("applyHasBeenDenied")){
                Log.i("申请被拒绝============================kkkkk");
                Intent intent = new Intent("com.ralneza.jojotoy.family.applyhasbeendenied");
                JojoApplication.currentApplication.sendBroadcast(intent);
                JojoConfig.getInstance().clearUnreadMsgCount();
            }else{
                JojoConfig.getInstance().increaseUnreadMsgCount(1);
            }
            // User and family id are read after the subtype actions above, so they reflect any
            // state those actions just cleared.
            String curuserToken=UserLoginHelper_V2.getInstance().getCurrentUser();
            if(null!=curuserToken) {
                dbEntity.setUser(curuserToken);
            }
            FamilyInfoResult familyInfoResult = FamilyHelper.getInstance().getFamilyInfo();
            if(null!=familyInfoResult) {
                dbEntity.setFamilyID(familyInfoResult.getId());
            }
        }
        else if(type.equals(MSG_TYPE_APPLY)){
            JojoConfig.getInstance().increaseUnreadMsgCount(1);
            //删除同 id 的旧申请消息，避免重复
            String msgId = msg.getId();
            JojoDBHelper.getInstance().DeleteMessageByID(msgId);
            dbEntity.setComMsgType(13);
            String curuserToken=UserLoginHelper_V2.getInstance().getCurrentUser();
            if(null!=curuserToken) {
                dbEntity.setUser(curuserToken);
            }
            FamilyInfoResult familyInfoResult = FamilyHelper.getInstance().getFamilyInfo();
            if(null!=familyInfoResult) {
                dbEntity.setFamilyID(familyInfoResult.getId());
            }
        }
        else{
            JojoConfig.getInstance().increaseUnreadMsgCount(1);
            dbEntity.setComMsgType(21);
            String curuserToken=UserLoginHelper_V2.getInstance().getCurrentUser();
            if(null!=curuserToken) {
                dbEntity.setUser(curuserToken);
            }
            FamilyInfoResult familyInfoResult = FamilyHelper.getInstance().getFamilyInfo();
            if(null!=familyInfoResult) {
                dbEntity.setFamilyID(familyInfoResult.getId());
            }
        }
        // Every received message gets a local voice path of the form <cache>/<id>.amr, notices
        // included.
        String voiceLocal = getVoiceCachePath() + "/" + dbEntity.getId() + ".amr";
        dbEntity.setVoice_local(voiceLocal);

        JojoDBHelper.getInstance().InsertMessage(dbEntity);

        // Chat messages are announced only after their download completes through
        // messageDownloaded. All other types are announced immediately.
        if(dbEntity.getType().equals(MSG_TYPE_CHAT)){
            ReceiveMsgTimer timer = new ReceiveMsgTimer();
            timer.setMessage(dbEntity);
            synchronized (receiveArrLock){
                receivedArr.add(timer);
                timer.start();
            }
        }
        else {
            Intent intent = new Intent("com.ralneza.jojotoy.newfamilymsg.received");
            intent.putExtra("familymsg", dbEntity);
            JojoApplication.currentApplication.sendBroadcast(intent);

            if (_listener != null) {
                Message m = new Message();
                m.what = MSG_ONRECEIVED;
                m.obj = dbEntity;
                _callbackHandler.sendMessage(m);
            }
        }
    }

    /**
     * Appends the message to the end of the download queue. When it completes, every message
     * queued ahead of it is delivered too.
     */
    public void reDownLoadMessage(ChatMsgDBEntity msg){
        ReceiveMsgTimer timer = new ReceiveMsgTimer();
        timer.setMessage(msg);
        synchronized (receiveArrLock){
            receivedArr.add(timer);
            timer.start();
        }
    }

    /**
     * If the timer is not in the list, indexOf returns -1 and both loops do nothing.
     */
    public void messageDownloaded(ReceiveMsgTimer timer){
        synchronized (receiveArrLock){
            //通知该消息及排在它之前的所有消息，保持接收顺序
            int index = receivedArr.indexOf(timer);
            // Earlier queued messages are delivered whether or not their own timers have reported.
            // For example, with [A, B, C] and B finished, A and B are stopped and announced in
            // that order and C stays queued.
            for(int i=0;i<=index;i++){
                ReceiveMsgTimer t = receivedArr.get(i);
                t.stop();
                ChatMsgDBEntity msg = t.getMessage();

                Intent intent = new Intent("com.ralneza.jojotoy.newfamilymsg.received");
                intent.putExtra("familymsg", msg);
                JojoApplication.currentApplication.sendBroadcast(intent);

                if (_listener != null) {
                    Message m = new Message();
                    m.what = MSG_ONRECEIVED;
                    m.obj = msg;
                    _callbackHandler.sendMessage(m);
                }
                else {
                    Log.d("TCP", "listener is null");
                }
            }
            // Removal runs from the highest index down so that each removal does not shift the
            // positions still to be removed.
            for(int i=index;i>=0;i--){
                receivedArr.remove(i);
            }
        }
    }

    /**
     * FamilyHelper must already hold family info, because its name is read without a null check.
     */
    public void genFristJoinMesg(){
        // The welcome notice is stored only in the database and is never broadcast from here.
        String FamilyName= FamilyHelper.getInstance().getFamilyInfo().getName();

        ChatMsgDBEntity joinMsg = new ChatMsgDBEntity();
        joinMsg.setAck(genAck());
        joinMsg.setComMsgType(11);
        joinMsg.setSender_name("系统消息");
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        joinMsg.setSend_time(format1.format(new Date()));
        joinMsg.setType("notice");
        String curuserToken=UserLoginHelper_V2.getInstance().getCurrentUser();
        if(null!=curuserToken) {
            joinMsg.setUser(curuserToken);
        }
        FamilyInfoResult familyInfoResult = FamilyHelper.getInstance().getFamilyInfo();
        if(null!=familyInfoResult) {
            joinMsg.setFamilyID(familyInfoResult.getId());
        }
        joinMsg.setText("您已加入家庭圈“"+FamilyName+"“");
        JojoDBHelper.getInstance().InsertMessage(joinMsg);
    }

    /**
     * Marks the message with the given ack as sent (status 1). The database and UI are updated
     * even if no timer was registered for the ack.
     */
    public void MessageSended(String ack){
        Log.d("TCP", "message send success: "+ack);

        // Removing the Runnable cancels every pending post of it, including watchdogs posted for
        // other messages still in flight.
        sendHandler.removeCallbacks(connectInvalidRunnable);

        SendMsgTimer timer = null;
        // Lookup and removal happen under one lock so a concurrent failure report cannot find the
        // same timer.
        synchronized (sendArrLock){
            timer = sendingArr.get(ack);
            sendingArr.remove(ack);
        }
        if (timer != null) {
            timer.getMessage().setSend_status(1);
            timer.stopTimer();
        }

        JojoDBHelper.getInstance().UpdateSendStatus(ack, 1);

        Intent intent = new Intent("com.ralneza.jojotoy.newfamilymsg.sendsuccess");
        intent.putExtra("ack", ack);
        JojoApplication.currentApplication.sendBroadcast(intent);

        if (_listener != null){
            Message msg = new Message();
            msg.what = MSG_ONSENDSUCCESS;
            msg.obj = ack;
            _callbackHandler.sendMessage(msg);
        }
        else{
            Log.d("TCP", "Message listener is null!");
        }
    }

    /**
     * Clears the ack from both the waiting list and the in-flight map, since the message could be
     * in either, and marks it with status 2.
     */
    public void MessageSendFailed(String ack){
        Log.d("TCP", "message send failed: "+ack);

        synchronized (waitToSendArrLock){
            for(WaitToSendTimer wtimer : waitToSendArr){
                ChatMsgDBEntity curmsg = wtimer.getMessage();
                if (curmsg.getAck().equals(ack)){
                    wtimer.stopTimer();
                    // Removing inside the for-each loop is only possible because the loop breaks
                    // at once, before the iterator moves on.
                    waitToSendArr.remove(wtimer);
                    curmsg.setSend_status(2);
                    break;
                }
            }
        }
        synchronized (sendArrLock){
            SendMsgTimer timer = sendingArr.get(ack);
            sendingArr.remove(ack);
            if(timer != null){
                timer.getMessage().setSend_status(2);
                timer.stopTimer();
            }
        }

        JojoDBHelper.getInstance().UpdateSendStatus(ack, 2);

        // The connection restart and the sendfailed broadcast run only when a listener is set.
        // Without one, only the database is updated.
        if (_listener != null){
            FamilyConnectHelper.getInstance().stopFamilyConnect();
            FamilyConnectHelper.getInstance().startFamilyConnect();

            Intent intent = new Intent("com.ralneza.jojotoy.newfamilymsg.sendfailed");
            intent.putExtra("ack", ack);
            JojoApplication.currentApplication.sendBroadcast(intent);

            Message msg = new Message();
            msg.what = MSG_ONSENDFAILED;
            msg.obj = ack;
            _callbackHandler.sendMessage(msg);
        }
        else{
            Log.d("TCP", "Message listener is null!");
        }
    }

    /**
     * Lets callers cancel the restart watchdog without reporting a send or receive.
     */
    public void disableConInvalidRunnable(){
        sendHandler.removeCallbacks(connectInvalidRunnable);
    }

    /**
     * Sends every message held while the connection was down, in the order it was queued, and then
     * empties the list.
     */
    public void sendWaitingMessages(){
        synchronized (waitToSendArrLock){
            // waitToSendArrLock stays held while doSendMessage takes sendArrLock, so these two
            // locks are always taken in this order here.
            for(WaitToSendTimer wmsg : waitToSendArr){
                wmsg.stopTimer();
                doSendMessage(wmsg.getMessage());
            }
            waitToSendArr.clear();
        }
    }

    /**
     * Random UUIDs keep acks unique across sends and resends without any shared counter.
     */
    private String genAck(){
        String ack = UUID.randomUUID().toString();
        return ack;
    }

    /**
     * Builds the "say" request from the uploaded voice URL and length, registers the message under
     * its ack and then hands the request to the connection.
     */
    private void doSendMessage(ChatMsgDBEntity msg){
        SayRequest<message_info> message = new SayRequest<message_info>();
        message.setAction("say");
        message.setClient("ralneza");
        message.setToken(UserLoginHelper_V2.getInstance().getUserToken());

        message.setack(msg.getAck());
        message_info messageinfo = new message_info();
        messageinfo.setVoice(msg.getVoice());
        messageinfo.setVoice_len(Integer.parseInt(msg.getVoice_len()));
        message.setData(messageinfo);
        // The timer is registered in sendingArr before the request is sent, so a fast confirmation
        // in MessageSended can still find it.
        SendMsgTimer timer = new SendMsgTimer();
        timer.setMessage(msg);
        synchronized (sendArrLock) {
            sendingArr.put(msg.getAck(), timer);
            timer.startTimer();
        }
        //30秒后未收到send_success，执行连接失败的操作
        sendHandler.postDelayed(connectInvalidRunnable, 30000);
        // Each call posts another copy of the watchdog. The first confirmation or incoming message
        // cancels all of them.
        FamilyConnectHelper.getInstance().sendMessage(message);
    }

    /**
     * Starts a timer for a message whose upload finished while disconnected. The message stays
     * here until sendWaitingMessages or MessageSendFailed removes it.
     */
    private void doWaitToSend(ChatMsgDBEntity msg){
        WaitToSendTimer timer = new WaitToSendTimer();
        timer.setMessage(msg);
        synchronized (waitToSendArrLock){
            waitToSendArr.add(timer);
            timer.startTimer();
        }
    }

    public void userLogined(){
        Intent intent = new Intent("com.ralneza.jojotoy.userlogined");
        JojoApplication.currentApplication.sendBroadcast(intent);
    }

    /**
     * Unread counts are kept in JojoConfig. receiveMessage increments or clears them as messages
     * arrive.
     */
    public int getUnreadCount(){
        return JojoConfig.getInstance().getUnreadMsgCount();
    }

    public void clearUnreadCount(){
        JojoConfig.getInstance().clearUnreadMsgCount();
    }
}
