/*
 * Pairs a browse id with either a container or an item; the constructor used sets itemFlag, which
 * isItem reports. Only the item form carries a full path.
 */
package org.app.didl;

import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

public final class BrowseItem
{
  private Item item;
  private Container container;
  private boolean itemFlag;
  private String id;
  private String fullPath;

  public BrowseItem(String id, Container container)
  {
    this.id = id;
    this.container = container;
    this.fullPath = null;
    this.itemFlag = false;
  }

  public BrowseItem(String id, Item item, String fullPath) {
    this.id = id;
    this.item = item;
    this.fullPath = fullPath;
    this.itemFlag = true;
  }

  public final String getId()
  {
    return this.id;
  }

  public final Container getContainer() {
    return this.container;
  }

  public final Item getItem() {
    return this.item;
  }

  public final String getFullPath() {
    // Yields null for a container-built entry even if a path were set, so callers need not check
    // isItem before reading the path.
    return (this.itemFlag) && (this.fullPath != null) ? this.fullPath : null;
  }

  public final boolean isItem() {
    return this.itemFlag;
  }
}
