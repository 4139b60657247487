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

    /**
     * There is no setter, so the ID is fixed once constructed.
     */
    private UnsignedIntegerFourBytes id;
    private List<EventedValue> values;

    /**
     * Leaves the ID and the value list null, so getId() and getValues() return null.
     */
    public InstanceID() {
    }

    private InstanceID(UnsignedIntegerFourBytes instanceId, List<EventedValue> eventedValues) {
        this.values = new ArrayList<EventedValue>();
        this.id = instanceId;
        // The given list is kept, not copied, so it and this entry share later changes.
        this.values = eventedValues;
    }

    /**
     * Starts with an empty, modifiable list, which Event then fills.
     */
    public InstanceID(UnsignedIntegerFourBytes instanceID) {
        this(instanceID, new ArrayList<EventedValue>());
    }

    public final UnsignedIntegerFourBytes getId() {
        return id;
    }

    /**
     * Live list: class Event adds and removes values through it directly.
     */
    public final List<EventedValue> getValues() {
        return values;
    }

}
