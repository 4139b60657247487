/*
 * Unchecked error type that the UPnP layer throws for a missing argument or an uninitialized
 * service. Because it is an IllegalArgumentException, callers need not declare it.
 */
package com.bravevan.library.upnp.impl;

public class WiimuUpnpArgumentException extends IllegalArgumentException {
    public WiimuUpnpArgumentException() {
        super();
    }

    public WiimuUpnpArgumentException(String message, Throwable cause) {
        super(message, cause);
    }

    public WiimuUpnpArgumentException(String s) {
        super(s);

    }

    public WiimuUpnpArgumentException(Throwable cause) {
        super(cause);
    }
}
