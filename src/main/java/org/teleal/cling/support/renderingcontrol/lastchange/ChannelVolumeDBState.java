/*
 * LastChange value for the VolumeDB state of one channel. valueOf reads the "channel" and "val"
 * attributes of a parsed event into a ChannelVolumeDB, and getAttributes writes them back as text.
 * The subclass provides the remaining behaviour of the evented value.
 */
package org.teleal.cling.support.renderingcontrol.lastchange;

import java.util.AbstractMap;
import java.util.Map;

import org.teleal.cling.model.types.Datatype;
import org.teleal.cling.support.lastchange.EventedValue;
import org.teleal.cling.support.model.Channel;

/** An evented VolumeDB of one channel: attributes "channel" and "val". */
public abstract class ChannelVolumeDBState extends EventedValue<ChannelVolumeDB> {

    public ChannelVolumeDBState(ChannelVolumeDB value) {
        super(value);
    }

    public ChannelVolumeDBState(Map.Entry<String, String>[] attributes) {
        super(attributes);
    }

    @Override
    protected ChannelVolumeDB valueOf(Map.Entry<String, String>[] attributes) {
        Channel channel = null;
        String val = null;
        // Key order does not matter and the last duplicate wins. An unknown channel name makes
        // Channel.valueOf throw IllegalArgumentException.
        for (Map.Entry<String, String> attribute : attributes) {
            if (attribute.getKey().equals("channel"))
                channel = Channel.valueOf(attribute.getValue());
            if (attribute.getKey().equals("val"))
                val = attribute.getValue();
        }
        // Gives null if channel or val is absent. val must be a whole number: "-600" gives -600,
        // while "-1.5" makes Integer.valueOf throw NumberFormatException.
        return channel == null || val == null ? null : new ChannelVolumeDB(channel, Integer.valueOf(val));
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map.Entry<String, String>[] getAttributes() {
        // Attributes are written val first, then channel; this needs a value to be set, or
        // getValue().getVolumeDB() throws NullPointerException.
        return new Map.Entry[] {
                new AbstractMap.SimpleEntry<String, String>("val", String.valueOf(getValue().getVolumeDB())),
                new AbstractMap.SimpleEntry<String, String>("channel", getValue().getChannel().name()) };
    }

    @Override
    public String toString() {
        return getValue() == null ? "" : getValue().toString();
    }

    @Override
    protected Datatype getDatatype() {
        return null;
    }
}
