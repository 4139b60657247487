/* Stand-in for Cling support (org.teleal.cling.support, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.model.container;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.item.Item;

public class Container extends DIDLObject {
	private Integer childCount;
	private final List<Container> containers = new ArrayList<Container>();
	private final List<Item> items = new ArrayList<Item>();
	private final List<DIDLObject.Class> searchClasses = new ArrayList<DIDLObject.Class>();

	public Container(String id, String parentID, String title, String creator, DIDLObject.Class clazz, Integer childCount) {
		super(id, parentID, title, creator, clazz);
		this.childCount = childCount;
	}

	public Integer getChildCount() {
		return childCount;
	}

	public void setChildCount(Integer childCount) {
		this.childCount = childCount;
	}

	public Container addItem(Item item) {
		items.add(item);
		return this;
	}

	public Container addContainer(Container container) {
		containers.add(container);
		return this;
	}

	public List<Item> getItems() {
		return items;
	}

	public List<Container> getContainers() {
		return containers;
	}

	public List<DIDLObject.Class> getSearchClasses() {
		return searchClasses;
	}
}
