package org.teleal.cling.support.lastchange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/**
 * Container for the evented state variable values of a LastChange event, grouped by instance ID.
 * <p>
 * An instance of this class contains a <code>List</code> of {@link InstanceID} entries. Each
 * entry holds a <code>List</code> of the stored state variable values of one instance ID.
 * </p>
 * <p>
 * This class doesn't generate any output, this is done by {@link LastChangeParser}
 * implementations.
 * </p>
 *
 */
public final class Event {
    /**
     * Entries keep insertion order and every lookup walks this list, so each instance ID should
     * appear only once.
     */
    private List<InstanceID> instanceIDs = new ArrayList<InstanceID>();

    public Event() {
    }

    private Event(List<InstanceID> instanceIDs) {
        this.instanceIDs = instanceIDs;
    }

    /**
     * Returns the live list, not a copy, so callers that change it change the stored state.
     */
    public final List<InstanceID> getInstanceIDs() {
        return instanceIDs;
    }

    /**
     * Entries made with the no-arg InstanceID have a null ID, so reaching one here throws
     * NullPointerException.
     */
    public final InstanceID getInstanceID(UnsignedIntegerFourBytes instanceId) {
        for (InstanceID entry : getInstanceIDs()) {
            // The first entry with an equal ID wins. Returns null when no entry matches.
            if (entry.getId().equals(instanceId)) return entry;
        }
        return null;
    }

    public final void clear() {
        // Replaces the list instead of clearing it, so lists returned earlier by getInstanceIDs() still hold
        // the old entries.
        instanceIDs = new ArrayList<InstanceID>();
    }

    /**
     * Adds or replaces an instance variable value in a given instance.
     * <p>
     * If the instance with the given id does not exist, it is created.
     * If the instance variable value already exists it is replaced, otherwise it
     * is added to the list of known variable values for this instance.
     * </p>
     */
    public final void setEventedValue(UnsignedIntegerFourBytes instanceId, EventedValue ev) {
        // getInstanceID returns the first match, so with duplicate IDs a value set here may not be
        // found through it.
        InstanceID entry = null;
        // There is no break, so with duplicate IDs the last matching entry receives the value.
        for (InstanceID instance : instanceIDs) {
            if (instance.getId().equals(instanceId)) {
                entry = instance;
            }
        }
        // New instances go to the end, so list order is the order of first use.
        if (entry == null) {
            entry = new InstanceID(instanceId);
            instanceIDs.add(entry);
        }

        // Values are keyed by exact runtime class. Removing through the iterator avoids
        // ConcurrentModificationException.
        for (Iterator<EventedValue> it = entry.getValues().iterator(); it.hasNext(); ) {
            EventedValue eventedValue = it.next();
            if (eventedValue.getClass().equals(ev.getClass())) it.remove();
        }
        // The new value goes last, so a replaced value moves to the end of the instance's list.
        entry.getValues().add(ev);
    }

    /**
     * Looks through every entry with the ID, not only the first. Returns null when nothing
     * matches.
     */
    public final <EV extends EventedValue> EV getEventedValue(UnsignedIntegerFourBytes instanceId, Class<EV> type) {
        for (InstanceID entry : getInstanceIDs()) {
            if (!entry.getId().equals(instanceId)) continue;

            for (EventedValue eventedValue : entry.getValues()) {
                // Exact class match, so passing a superclass type finds nothing.
                if (eventedValue.getClass().equals(type)) return (EV) eventedValue;
            }
        }
        return null;
    }

    public final boolean hasChanges() {
        for (InstanceID instanceEntry : getInstanceIDs()) {
            // True only if some instance holds at least one value. Entries left empty count as
            // nothing stored.
            if (instanceEntry.getValues().size() > 0) return true;
        }
        return false;
    }
}
