/*
 * Callbacks for a play-status request to the toy: the status, a failure code, or a connection
 * state.
 */
package com.ralneza.jojo.v2.fragment;

import com.ralneza.jojotoy.wad.model.PlayStatusItem;

/**
 * @desc 向玩具获取播放状态后的回调
 */

public interface onPlayStatusListener {
    void onPlayStatus(PlayStatusItem playStatusItem);
    void onFailure(int errorCode);
    void onToyConnectDie();
    void onToyConnectBroken();

}
