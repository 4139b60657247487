/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.lastchange;

import java.util.Map;

import org.teleal.cling.model.types.Datatype;

/** An evented value of type Short. */
public class EventedValueShort extends EventedValue<Short> {

    public EventedValueShort(Short value) {
        super(value);
    }

    public EventedValueShort(Map.Entry<String, String>[] attributes) {
        super(attributes);
    }

    @Override
    protected Datatype getDatatype() {
        return new Datatype<Short>() {
            public Short valueOf(String s) {
                return s == null || s.length() == 0 ? null : Short.valueOf(s.trim());
            }

            public String getString(Short value) {
                return value == null ? "" : value.toString();
            }
        };
    }
}
