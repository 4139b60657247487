/*
 * Declares an empty final class that has no members.
 */
package org.teleal.cling.support.playqueue.callback;

public final class PlayQueueHolder {

}
