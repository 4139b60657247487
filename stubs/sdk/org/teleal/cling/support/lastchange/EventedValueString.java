/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.lastchange;

import java.util.Map;

import org.teleal.cling.model.types.Datatype;

/** An evented value of type String. */
public class EventedValueString extends EventedValue<String> {

    public EventedValueString(String value) {
        super(value);
    }

    public EventedValueString(Map.Entry<String, String>[] attributes) {
        super(attributes);
    }

    @Override
    protected Datatype getDatatype() {
        return new Datatype<String>() {
            public String valueOf(String s) {
                return s == null || s.length() == 0 ? null : s;
            }

            public String getString(String value) {
                return value == null ? "" : value.toString();
            }
        };
    }
}
