/*
 * Holds a Channel and its volumeDB value with no setters, the value carried by
 * RenderingControlStateVariables.VolumeDB. toString gives e.g. "VolumeDB: -20 (…)", with the
 * channel in the parentheses; a null field prints as null.
 */
package org.teleal.cling.support.renderingcontrol.lastchange;

import org.teleal.cling.support.model.Channel;

/**
 * Value object.
 */
public final class ChannelVolumeDB {

    private Channel channel;
    private Integer volumeDB;

    public ChannelVolumeDB(Channel channel, Integer volumeDB) {
        this.channel = channel;
        this.volumeDB = volumeDB;
    }

    public Channel getChannel() {
        return channel;
    }

    public Integer getVolumeDB() {
        return volumeDB;
    }

    @Override
    public String toString() {
        return "VolumeDB: " + volumeDB + " (" + channel + ")";
    }
}
