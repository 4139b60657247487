package org.app.didl;

import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.container.Container;

/**
 * ContentDirectory of the phone's media server: Browse answers the DIDL-Lite of an object of ContentTree
 * (BrowseMetadata) or of its children (BrowseDirectChildren).
 */
public class ContentDirectoryService {
	public String browse(String objectID, boolean directChildren) throws Exception {
		BrowseItem node = ContentTree.get(objectID);
		DIDLContent didl = new DIDLContent();
		// An unknown id throws instead of answering an empty result.
		if (node == null)
			throw new IllegalArgumentException("No such object: " + objectID);
		// An item is answered by itself, whichever browse flag is given.
		if (node.isItem()) {
			didl.addItem(node.getItem());
		} else if (!directChildren) {
			didl.addContainer(node.getContainer());
		} else {
			// Child containers are listed before child items.
			for (Container c : node.getContainer().getContainers())
				didl.addContainer(c);
			for (org.teleal.cling.support.model.item.Item i : node.getContainer().getItems())
				didl.addItem(i);
		}
		return new DIDLParser().generate(didl, false);
	}
}
