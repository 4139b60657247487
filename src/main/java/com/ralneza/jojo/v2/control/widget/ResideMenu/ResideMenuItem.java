/*
 * Shows one network item as a menu row made of a radio button and a power-off button. The label is
 * the item's nickname when that is non-null and non-empty, and the SSID otherwise. When the user
 * checks the radio, the checked listener gets the item. setItemEnable and setItemCheck change the
 * radio from code and keep that listener silent by raising the isAuto flag around the change. The
 * power-off button shows only after setItemEnable(false), and a click on it reports the current
 * item. initViews must run before any label is set, because it is what looks up the radio button.
 */
package com.ralneza.jojo.v2.control.widget.ResideMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.brinovel.jojotoy.R;

public class ResideMenuItem extends LinearLayout {
    private RadioButton radio_toylist_item;
    private ImageButton btn_toylist_item_poweroff;
    private onItemCheckedChangedListener itemCheckedChangedListener;
    private onItemPowerOffClickListener itemPowerOffClickListener;
    /**
     * True only while setItemEnable or setItemCheck runs, so the check callback fired from inside
     * setChecked can skip those changes.
     */
    private boolean isAuto = false;
    private NetworkItem mNetworkItem;

    public ResideMenuItem(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * networkitem must be non-null, since getNickName is called on it at once; for example, a
     * nickname of "" shows the SSID.
     */
    public ResideMenuItem(Context context, int icon, NetworkItem networkitem) {
        super(context);
        // Must come before setText, because radio_toylist_item is assigned inside initViews.
        initViews(context);
        mNetworkItem = networkitem;
        if (networkitem.getNickName() != null && !networkitem.getNickName().equals("")) {
            radio_toylist_item.setText(networkitem.getNickName());
        } else {
            radio_toylist_item.setText(networkitem.getssid());
        }
    }

    public ResideMenuItem(Context context, NetworkItem networkitem) {
        super(context);
        initViews(context);
        mNetworkItem = networkitem;
        if (networkitem.getNickName() != null && !networkitem.getNickName().equals("")) {
            radio_toylist_item.setText(networkitem.getNickName());
        } else {
            radio_toylist_item.setText(networkitem.getssid());
        }
    }

    /**
     * Gives the item last passed to a constructor or to setNetWorkItem, and null after the
     * one-argument constructor until setNetWorkItem is called.
     */
    public NetworkItem getCurrentItem() {
        return mNetworkItem;
    }

    /**
     * Uses the same label rule as the constructors and leaves the checked state and the power-off
     * button as they are.
     */
    public void setNetWorkItem(NetworkItem netWorkItem) {
        mNetworkItem = netWorkItem;
        if (netWorkItem.getNickName() != null && !netWorkItem.getNickName().equals("")) {
            radio_toylist_item.setText(netWorkItem.getNickName());
        } else {
            radio_toylist_item.setText(netWorkItem.getssid());
        }
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views to this row, so the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.v2_residemenu_item, this);
        radio_toylist_item = (RadioButton) findViewById(R.id.radio_toylist_item);
        btn_toylist_item_poweroff = (ImageButton) findViewById(R.id.btn_toylist_item_poweroff);
        btn_toylist_item_poweroff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the click does nothing; the item passed is the one held at
                // click time.
                if (itemPowerOffClickListener != null) {
                    itemPowerOffClickListener.onItemPowerOffClick(mNetworkItem);
                }
            }
        });
        // Starts hidden; only setItemEnable(false) makes it visible.
        btn_toylist_item_poweroff.setVisibility(View.GONE);
        radio_toylist_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Programmatic check changes (isAuto) are not reported to the listener
                if (isChecked && itemCheckedChangedListener != null && !isAuto) {
                    // Only a change to checked is passed on, so isChecked is always true here and
                    // unchecking is never reported.
                    itemCheckedChangedListener.onItemCheckedChanged(isChecked, mNetworkItem);
                }
            }
        });
    }

    /**
     * true leaves the row unchecked, enabled and with power-off hidden; false forces it checked,
     * disables it and shows power-off, and the listener hears neither.
     */
    public void setItemEnable(boolean isenable) {
        isAuto = true;
        if (isenable) {
            radio_toylist_item.setChecked(false);
            radio_toylist_item.setEnabled(true);
            btn_toylist_item_poweroff.setVisibility(View.GONE);
        } else {
            radio_toylist_item.setChecked(true);
            radio_toylist_item.setEnabled(false);
            btn_toylist_item_poweroff.setVisibility(View.VISIBLE);
        }
        // Clearing the flag lets later taps by the user reach the listener again.
        isAuto = false;
    }

    public void setItemCheck(boolean isCheked) {
        // Setting the flag keeps this change of the check from calling the listener.
        isAuto = true;
        radio_toylist_item.setChecked(isCheked);
        isAuto = false;
    }

    public interface onItemCheckedChangedListener {
        public void onItemCheckedChanged(boolean isCheked, NetworkItem item);
    }

    public interface onItemPowerOffClickListener {
        public void onItemPowerOffClick(NetworkItem item);
    }

    /**
     * @return the itemCheckedChangedListener
     */
    public onItemCheckedChangedListener getItemCheckedChangedListener() {
        return itemCheckedChangedListener;
    }

    /**
     * @param itemCheckedChangedListener the itemCheckedChangedListener to set
     */
    public void setItemCheckedChangedListener(
            onItemCheckedChangedListener itemCheckedChangedListener) {
        this.itemCheckedChangedListener = itemCheckedChangedListener;
    }

    /**
     * @return the itemPowerOffClickListener
     */
    public onItemPowerOffClickListener getItemPowerOffClickListener() {
        return itemPowerOffClickListener;
    }

    /**
     * @param itemPowerOffClickListener the itemPowerOffClickListener to set
     */
    public void setItemPowerOffClickListener(
            onItemPowerOffClickListener itemPowerOffClickListener) {
        this.itemPowerOffClickListener = itemPowerOffClickListener;
    }


}
