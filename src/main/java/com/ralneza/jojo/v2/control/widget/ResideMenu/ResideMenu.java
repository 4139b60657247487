package com.ralneza.jojo.v2.control.widget.ResideMenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.brinovel.jojotoy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Slide-in menu of ResideMenuItem rows (one toy each) at the left (direction 0) or right (1) of an
 * activity. attachToActivity wraps the activity's views; while a menu is open they are scaled by
 * the scale values and dimmed, and a tap outside the menu closes it. Checking a row closes the menu
 * and reports the row's NetworkItem; the row of setCurrentSelectItem is shown checked and locked
 * with its power-off button.
 */
public class ResideMenu extends FrameLayout {
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	public interface OnItemSelectChanged {
		void itemChanged(NetworkItem item);
	}

	private View content;
	private final View dim;
	/**
	 * These arrays are indexed by DIRECTION_LEFT and DIRECTION_RIGHT. Any other direction value
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private final ScrollView[] panels = new ScrollView[2];
	private final LinearLayout[] rows = new LinearLayout[2];
	@SuppressWarnings("unchecked")
	private final List<ResideMenuItem>[] items = new List[] { new ArrayList<ResideMenuItem>(), new ArrayList<ResideMenuItem>() };
	private final boolean[] swipeDisabled = new boolean[2];
	private float scaleValueX = 0.5f, scaleValueY = 0.5f;
	/**
	 * -1 means no menu is open. Otherwise it holds the open direction.
	 */
	private int openDirection = -1;
	private float downX;
	private OnMenuListener menuListener;
	private OnItemSelectChanged itemChangedListener;
	private NetworkItem currentSelect;

	public ResideMenu(Activity activity) {
		super(activity);
		dim = new View(activity);
		dim.setBackgroundColor(getResources().getColor(R.color.widgets_dim));
		dim.setVisibility(GONE);
		// The dim view covers the content while a menu is open, so this click is the "tap outside"
		// that closes it.
		dim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
		// Each panel is 70% of the screen width: 756px on a 1080px screen.
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7f);
		for (int d = 0; d < 2; d++) {
			rows[d] = new LinearLayout(activity);
			rows[d].setOrientation(LinearLayout.VERTICAL);
			panels[d] = new ScrollView(activity);
			panels[d].setBackgroundColor(getResources().getColor(R.color.widgets_menu_bg));
			panels[d].addView(rows[d]);
			panels[d].setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT,
					d == DIRECTION_LEFT ? Gravity.LEFT : Gravity.RIGHT));
			panels[d].setVisibility(GONE);
		}
	}

	/** Moves the activity's views into this menu and puts the menu at the window's root. */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Call once, after setContentView. A second call would find this menu at index 0 and try
		// to re-add views that already have a parent.
		content = decor.getChildAt(0);
		decor.removeViewAt(0);
		// The add order sets the drawing order: content at the bottom, the dim view over it, and
		// both panels on top.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(panels[DIRECTION_LEFT]);
		addView(panels[DIRECTION_RIGHT]);
		decor.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public void setItemChangedListener(OnItemSelectChanged listener) {
		this.itemChangedListener = listener;
	}

	/** Horizontal scale of the activity's views while a menu is open (1 = unchanged). */
	public void setScaleValueX(float scaleValueX) {
		this.scaleValueX = scaleValueX;
	}

	/** Vertical scale of the activity's views while a menu is open (1 = unchanged). */
	public void setScaleValueY(float scaleValueY) {
		this.scaleValueY = scaleValueY;
	}

	/** Stops a swipe from the screen edge opening the menu of that direction. */
	public void setSwipeDirectionDisable(int direction) {
		swipeDisabled[direction] = true;
	}

	public void openMenu(int direction) {
		// Reopening the open side does nothing. Opening the other side closes first, so only one
		// panel shows and the listener hears closeMenu before openMenu.
		if (openDirection == direction) {
			return;
		}
		closeMenu();
		openDirection = direction;
		if (content != null) {
			// The pivot is the edge away from the menu, so a left menu shrinks the content toward
			// the right and frees the left side for the panel.
			content.setPivotX(direction == DIRECTION_LEFT ? content.getWidth() : 0);
			content.setPivotY(content.getHeight() / 2f);
			content.setScaleX(scaleValueX);
			content.setScaleY(scaleValueY);
		}
		dim.setVisibility(VISIBLE);
		panels[direction].setVisibility(VISIBLE);
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	public void closeMenu() {
		// When nothing is open this returns without notifying the listener.
		if (openDirection < 0) {
			return;
		}
		// The panel is hidden before openDirection is reset, because it is found through that
		// index.
		panels[openDirection].setVisibility(GONE);
		openDirection = -1;
		dim.setVisibility(GONE);
		if (content != null) {
			content.setScaleX(1f);
			content.setScaleY(1f);
		}
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	/** The activity hands every touch here: edge swipes open a menu, the rest goes to the views. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only the down X is kept. Nothing happens during the move; the whole gesture is
			// judged on UP.
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// The edge zone and the minimum travel are both a tenth of the width, 108px on a
			// 1080px screen. A swipe must start inside the zone and travel farther than that.
			float edge = getWidth() / 10f;
			float dx = ev.getX() - downX;
			// Swipes only open a menu; they never close one.
			if (openDirection < 0 && Math.abs(dx) > edge) {
				if (dx > 0 && downX < edge && !swipeDisabled[DIRECTION_LEFT]) {
					openMenu(DIRECTION_LEFT);
				} else if (dx < 0 && downX > getWidth() - edge && !swipeDisabled[DIRECTION_RIGHT]) {
					openMenu(DIRECTION_RIGHT);
				}
			}
			break;
		}
		// Every event still goes on to the children, so an edge swipe also reaches the views
		// beneath.
		return super.dispatchTouchEvent(ev);
	}

	/** The live list of rows of that direction. */
	public List<ResideMenuItem> getMenuItems(int direction) {
		// Changing this list does not add or remove row views. Use addMenuItem or removeMenuItem
		// for that.
		return items[direction];
	}

	public void setMenuItems(List<ResideMenuItem> menuItems, int direction) {
		// The given list is kept, not copied, so the caller's later changes to it alter the menu's
		// list.
		items[direction] = menuItems;
		rows[direction].removeAllViews();
		for (ResideMenuItem item : menuItems) {
			showItem(item, direction);
		}
	}

	public void addMenuItem(ResideMenuItem menuItem, int direction) {
		items[direction].add(menuItem);
		showItem(menuItem, direction);
	}

	public void removeMenuItem(ResideMenuItem menuItem, int direction) {
		items[direction].remove(menuItem);
		// Only the view is taken off. The item keeps the checked listener set by showItem.
		rows[direction].removeView(menuItem);
	}

	/** Marks the row of this toy (same IP or SSID) as the current one. */
	public void setCurrentSelectItem(NetworkItem item) {
		// Checked against every row of both directions.
		currentSelect = item;
		for (List<ResideMenuItem> list : items) {
			for (ResideMenuItem row : list) {
				// The current toy's row is disabled, which is the locked state. Every other row is
				// enabled again.
				row.setItemEnable(!isCurrent(row));
			}
		}
	}

	private boolean isCurrent(ResideMenuItem row) {
		NetworkItem n = row.getCurrentItem();
		// Rows match by IP or by SSID. A null IP or SSID on the row never matches.
		return currentSelect != null && n != null
				&& ((n.getUpnpIP() != null && n.getUpnpIP().equals(currentSelect.getUpnpIP()))
						|| (n.getssid() != null && n.getssid().equals(currentSelect.getssid())));
	}

	private void showItem(final ResideMenuItem menuItem, final int direction) {
		// A view can have only one parent. Without detaching first, addView would throw.
		if (menuItem.getParent() != null) {
			((ViewGroup) menuItem.getParent()).removeView(menuItem);
		}
		rows[direction].addView(menuItem);
		menuItem.setItemEnable(!isCurrent(menuItem));
		menuItem.setItemCheckedChangedListener(new ResideMenuItem.onItemCheckedChangedListener() {
			@Override
			public void onItemCheckedChanged(boolean isCheked, NetworkItem item) {
				// Only rows of the same direction are unchecked. The current toy's row is skipped,
				// so it stays checked.
				for (ResideMenuItem other : items[direction]) {
					if (other != menuItem && !isCurrent(other)) {
						other.setItemCheck(false);
					}
				}
				// The menu closes before the listener hears the new item.
				closeMenu();
				if (itemChangedListener != null) {
					itemChangedListener.itemChanged(item);
				}
			}
		});
	}
}
