/*
 * Holds one browsed container or item together with the service it came from. containerFlag
 * records which kind was wrapped, and the typed getters use it to cast or return null. toString
 * turns the node into a display label, with a separate label for a parent entry.
 */
package org.app.didl;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

/**
 * Wraps a browsed container or item with its service; the id from the wrapped object drives
 * equality and the hash.
 */
public final class BrowseNode
{
  private String name;
  private String description;
  private Device device;
  private Boolean parent;
  private Service service;
  private DIDLObject item;
  private String id;
  private Boolean containerFlag;

  private BrowseNode(String name, String description)
  {
    this.parent = Boolean.valueOf(false);
  }

  public BrowseNode(Container item, Service servic, Boolean p)
  {
    this.parent = Boolean.valueOf(false);
    this.service = servic;
    this.item = item;
    this.id = item.getId();
    this.containerFlag = Boolean.valueOf(true);
    // Only the container constructor takes a parent flag; nodes built from an item always keep
    // parent false.
    this.parent = p;
  }

  public BrowseNode(Item item, Service servic)
  {
    this.parent = Boolean.valueOf(false);

    this.service = servic;
    this.item = item;
    this.id = ((Item)item).getId();
    this.containerFlag = Boolean.valueOf(false);
  }

  private boolean isParent()
  {
    return this.parent.booleanValue();
  }

  private Container getContainer() {
    // Returns null for an item node; getItem mirrors this, so exactly one of the two is non-null.
    return this.containerFlag.booleanValue() ? (Container)this.item : null;
  }

  private Item getItem() {
    return this.containerFlag.booleanValue() ? null : (Item)this.item;
  }

  private Service getService() {
    return this.service;
  }

  private Boolean getContainerFlag()
  {
    return this.containerFlag;
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if ((obj == null) || (getClass() != obj.getClass())) {
      return false;
    }
    // Compares ids only, so nodes with equal ids match even if one wraps a container and the other
    // an item, or their services differ.
    return this.id.equals(((BrowseNode)obj).id);
  }

  public final int hashCode() {
    return this.id.hashCode();
  }

  public final String toString() {
    // A parent node shows "Super Level" whatever its title; a container gets a leading space, so a
    // container titled "Music" prints " Music", while an item prints its bare title.
    return this.parent.booleanValue() ? "Super Level" : this.containerFlag.booleanValue() ? " " + this.item.getTitle() : this.item.getTitle();
  }
}
