/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.lastchange;

import java.util.Map;

import org.teleal.cling.model.types.Datatype;
import org.teleal.cling.model.types.UnsignedIntegerTwoBytes;
/** An evented value of type UnsignedIntegerTwoBytes. */
public class EventedValueUnsignedIntegerTwoBytes extends EventedValue<UnsignedIntegerTwoBytes> {

    public EventedValueUnsignedIntegerTwoBytes(UnsignedIntegerTwoBytes value) {
        super(value);
    }

    public EventedValueUnsignedIntegerTwoBytes(Map.Entry<String, String>[] attributes) {
        super(attributes);
    }

    @Override
    protected Datatype getDatatype() {
        return new Datatype<UnsignedIntegerTwoBytes>() {
            public UnsignedIntegerTwoBytes valueOf(String s) {
                return s == null || s.length() == 0 ? null : new UnsignedIntegerTwoBytes(s);
            }

            public String getString(UnsignedIntegerTwoBytes value) {
                return value == null ? "" : value.toString();
            }
        };
    }
}
