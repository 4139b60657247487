package org.teleal.cling.support.lastchange;

import java.util.Map;

import org.teleal.cling.model.types.Datatype;
import org.teleal.cling.model.types.InvalidValueException;

/**
 * Superclass for evented values holding an enum constant.
 * <p>
 * The value is written out by its constant name; subclasses turn a string back into a constant.
 * </p>
 *
 */
public abstract class EventedValueEnum<E extends Enum> extends EventedValue<E> {


    public EventedValueEnum(E value) {
        super(value);
    }

    public EventedValueEnum(Map.Entry<String, String>[] entries) {
        super(entries);
    }

    @Override
    protected E valueOf(String s) throws InvalidValueException {
        // Parsing is left entirely to subclasses. enumValueOf must accept the names that toString
        // writes.
        return enumValueOf(s);
    }

    /**
     * Receives the names that toString writes. What an unknown or null name gives is up to the
     * subclass.
     */
    protected abstract E enumValueOf(String s);

    @Override
    public String toString() {
        // Writes the constant's name. A null value throws NullPointerException here.
        return getValue().name();
    }

    @Override
    protected Datatype getDatatype() {
        return null;
    }
}
