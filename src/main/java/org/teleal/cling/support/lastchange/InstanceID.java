package org.teleal.cling.support.lastchange;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/**
 * Convenience structure holding a list of evented values for one instance ID.
 * <p>
 * The state variable values are stored as {@link EventedValue} instances.
 * Typically used in instances of {@link Event}.
 * </p>
 *
 */
public class InstanceID {

    private UnsignedIntegerFourBytes a;
    private List<EventedValue> b;

    /**
     * Leaves the ID and the value list null, so a() and b() return null.
     */
    public InstanceID() {
    }

    private InstanceID(UnsignedIntegerFourBytes instanceId, List<EventedValue> eventedValues) {
        this.b = new ArrayList<EventedValue>();
        this.a = instanceId;
        this.b = eventedValues;
    }

    public InstanceID(UnsignedIntegerFourBytes instanceID) {
        this(instanceID, new ArrayList<EventedValue>());
    }

    public final UnsignedIntegerFourBytes a() {
        return a;
    }

    /**
     * Live list: class Event adds and removes values through it directly.
     */
    public final List<EventedValue> b() {
        return b;
    }

}
