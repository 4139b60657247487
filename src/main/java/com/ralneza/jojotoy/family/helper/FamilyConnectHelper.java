/*
 * Keeps one push connection for the family chat open, step by step. It checks for a user token,
 * asks FamilyHelper for family info, and pulls unread messages. It then connects over TCP to a
 * gate server, which replies with a push server "host:port", and then connects and logs in on that
 * push server. _conStatus records the current stage, and needToConnect lets late asynchronous
 * replies be ignored once the connection has been stopped. Results reach IFamilyConnectCallback as
 * messages posted through MyCallbackHandler. After login a 30 s keep-alive and a 60 s receive
 * watchdog keep the link checked, and failures either reconnect at once, retry after 10 s, or stop
 * with NoToken or NoFamily.
 */
package com.ralneza.jojotoy.family.helper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralneza.jojotoy.family.model.BaseRequest;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.ChatMsgEntity;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.ralneza.jojotoy.family.model.KeepLiveRequest;
import com.ralneza.jojotoy.family.model.SayRequest;
import com.ralneza.jojotoy.family.model.message_info;
import com.ralneza.jojotoy.family.model.unreadMessages;
import com.ralneza.jojotoy.family.utils.TCPConnect;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

public class FamilyConnectHelper
{
    /**
     * Shared instance, created on the first getInstance call.
     */
    static FamilyConnectHelper _instance = null;

    private FamilyConnectHelper()
    {
        // The implicit Handler constructor binds to the Looper of the thread that first calls
        // getInstance, so posted callbacks and delayed retries run there. With no listener yet,
        // handleMessage drops everything.
        _callbackHandler = new MyCallbackHandler(null);
    }

    public static FamilyConnectHelper getInstance()
    {
        if (_instance == null) {
            _instance = new FamilyConnectHelper();
        }
        return _instance;
    }

    IFamilyConnectCallback _callBack = null;

    public void setFamilyConnectCallback(IFamilyConnectCallback callBack)
    {
        this._callBack = callBack;
        // The handler keeps the listener only weakly, so the caller must hold its own strong
        // reference for callbacks to arrive.
        _callbackHandler = new MyCallbackHandler(callBack);
    }

    /**
     * Current stage of the connect sequence; startFamilyConnect reads it to refuse a second
     * concurrent attempt.
     */
    FamilyConnectStatus _conStatus = FamilyConnectStatus.Disconnected;
    /**
     * Set by startFamilyConnect and cleared by stopFamilyConnect, onNoFamily and onValidToken;
     * asynchronous callbacks check it so they do nothing after a stop.
     */
    boolean needToConnect = false;
    FamilyInfoResult familyInfo = null;
    /**
     * Receive watchdog owned by startKeepLive and stopKeepLive.
     */
    Timer timer;
    /**
     * Connection that only fetches the push server address; messageConnect carries login, chat
     * traffic and keep-alives.
     */
    TCPConnect gateConnect = null;
    TCPConnect messageConnect = null;

    public void startFamilyConnect()
    {
        // Only Waiting, NoToken, NoFamily and Disconnected let a new attempt begin; every other
        // status means an attempt or a live link already exists.
        if (_conStatus == FamilyConnectStatus.GettingFamilyInfo ||
            _conStatus == FamilyConnectStatus.GettingUnread ||
            _conStatus == FamilyConnectStatus.ConnectingGate ||
            _conStatus == FamilyConnectStatus.ConnectingTCP ||
            _conStatus == FamilyConnectStatus.Connected)
        {
            return;
        }

        // Cancels a pending 10 s retry so that a manual start is not followed by a second start
        // from the old timer.
        if (retryRunnable != null) {
            if(_callbackHandler != null) {
                _callbackHandler.removeCallbacks(retryRunnable);
            }
            retryRunnable = null;
        }

        needToConnect = true;
        Log.d("TCP", "start get family info");
        _conStatus = FamilyConnectStatus.Disconnected;
        String token = UserLoginHelper_V2.getInstance().getUserToken();
        // A missing or empty token ends at once with NoToken and reports CLIENT_NOTOKEN, without
        // any network call.
        if (token == null || token.equals("")) {
            _conStatus = FamilyConnectStatus.NoToken;
            needToConnect = false;
            if (_callbackHandler != null) {
                Message msg = new Message();
                msg.what = MSG_ONCONNECTFAILED;
                msg.obj = new Integer(FamilyResponseStatusHelper.CLIENT_NOTOKEN);
                _callbackHandler.sendMessage(msg);
            }
            Log.d("TCP", "no token");
            return;
        }

        _conStatus = FamilyConnectStatus.GettingFamilyInfo;
        FamilyHelper.getInstance().familyInfoForTCP(new FamilyHelper.IBaseCallBack<FamilyInfoResult>() {
            @Override
            public void onSuccess(BaseResult<FamilyInfoResult> result)
            {
                // Replies that arrive after stopFamilyConnect are dropped here because
                // needToConnect is false by then.
                if (needToConnect) {
                    Log.d("TCP", "get family info success");
                    FamilyInfoResult data = result.getData();
                    // Only the value 1 continues to the unread fetch; any other value schedules a
                    // 10 s retry and reports NO_FAMILY_INFO to the listener.
                    if (data.getHasJoinFamily() == 1) {
                        doGetUnreadMessages();
                    } else {
                        Log.d("TCP", "has join apply");
                        reconnectAfterDelay();
                        if (_callbackHandler != null) {
                            Message msg = new Message();
                            msg.what = MSG_ONCONNECTFAILED;
                            msg.obj = new Integer(FamilyResponseStatusHelper.NO_FAMILY_INFO);
                            _callbackHandler.sendMessage(msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorcode)
            {
                if (needToConnect) {
                    Log.d("TCP", "get family info failure, error code: " + errorcode);
                    // TOKEN_INVALID stops and triggers auto login, and any unlisted error code
                    // retries after 10 s.
                    switch (errorcode) {
                        case FamilyResponseStatusHelper.TOKEN_INVALID:
                            onValidToken();
                            break;
                        case FamilyResponseStatusHelper.NO_FAMILY_INFO:
                            // Unread messages are still fetched; onNoFamily then clears
                            // needToConnect, so their success path will not reach the gate, and
                            // leaves the status at NoFamily, which allows a later start.
                            doGetUnreadMessages();
                            onNoFamily();
                            break;
                        default:
                            reconnectAfterDelay();
                            break;
                    }
                }
            }
        }, this);
    }

    public void stopFamilyConnect()
    {
        _conStatus = FamilyConnectStatus.Disconnected;
        needToConnect = false;
        if(_callbackHandler != null) {
            _callbackHandler.removeCallbacks(keepAliveRunalbe);
        }

        stopKeepLive();

        if (gateConnect != null) {
            gateConnect.setCallback(null);
            gateConnect.disConnect();
            gateConnect = null;
        }
        if (messageConnect != null) {
            messageConnect.setCallback(null);
            messageConnect.disConnect();
            messageConnect = null;
        }
    }

    private void doGetUnreadMessages()
    {
        Log.d("TCP", "start unread messages");
        // The success path assumes getContent is non-null; each unread item goes to MessageHelper
        // before the gate connection is attempted.
        _conStatus = FamilyConnectStatus.GettingUnread;
        FamilyHelper.getInstance().unreadMessages(new FamilyHelper.IUnreadMessageCallback() {
            @Override
            public void onSuccess(BaseResult<unreadMessages> result) {
                Log.d("TCP", "get unread messages success");
                unreadMessages data = result.getData();
                for (ChatMsgEntity item : data.getContent()) {
                    MessageHelper.getInstance().receiveMessage(item);
                }
                if (needToConnect) {
                    doConnectToGate();
                }
            }

            @Override
            public void onFailure(int errorcode, BaseResult<unreadMessages> result) {
                // Even on failure, any messages carried in the result are delivered.
                if (result != null) {
                    unreadMessages data = result.getData();
                    if (data != null && data.getContent() != null) {
                        for (ChatMsgEntity item : data.getContent()) {

                            MessageHelper.getInstance().receiveMessage(item);
                        }
                    }
                }
                if (needToConnect) {
                    // Only NO_FAMILY_INFO returns here; TOKEN_INVALID and every other code still
                    // reach doConnectToGate.
                    switch (errorcode) {
                        case FamilyResponseStatusHelper.TOKEN_INVALID:
                            onValidToken();
                            break;
                        case FamilyResponseStatusHelper.NO_FAMILY_INFO:
                            onNoFamily();
                            return;
                    }
                    doConnectToGate();
                }
            }
        }, this);
    }

    /**
     * Gate endpoint and the action names used in the JSON requests to the gate and push servers.
     */
    static final String GateHost = "gate.push-service.example";
    static final int GatePort = 9001;
    static final String Action_GetServerIP = "GetMessageServerIP";
    static final String Action_Login = "Login";
    static final String Action_KeepAlive = "keeplive";
    static final String Action_Say = "say";
    static final String Action_Validate = "validateMessage";

    private void doConnectToGate()
    {
        Log.d("TCP", "start connect to gate");
        _conStatus = FamilyConnectStatus.ConnectingGate;
        // Detaching the old callback before closing stops the old socket's onDisconnected from
        // running against the new one.
        if (gateConnect != null) {
            gateConnect.setCallback(null);
            gateConnect.disConnect();
        }
        gateConnect = new TCPConnect(GateHost, GatePort, new TCPConnect.ITCPConnectCallback() {
            @Override
            public void onDisconnected() {
                Log.d("TCP", "Disconnect to gate");
                // A gate drop causes a reconnect only while still at ConnectingGate; once
                // doConnectToPush has moved the status on, closing the gate is expected.
                gateConnect.setCallback(null);
                gateConnect = null;
                if (_conStatus == FamilyConnectStatus.ConnectingGate) {
                    reconnect();
                }
            }

            @Override
            public void onReceived(byte[] data) {
                try {
                    String dataStr = new String(data, "UTF-8");
                    Log.i("TCP", "receive from gate: " + dataStr);

                    // Gate replies are JSON BaseResult<String>; on SUCCESS the data is
                    // "host:port", so "push1:7000" gives host "push1" and port 7000.
                    BaseResult<String> result = gson.fromJson(dataStr, new TypeToken<BaseResult<String>>() {
                    }.getType());
                    if (result.getStatus() == FamilyResponseStatusHelper.SUCCESS) {
                        String[] strArr = result.getData().split(":");
                        String host = strArr[0];
                        int port = Integer.parseInt(strArr[1]);
                        doConnectToPush(host, port);
                    } else if (result.getStatus() == FamilyResponseStatusHelper.NO_FAMILY_INFO) {
                        // NO_FAMILY_INFO and TOKEN_INVALID close the gate and end the attempt with
                        // the matching status instead of reconnecting.
                        gateConnect.disConnect();
                        onNoFamily();
                    } else if (result.getStatus() == FamilyResponseStatusHelper.TOKEN_INVALID) {
                        gateConnect.disConnect();
                        onValidToken();
                    } else {
                        // Any other status is reported with the server's raw code and is followed
                        // by an immediate full reconnect.
                        if (_callbackHandler != null) {
                            Message msg = new Message();
                            msg.what = MSG_ONCONNECTFAILED;
                            msg.obj = new Integer(result.getStatus());
                            _callbackHandler.sendMessage(msg);
                        }
                        reconnect();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSended(byte[] data) {
            }

            // A failed send is reported as CLIENT_CONNECTGATEERR and the socket is closed.
            @Override
            public void onSendFailded(byte[] data) {
                if (_callbackHandler != null) {
                    Message msg = new Message();
                    msg.what = MSG_ONCONNECTFAILED;
                    msg.obj = new Integer(FamilyResponseStatusHelper.CLIENT_CONNECTGATEERR);
                    _callbackHandler.sendMessage(msg);
                }
                gateConnect.disConnect();
            }

            @Override
            public void onConnected() {

                // The first request on the gate asks for the push server address; the token is
                // read fresh at send time.
                BaseRequest<java.lang.Object> req = new BaseRequest<java.lang.Object>();
                req.setAction(Action_GetServerIP);
                req.setClient("ralneza");
                req.setToken(UserLoginHelper_V2.getInstance().getUserToken());

                // Gson writes only @Expose fields, and pretty printing makes the payload
                // multi-line JSON.
                String questStr = gson.toJson(req);

                Log.d("TCP", "connect to gate success");
                // onDisconnected may already have cleared the field, so it is null-checked before
                // use.
                if (gateConnect != null) {
                    gateConnect.send(questStr.getBytes());
                }
            }

            @Override
            public void onConnectFailed() {
                if (_callbackHandler != null) {
                    Message msg = new Message();
                    msg.what = MSG_ONCONNECTFAILED;
                    msg.obj = new Integer(FamilyResponseStatusHelper.CLIENT_CONNECTGATEERR);
                    _callbackHandler.sendMessage(msg);
                }
                if (gateConnect != null) {
                    gateConnect.disConnect();
                }
            }
        });
        // The connection is started only after the field is assigned, so the callbacks can refer
        // to gateConnect.
        gateConnect.connect();
    }

    private void doConnectToPush(String host, int port)
    {
        Log.d("TCP", "start connect to push");
        _conStatus = FamilyConnectStatus.ConnectingTCP;
        if (messageConnect != null) {
            messageConnect.setCallback(null);
            messageConnect.disConnect();
        }
        messageConnect = new TCPConnect(host, port, new TCPConnect.ITCPConnectCallback() {
            @Override
            public void onDisconnected() {
                Log.d("TCP", "push server disconnected");
                // Unlike the gate, any push disconnect reconnects at once whatever the status.
                // stopFamilyConnect avoids this by removing the callback before disconnecting.
                messageConnect.setCallback(null);
                messageConnect = null;
                reconnect();
            }

            @Override
            public void onReceived(byte[] data) {
                // Any incoming data counts as proof of life: MessageHelper's invalid-connection
                // runnable is disabled and the 60 s watchdog is restarted.
                MessageHelper.getInstance().disableConInvalidRunnable();
                startKeepLive(60);
                try {
                    String json = new String(data, "UTF-8");

                    JSONObject jsonObj = new JSONObject(json);

                    // A frame with both status and ack answers a sent "say" message. 200 marks
                    // that ack as sent, while any other status, MORE_MESSAGE_SENDED included,
                    // marks it failed and drops the socket, which reconnects through
                    // onDisconnected.
                    if (jsonObj.has("status") && jsonObj.has("ack")) {
                        java.lang.Object o = jsonObj.get("status");
                        // The status is acted on only when org.json returns it as an Integer;
                        // other types are ignored.
                        if (o instanceof Integer) {
                            int status = (Integer)o;
                            String ack = jsonObj.getString("ack");
                            switch (status) {
                                case FamilyResponseStatusHelper.SUCCESS:
                                    MessageHelper.getInstance().MessageSended(ack);
                                    _conStatus = FamilyConnectStatus.Connected;
                                    break;
                                case FamilyResponseStatusHelper.MORE_MESSAGE_SENDED:
                                default:
                                    Log.d("TCP", "message send failed: " + status + " ack: " + ack);
                                    MessageHelper.getInstance().MessageSendFailed(ack);
                                    messageConnect.disConnect();
                                    break;
                            }
                        }
                    } else if (jsonObj.has("status")) {
                        java.lang.Object o = jsonObj.get("status");
                        if (o != null && o instanceof Integer) {
                            int status = (Integer) o;
                            switch (status) {
                                case FamilyResponseStatusHelper.SUCCESS:
                                    Log.d("TCP", "push server login success");
                                    onConnectSuccess();
                                    _conStatus = FamilyConnectStatus.Connected;
                                    break;
                                case FamilyResponseStatusHelper.USER_HAS_LOGINED:
                                    Log.d("TCP", "push server login failed: " + status);
                                    // Another login has taken over, so everything stops with no
                                    // reconnect and MessageHelper is told.
                                    stopFamilyConnect();
                                    MessageHelper.getInstance().userLogined();
                                    break;
                                case FamilyResponseStatusHelper.TOKEN_INVALID:
                                    Log.d("TCP", "push server login failed: " + status);
                                    // Closing the socket here leads to the immediate reconnect in
                                    // onDisconnected.
                                    messageConnect.disConnect();
                                    break;
                                case FamilyResponseStatusHelper.NO_FAMILY_INFO:
                                    Log.d("TCP", "push server login failed: " + status);
                                    messageConnect.disConnect();
                                    break;
                                default:
                                    Log.d("TCP", "push server login failed: " + status);
                                    messageConnect.disConnect();
                                    break;
                            }
                        }
                    } else {
                        // A frame without a status key is treated as one or more pushed chat
                        // messages.
                        receiveMessage(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSended(byte[] data) {
            }

            @Override
            public void onSendFailded(byte[] data) {
                try {
                    String messageStr = new String(data, "UTF-8");
                    // The failed bytes are decoded back into a request so the failed chat message
                    // can be named by its ack; keep-alive and validate frames are ignored.
                    SayRequest<java.lang.Object> message = gson.fromJson(messageStr, new TypeToken<SayRequest<java.lang.Object>>() {}.getType());
                    if (message.getAction().equals(Action_Say)) {
                        MessageHelper.getInstance().MessageSendFailed(message.getack());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnected() {
                Log.d("TCP", "push connect success");

                // The first request on the push server is Login; its reply is handled in the
                // status-only branch of onReceived.
                BaseRequest<java.lang.Object> req = new BaseRequest<java.lang.Object>();
                req.setAction(Action_Login);
                req.setClient("ralneza");
                req.setToken(UserLoginHelper_V2.getInstance().getUserToken());

                String questStr = gson.toJson(req);

                Log.d("TCP", "Login on push server");
                if (messageConnect != null) {
                    messageConnect.send(questStr.getBytes());
                }
            }

            @Override
            public void onConnectFailed() {
                // A failed connect is reported as CLIENT_CONNECTPUSHERR.
                if (_callbackHandler != null) {
                    Message msg = new Message();
                    msg.what = MSG_ONCONNECTFAILED;
                    msg.obj = new Integer(FamilyResponseStatusHelper.CLIENT_CONNECTPUSHERR);
                    _callbackHandler.sendMessage(msg);
                }
                if (messageConnect != null) {
                    messageConnect.disConnect();
                }
            }
        });
        messageConnect.connect();
    }

    /**
     * Ends attempts with NoToken, starts UserLoginHelper_V2 auto login and reports TOKEN_INVALID.
     * Open sockets are not closed here.
     */
    private void onValidToken()
    {
        needToConnect = false;
        _conStatus = FamilyConnectStatus.NoToken;
        UserLoginHelper_V2.getInstance().autoLogin(null, this);
        if (_callbackHandler != null) {
            Message msg = new Message();
            msg.what = MSG_ONCONNECTFAILED;
            msg.obj = new Integer(FamilyResponseStatusHelper.TOKEN_INVALID);
            _callbackHandler.sendMessage(msg);
        }
    }

    /**
     * Ends attempts with NoFamily and reports NO_FAMILY_INFO; open sockets are not closed here.
     */
    private void onNoFamily()
    {
        needToConnect = false;
        _conStatus = FamilyConnectStatus.NoFamily;
        if (_callbackHandler != null) {
            Message msg = new Message();
            msg.what = MSG_ONCONNECTFAILED;
            msg.obj = new Integer(FamilyResponseStatusHelper.NO_FAMILY_INFO);
            _callbackHandler.sendMessage(msg);
        }
    }

    private void reconnect()
    {
        // stopFamilyConnect resets the status to Disconnected, which is what lets the following
        // start pass its guard.
        stopFamilyConnect();
        startFamilyConnect();
    }

    private Runnable retryRunnable = null;
    /**
     * At most one retry is pending at a time. Setting Waiting both blocks a second schedule and is
     * a status that startFamilyConnect accepts.
     */
    private void reconnectAfterDelay()
    {
        if (_conStatus != FamilyConnectStatus.Waiting && retryRunnable == null) {
            Log.d("TCP", "will reconnect in 10s");
            _conStatus = FamilyConnectStatus.Waiting;
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    // The field is cleared first so that startFamilyConnect and later failures can
                    // schedule a new retry.
                    retryRunnable = null;
                    if (needToConnect) {
                        startFamilyConnect();
                    }
                }
            };
            if (_callbackHandler != null) {
                _callbackHandler.postDelayed(retryRunnable, 10000);
            }
        }
    }

    MyCallbackHandler _callbackHandler = null;
    /**
     * Message.what codes that handleMessage maps to the two listener methods.
     */
    private static final int MSG_ONCONNECTSUCCESS = 0;
    private static final int MSG_ONCONNECTFAILED = 1;

    /**
     * Runs on every successful push login: the listener is notified, the first keep-alive is
     * scheduled 30 s later, and queued outgoing messages are sent.
     */
    private void onConnectSuccess()
    {
        if (_callbackHandler != null) {
            Message msg = new Message();
            msg.what = MSG_ONCONNECTSUCCESS;
            _callbackHandler.sendMessage(msg);
        }
        _callbackHandler.postDelayed(keepAliveRunalbe, 30 * 1000);
        MessageHelper.getInstance().sendWaitingMessages();
    }

    public FamilyConnectStatus getConnectStatus()
    {
        return  _conStatus;
    }

    public boolean isConnected() {
        // Needs both the Connected stage and an open push socket, because the status can stay
        // Connected briefly after a socket drop.
        return _conStatus == FamilyConnectStatus.Connected && messageConnect != null && messageConnect.isConnected();
    }

    /**
     * Requires an open push connection, since messageConnect is null when disconnected; callers
     * should check isConnected first.
     */
    public void sendMessage(SayRequest<message_info> msg)
    {
        String messageStr = gson.toJson(msg);

        messageConnect.send(messageStr.getBytes());
    }

    /**
     * One TCP frame may hold several concatenated JSON objects, so it is split at each "}{". For
     * `{"a":1}{"b":2}` the first "}{" is at index 6, the first piece is substring(0,7) `{"a":1}`,
     * and the rest `{"b":2}` is handled after the loop.
     */
    private void receiveMessage(byte[] data)
    {
        try {
            String dataStr = new String(data, "UTF-8");

            int index = dataStr.indexOf("}{");
            String messageStr = null;
            ChatMsgEntity message = null;
            while (index > -1) {
                messageStr = dataStr.substring(0, index + 1);
                // Whitespace-only pieces are skipped.
                if (!messageStr.trim().equals("")) {
                    message = gson.fromJson(messageStr, new TypeToken<ChatMsgEntity>() {}.getType());
                    if (message != null) {
                        // Each parsed message is confirmed to the server with a validateMessage
                        // request carrying its ack, before MessageHelper receives it.
                        SayRequest<java.lang.Object> confirm = new SayRequest<java.lang.Object>();
                        confirm.setAction(Action_Validate);
                        confirm.setClient("ralneza");
                        confirm.setToken(UserLoginHelper_V2.getInstance().getUserToken());
                        confirm.setack(message.getack());

                        String confirmStr = gson.toJson(confirm);
                        messageConnect.send(confirmStr.getBytes());
                        MessageHelper.getInstance().receiveMessage(message);
                    }
                }

                dataStr = dataStr.substring(index + 1);
                index = dataStr.indexOf("}{");
            }

            // What remains after the last split is the final object, or the whole frame when it
            // held only one.
            messageStr = dataStr;
            if (!messageStr.trim().equals("")) {
                message = gson.fromJson(messageStr, new TypeToken<ChatMsgEntity>() {
                }.getType());
                if (message != null) {
                    SayRequest<java.lang.Object> confirm = new SayRequest<java.lang.Object>();
                    confirm.setAction(Action_Validate);
                    confirm.setClient("ralneza");
                    confirm.setToken(UserLoginHelper_V2.getInstance().getUserToken());
                    confirm.setack(message.getack());

                    String confirmStr = gson.toJson(confirm);
                    messageConnect.send(confirmStr.getBytes());
                    MessageHelper.getInstance().receiveMessage(message);
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waiting means a 10 s retry is pending. NoToken and NoFamily are end states after which a new
     * start is allowed.
     */
    public enum FamilyConnectStatus
    {
        Waiting,
        GettingFamilyInfo,
        GettingUnread,
        ConnectingGate,
        ConnectingTCP,
        Connected,
        NoToken,
        NoFamily,
        Disconnected
    }

    /**
     * Called on the handler's thread. errorCode is either a server status or one of the negative
     * CLIENT_ codes.
     */
    public interface IFamilyConnectCallback
    {
        void onConnectSuccess();
        void onConnectFailed(int errorCode);
    }

    /**
     * Re-posts itself every 30 s while the push socket is open, each time with a new UUID ack. It
     * stops once the socket is closed or stopFamilyConnect removes it.
     */
    private Runnable keepAliveRunalbe = new Runnable() {
        @Override
        public void run() {
            if (messageConnect != null && messageConnect.isConnected())
            {
                KeepLiveRequest<java.lang.Object> keepAlive = new KeepLiveRequest<java.lang.Object>();
                keepAlive.setAck(genAck());
                keepAlive.setAction(Action_KeepAlive);
                keepAlive.setClient("ralneza");
                keepAlive.setToken(UserLoginHelper_V2.getInstance().getUserToken());

                String keepAliveStr = gson.toJson(keepAlive);
                messageConnect.send(keepAliveStr.getBytes());
                _callbackHandler.postDelayed(keepAliveRunalbe, 30 * 1000);
            }
        }
    };

    // 计数器
    int recLen = 0;

    /**
     * Restarts the watchdog and cancels any earlier timer. With count 60 it ticks once a second
     * after a 1 s delay and reconnects on the 60th tick unless data arrives first.
     */
    public void startKeepLive(int count)
    {
        recLen = count;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new MyTimeTask(), 1000, 1000);
    }

    public void stopKeepLive()
    {
        // Setting recLen to zero and cancelling the timer means a stopped connection is not
        // reconnected by the watchdog.
        recLen = 0;
        if (timer != null) {
            timer.cancel();
        }
    }

    Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .setPrettyPrinting()
            .create();

    private String genAck()
    {
        String s = UUID.randomUUID().toString();
        return s;
    }

    /**
     * A static class avoids an implicit reference to the helper, and the weak listener lets a UI
     * listener be collected; once it is gone, messages are dropped.
     */
    static class MyCallbackHandler extends Handler
    {
        WeakReference<IFamilyConnectCallback> _listener;

        MyCallbackHandler(IFamilyConnectCallback listener)
        {
            _listener = new WeakReference<IFamilyConnectCallback>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            if (_listener.get() != null) {
                switch (msg.what) {
                    case FamilyConnectHelper.MSG_ONCONNECTSUCCESS:
                        _listener.get().onConnectSuccess();
                        break;

                    case FamilyConnectHelper.MSG_ONCONNECTFAILED:
                    {
                        // Every MSG_ONCONNECTFAILED posted by this helper carries an Integer in
                        // obj.
                        Integer code = (Integer)msg.obj;
                        _listener.get().onConnectFailed(code);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so reconnect is called from there and not from the handler
     * thread.
     */
    private class MyTimeTask extends TimerTask
    {
        @Override
        public void run() {
            recLen--;
            if (recLen <= 0)
            {
                if (timer != null) {
                    timer.cancel();
                }
                reconnect();
            }
        }
    }
}
