/*
 * Holds a Channel and its volume with no setters, the value carried by
 * RenderingControlStateVariables.Volume. toString gives e.g. "Volume: 50 (…)", with the channel in
 * the parentheses; a null field prints as null.
 */
package org.teleal.cling.support.renderingcontrol.lastchange;

import org.teleal.cling.support.model.Channel;

/**
 * Value object.
 */
public final class ChannelVolume {

    private Channel channel;
    private Integer volume;

    public ChannelVolume(Channel channel, Integer volume) {
        this.channel = channel;
        this.volume = volume;
    }

    public Channel getChannel() {
        return channel;
    }

    public Integer getVolume() {
        return volume;
    }

    @Override
    public String toString() {
        return "Volume: " + volume + " (" + channel + ")";
    }
}
