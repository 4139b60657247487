/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.lastchange;

import java.util.AbstractMap;
import java.util.Map;

import org.teleal.cling.model.types.Datatype;
import org.teleal.cling.model.types.InvalidValueException;

/**
 * One evented state variable value of a LastChange document; written as the attribute "val" by its datatype.
 */
public abstract class EventedValue<V> {

    protected final V value;

    public EventedValue(V value) {
        this.value = value;
    }

    public EventedValue(Map.Entry<String, String>[] attributes) {
        try {
            this.value = valueOf(attributes);
        } catch (InvalidValueException ex) {
            throw new RuntimeException(ex);
        }
    }

    public V getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public Map.Entry<String, String>[] getAttributes() {
        return new Map.Entry[] { new AbstractMap.SimpleEntry<String, String>("val", toString()) };
    }

    protected V valueOf(Map.Entry<String, String>[] attributes) throws InvalidValueException {
        for (Map.Entry<String, String> attribute : attributes) {
            if (attribute.getKey().equals("val"))
                return valueOf(attribute.getValue());
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected V valueOf(String s) throws InvalidValueException {
        return (V) getDatatype().valueOf(s);
    }

    @SuppressWarnings("unchecked")
    @Override
    public String toString() {
        return getDatatype().getString(getValue());
    }

    protected abstract Datatype getDatatype();
}
