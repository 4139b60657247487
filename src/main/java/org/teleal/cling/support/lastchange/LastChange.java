package org.teleal.cling.support.lastchange;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/**
 * Support for state variable <code>LastChange</code>, leverages <code>PropertyChangeSupport</code>.
 * <p>
 * Evented values are added per instance ID, see {@link #setEventedValue(UnsignedIntegerFourBytes, EventedValue...)}.
 * {@link #fire(java.beans.PropertyChangeSupport)} generates the LastChange content with the
 * {@link LastChangeParser} and fires it as a <code>LastChange</code> property change.
 * </p>
 *
 */
public final class LastChange {

    // LastChange content that was fired last
    private String previousValue;
    /**
     * Event has no locking of its own, so every access here goes through synchronized methods.
     */
    private final Event event;
    private final LastChangeParser parser;

    public LastChange() {
        // Always throws. Only the parser-taking constructors produce a usable instance.
        throw new UnsupportedOperationException("This constructor is only for service binding detection");
    }

    private LastChange(LastChangeParser parser, Event store) {
        this.parser = parser;
        this.event = store;
    }

    /**
     * Creates a clean container for LastChange-relevant state variable values.
     *
     * @param parser Your implementation that parses and generates the LastChange value.
     */
    public LastChange(LastChangeParser parser) {
        // Starts empty with no previous value, so the first fire passes null as the old value and
        // always notifies.
        this(parser, new Event());
    }

    /**
     * Creates a container with prior state variable changes from a predefined LastChange XML content.
     * <p>
     * A null or empty content gives an empty container.
     * </p>
     *
     * @param parser A LastChangeParser implementation
     * @param lastChangeXML XML content of a LastChange state variable.
     */
    private LastChange(LastChangeParser parser, String lastChangeXML) throws Exception {
        // Null or empty content gives an empty store. Parse exceptions reach the caller.
        if (lastChangeXML != null && lastChangeXML.length() > 0) {
            // The parser's Event is kept as the store, so values from the XML can be replaced or
            // fired like new ones.
            this.event = parser.parse(lastChangeXML);
        } else {
            this.event = new Event();
        }
        // Both final fields are set only if parsing succeeded, so a failure leaves no instance.
        this.parser = parser;
    }

    /**
     * Save the currently held data and empties the runtime model.
     */
    private synchronized void reset() {
        // The saved text becomes the old value of the next fired event, so it must be taken before
        // the store is cleared.
        previousValue = toString();
        event.clear();
    }

    /**
     * Adds state variable values to the container for a particular resource instance.
     * <p>
     * Null values are skipped; a value replaces a stored value of the same class.
     * </p>
     */
    private synchronized void setEventedValue(int instanceID, EventedValue... ev) {
        // The int is widened, so only IDs from 0 to 2,147,483,647 can be passed this way.
        this.setEventedValue(new UnsignedIntegerFourBytes(instanceID), ev);
    }

    /**
     * Null elements are skipped, but a null array in place of the values throws
     * NullPointerException.
     */
    public final synchronized void setEventedValue(UnsignedIntegerFourBytes instanceID, EventedValue... ev) {
        // Values are applied in argument order, so a later value of the same class overrides an
        // earlier one in the same call.
        for (EventedValue eventedValue : ev) {
            if (eventedValue != null) {
                event.setEventedValue(instanceID, eventedValue);
            }
        }

    }

    /**
     * The current set of instance IDs held by the container.
     *
     * @return An array of the currently held instance IDs.
     */
    private synchronized UnsignedIntegerFourBytes[] getInstanceIDs() {
        List<UnsignedIntegerFourBytes> list = new ArrayList<UnsignedIntegerFourBytes>();
        // IDs come in store order. Instances with no values left still appear.
        for (InstanceID instanceEntry : event.getInstanceIDs()) {
            list.add(instanceEntry.getId());
        }
        return list.toArray(new UnsignedIntegerFourBytes[list.size()]);
    }

    /**
     * The current set of evented values for a particular resource instance.
     *
     * @return An array of all currently stored {@link EventedValue} instances, or null if the instance is unknown.
     */
    private synchronized EventedValue[] getEventedValues(UnsignedIntegerFourBytes instanceId) {
        InstanceID instance = event.getInstanceID(instanceId);
        // Returns a snapshot array, so changing it does not touch the store.
        return instance != null
                ? instance.getValues().toArray(new EventedValue[instance.getValues().size()])
                : null;
    }

    /**
     * Same ID range as the int overload of setEventedValue.
     */
    private synchronized <EV extends EventedValue> EV getEventedValue(int instanceID, Class<EV> type) {
        return getEventedValue(new UnsignedIntegerFourBytes(instanceID), type);
    }

    /**
     * Locates a particular evented value for a particular resource instance.
     * <p>
     * This is a shortcut method for {@link #getEventedValues(UnsignedIntegerFourBytes)}
     * and a search through the resulting values for a particular type match.
     * </p>
     *
     * @param instanceId The instance of the state variable values.
     * @param type The type that should be returned.
     * @param <EV> The argument type of the type.
     * @return An instance of the type or null if the type was not found.
     */
    private synchronized <EV extends EventedValue> EV getEventedValue(UnsignedIntegerFourBytes instanceId, Class<EV> type) {
        // Classes must match exactly, so asking for a superclass type returns null.
        return event.getEventedValue(instanceId, type);
    }

    /**
     * Fires a <code>PropertyChange</code> event for the LastChange state variable.
     * <p>
     * Events are only fired if there are currently evented values in the container. If
     * events are fired, all evented values are removed (this is <em>not</em> optional).
     * </p>
     *
     * @param propertyChangeSupport The instance to fire the event with.
     */
    public final synchronized void fire(PropertyChangeSupport propertyChangeSupport) {

        // An empty string means nothing is stored. In that case no event fires and the previous
        // value stays in previousValue.
        String newValue = this.toString();

        // A parser that generates null or "" fires nothing and leaves the store uncleared, so its
        // values stay for the next call.
        if (newValue != null && newValue.length() > 0) {
            // PropertyChangeSupport fires nothing when the old and new values are equal and
            // non-null. The store is still cleared below.
            propertyChangeSupport.firePropertyChange("LastChange", previousValue, newValue);
            // Clearing after firing reports each change once. The fired text is kept as the old
            // value for next time.
            reset();
        }
    }

    /**
     * Generates output of the contained evented values with the {@link LastChangeParser}.
     * <p>
     * Returns an empty string when no values are stored.
     * </p>
     */
    @Override
    public final synchronized String toString() {
        // Skips the parser when nothing is stored, so generate never sees an empty store.
        if (!event.hasChanges()) {
            return "";
        }
        try {
            // Reached only with at least one stored value.
            return parser.generate(event);
        } catch (Exception ex) {
            // Checked parser exceptions become unchecked so that toString keeps its signature.
            throw new RuntimeException(ex);
        }
    }

}
