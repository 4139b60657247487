package org.teleal.cling.support.d;

import org.teleal.common.swingfwk.DefaultEvent;

/**
 * Event carrying a <code>String</code> value.
 */
public final class d extends DefaultEvent<String> {

    /**
     * Private constructor: instances can only be created inside this class.
     */
    private d(String value) {
        super(value);
    }

}
