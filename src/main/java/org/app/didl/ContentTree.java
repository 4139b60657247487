/*
 * Static registry that maps object ids to BrowseItem nodes and is seeded with the root container.
 * Browse requests and the file server's per-connection threads both look nodes up here, so get and
 * put synchronize on the class.
 */
package org.app.didl;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.container.Container;

/**
 * The media server's content by object id; the root container has id "0".
 */
public class ContentTree {
	private static final Map<String, BrowseItem> nodes = new HashMap<String, BrowseItem>();
	private static final BrowseItem root = new BrowseItem("0",
			new Container("0", "-1", "Root", "GNaP MediaServer", new DIDLObject.Class("object.container"), 0));

	static {
		// Runs in the static initializer, so ContentTree.get("0") finds the root before any put.
		nodes.put("0", root);
	}

	public static BrowseItem getRoot() {
		return root;
	}

	public static synchronized BrowseItem get(String id) {
		return nodes.get(id);
	}

	public static synchronized void put(String id, BrowseItem node) {
		nodes.put(id, node);
	}
}
