package com.ralneza.jojo.v2.customwidget;

/**
 * Wheel changed listener interface.
 * <p>All the listeners should be notified when the wheel current item is changed.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked each time the wheel current item is changed.
     *
     * @param wheel    the wheel
     * @param oldValue old selected item from 0..itemsCount-1
     * @param newValue the new selected item 0..itemsCount-1
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
