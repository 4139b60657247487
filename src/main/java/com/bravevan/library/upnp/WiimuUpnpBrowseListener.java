package com.bravevan.library.upnp;

import org.teleal.cling.registry.DefaultRegistryListener;

/**
 * Registry listener the application hands to the library (WiimuUpnpApplication.newWiimuUpnpBrowseListener);
 * subclasses override the device added/removed calls.
 */
public class WiimuUpnpBrowseListener extends DefaultRegistryListener {
}
