/*
 * LastChange value for the Volume state of one channel. Parsing goes through valueOf, which needs
 * both the "channel" and "val" attributes. Writing goes through getAttributes, which emits both
 * from the current ChannelVolume. Subclasses complete the evented value.
 */
package org.teleal.cling.support.renderingcontrol.lastchange;

import java.util.AbstractMap;
import java.util.Map;

import org.teleal.cling.model.types.Datatype;
import org.teleal.cling.support.lastchange.EventedValue;
import org.teleal.cling.support.model.Channel;

/** An evented Volume of one channel: attributes "channel" and "val". */
public abstract class ChannelVolumeState extends EventedValue<ChannelVolume> {

    public ChannelVolumeState(ChannelVolume value) {
        super(value);
    }

    public ChannelVolumeState(Map.Entry<String, String>[] attributes) {
        super(attributes);
    }

    @Override
    protected ChannelVolume valueOf(Map.Entry<String, String>[] attributes) {
        Channel channel = null;
        String val = null;
        // Attributes may arrive in any order, and a later duplicate key overrides an earlier one.
        // Channel.valueOf rejects an unknown channel name with IllegalArgumentException.
        for (Map.Entry<String, String> attribute : attributes) {
            if (attribute.getKey().equals("channel"))
                channel = Channel.valueOf(attribute.getValue());
            if (attribute.getKey().equals("val"))
                val = attribute.getValue();
        }
        // Null when an attribute is missing. Otherwise val is parsed as an int, so "30" gives 30
        // and a non-integer such as "30.0" throws NumberFormatException.
        return channel == null || val == null ? null : new ChannelVolume(channel, Integer.valueOf(val));
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map.Entry<String, String>[] getAttributes() {
        // val precedes channel in the output. Calling this before a value is set throws
        // NullPointerException through getValue().
        return new Map.Entry[] {
                new AbstractMap.SimpleEntry<String, String>("val", String.valueOf(getValue().getVolume())),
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
