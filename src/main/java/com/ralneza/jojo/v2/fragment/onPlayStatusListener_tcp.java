package com.ralneza.jojo.v2.fragment;

/**
 * Extends the play-status callbacks with two notifications for a connection attempt failing or
 * succeeding.
 */
public interface onPlayStatusListener_tcp extends onPlayStatusListener {
    void onConnectFailed();
    void onConnectSuccess();
}
