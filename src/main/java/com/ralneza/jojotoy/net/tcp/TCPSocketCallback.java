/*
 * Callback for a TCP socket's connect, disconnect and received-bytes events, with codes 0 to 2
 * named to match those events.
 */
package com.ralneza.jojotoy.net.tcp;

public interface TCPSocketCallback {
    public static final int TCP_DISCONNECTED = 0;
    public static final int TCP_CONNECTED = 1;
    public static final int TCP_DATA = 2;

    public void tcp_connected();
    public void tcp_disconnect();
    public void tcp_receive(byte[] data);
}
