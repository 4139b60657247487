/*
 * Holds a Channel and its mute flag with no setters, the value carried by
 * RenderingControlStateVariables.Mute. toString gives e.g. "Mute: true (…)", with the channel
 * inside the parentheses.
 */
package org.teleal.cling.support.renderingcontrol.lastchange;

import org.teleal.cling.support.model.Channel;

/**
 * Value object.
 */
public final class ChannelMute {

    private Channel channel;
    private Boolean mute;

    public ChannelMute(Channel channel, Boolean mute) {
        this.channel = channel;
        this.mute = mute;
    }

    public Channel getChannel() {
        return channel;
    }

    public Boolean getMute() {
        return mute;
    }

    @Override
    public String toString() {
        return "Mute: " + mute + " (" + channel + ")";
    }
}
