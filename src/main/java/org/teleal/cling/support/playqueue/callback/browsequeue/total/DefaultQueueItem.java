/*
 * Adds nothing to BrowseQueueInfo and serves as a concrete final subtype.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

public final class DefaultQueueItem extends BrowseQueueInfo {

}
