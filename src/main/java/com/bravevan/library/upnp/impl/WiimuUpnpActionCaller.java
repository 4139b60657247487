/*
 * Static entry point for the library's UPnP layer. It hands out the singleton callers for
 * AVTransport, RenderingControl, PlayQueue and event subscription, and lets a client replace the
 * handler inside each one. It also sends Cling action and subscription callbacks to the control
 * point of the shared AndroidUpnpService. The getters return the caller singletons rather than the
 * installed handlers, so code that keeps a getter's result still picks up a handler swapped in
 * later through the setters.
 */
package com.bravevan.library.upnp.impl;

import com.bravevan.library.app.WiimuUpnpApplication;
import com.bravevan.library.upnp.IWiimuAVTransport;
import com.bravevan.library.upnp.IWiimuPlayQueue;
import com.bravevan.library.upnp.IWiimuRenderingControl;
import com.bravevan.library.upnp.IWiimuSubscriptionEvent;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.SubscriptionCallback;

/**
 * 此中间类主要用于客户端自定义实现upnp类<p/>
 * 因此类的action都是static方法，所以客户端通过setXXHelper来实现用户自定义
 *
 */

public class WiimuUpnpActionCaller {

    /**
     * WiimuUpnpActionCaller 所有方法都是static方法 <p/>
     * 默认调用 IWiimuAVTransport 方法 <p/>
     * 子类可继承IWiimuAVTransport 接口，并重写其中方法
     * 调用 setAVTransportHelper 将身份替换成自定义实现
     */
    public static IWiimuAVTransport getAVTransportHelper() {
        return WiimuUpnpAVTransportActionCaller.getInstance();
    }

    /**
     * WiimuUpnpActionCaller 所有方法都是static方法 <p/>
     * 默认调用 IWiimuRenderingControl 方法 <p/>
     * 子类可继承IWiimuRenderingControl 接口，并重写其中方法<p/>
     * 调用 setRenderingControlHelper 将身份替换成自定义实现
     */
    public static IWiimuRenderingControl getRenderingControlHelper() {
        return WiimuUpnpRenderingControlActionCaller.getInstance();
    }

    /**
     * WiimuUpnpActionCaller 所有方法都是static方法 <p/>
     * 默认调用 IWiimuPlayQueue 方法 <p/>
     * 子类可继承IWiimuPlayQueue 接口，并重写其中方法<p/>
     * 调用 setPlayQueueHelper 将身份替换成自定义实现
     */
    public static IWiimuPlayQueue getPlayQueueHelper() {
        return WiimuUpnpPlayQueueActionCaller.getInstance();
    }

    /**
     * 更改 IWiimuAVTransport 使用成自定义的 处理类
     */
    public static void setAVTransportHelper(IWiimuAVTransport avtransportHelper) {
        // Forwards to the singleton's setter, so the swap is shared by everyone who uses
        // WiimuUpnpActionCaller or the caller class directly.
        WiimuUpnpAVTransportActionCaller.getInstance().setAVTransportHelper(avtransportHelper);
    }

    /**
     * 更改 IWiimuRenderingControl 使用成自定义的 处理类
     */
    public static void setRenderingControlHelper(IWiimuRenderingControl playHelper) {
        WiimuUpnpRenderingControlActionCaller.getInstance().setRenderingControlHelper(playHelper);
    }

    /**
     * 更改 IWiimuPlayQueue 使用成自定义的 处理类
     */
    public static void setPlayQueueHelper(IWiimuPlayQueue queueHelper) {
        WiimuUpnpPlayQueueActionCaller.getInstance().setPlayQueueHelper(queueHelper);
    }


    /**
     * 用于对event监听
     */

    public static IWiimuSubscriptionEvent getSubscriptEventHelper() {
        // Returns the subscription singleton, which silently skips a request when its handler is
        // null instead of throwing.
        return WiimuUpnpSubscritionCaller.getInstance();
    }

    public static void setSubscriptEventHelper(IWiimuSubscriptionEvent subscriptionEvent) {
        WiimuUpnpSubscritionCaller.getInstance().setSubscriptionEventHelper(subscriptionEvent);
    }


    //*******************************************
    //                make action              *
    //*******************************************

    public static void execute(ActionCallback actionCallback) {
        // The service is read from the static field on WiimuUpnpApplication on every call. Actions
        // therefore work only once that field has been assigned, and this method throws before
        // then.
        AndroidUpnpService androidUpnpService = WiimuUpnpApplication.upnpservice;
        if (androidUpnpService == null) {
            throw new WiimuUpnpArgumentException("AndroidUpnpService  is null , please make sure it initialized");
        }

        // The service is checked first, so when both are missing the thrown message names the
        // service. Both failures are the unchecked WiimuUpnpArgumentException.
        if (actionCallback == null) {
            throw new WiimuUpnpArgumentException("ActionCallback is null,please input the correct ActionCallback");
        }
        // This method returns nothing, so results reach the caller only through the callback's own
        // methods.
        androidUpnpService.getControlPoint().execute(actionCallback);

    }

    /**
     * Same checks in the same order as the action overload. Java picks the overload from the
     * argument's static type, so a SubscriptionCallback is never routed to the action path.
     */
    public static void execute(SubscriptionCallback subscriptionCallback) {
        AndroidUpnpService androidUpnpService = WiimuUpnpApplication.upnpservice;
        if (androidUpnpService == null) {
            throw new WiimuUpnpArgumentException("AndroidUpnpService  is null , please make sure it initialized");
        }

        if (subscriptionCallback == null) {
            throw new WiimuUpnpArgumentException("SubscriptionCallback is null,please input the correct SubscriptionCallback");
        }
        androidUpnpService.getControlPoint().execute(subscriptionCallback);

    }

}
