/*
 * Shows a bottom-anchored hour and minute picker that starts at the device's current time. Two
 * wheels, hours 0 to 23 and minutes 0 to 59 on a cyclic wheel, feed currentHour and currentMinute,
 * which getHour and getMinute return. Change events update these fields only while no scroll is in
 * progress; a finished scroll reads both wheels again, so the final value is always captured. The
 * OK button calls the registered listener but leaves dismissing the dialog to it.
 */
package com.ralneza.jojo.v2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralneza.jojo.v2.customwidget.OnWheelChangedListener;
import com.ralneza.jojo.v2.customwidget.OnWheelScrollListener;
import com.ralneza.jojo.v2.customwidget.WheelView;
import com.ralneza.jojo.v2.fragment.adapter.NumericWheelAdapter;
import com.brinovel.jojotoy.R;

import java.util.Calendar;

public class SimpleTimepickerDialog extends Dialog {

    private LinearLayout v2_timepicker_root;
    private int currentHour, currentMinute;
    private View.OnClickListener okListener;
    private Button v2_btn_ok;
    private Context mContext;
    /**
     * True between the start and end of a scroll; while true, the change listener does not copy
     * wheel positions.
     */
    private boolean timeScrolled = false;

    public SimpleTimepickerDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);

        mContext = context;

        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v2_dialog_simple_time_pick);

        v2_timepicker_root = (LinearLayout) findViewById(R.id.v2_timepicker_root);
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // Stretches the root to the full screen width.
        v2_timepicker_root.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));

        initView();
    }

    private void initView() {
        v2_btn_ok = (Button) findViewById(R.id.v2_btn_ok);
        v2_btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; the caller's listener decides whether to close
                // it and can read getHour and getMinute first.
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });


        // Setting hours
        final WheelView hours = (WheelView) findViewById(R.id.hour);
        // The hour adapter starts at 0, so a wheel index equals the hour it shows.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23);
        hours.setAdapter(hourAdapter);
        hours.setLabel("时");

        // Setting minutes
        final WheelView mins = (WheelView) findViewById(R.id.mins);
        // Minutes are shown two-digit padded, for example 5 as "05", and the index still equals
        // the minute value.
        NumericWheelAdapter minAdapter = new NumericWheelAdapter(0, 59, "%02d");
        mins.setAdapter(minAdapter);
        mins.setLabel("分");
        // Only the minute wheel wraps around; the hour wheel stops at 0 and 23.
        mins.setCyclic(true);

        // Set current time

        Calendar c = Calendar.getInstance();
        int curHours = c.get(Calendar.HOUR_OF_DAY);
        int curMinutes = c.get(Calendar.MINUTE);

        // Starts the wheels at the device's current time. The listeners are attached after these
        // calls, so currentHour and currentMinute are set here directly.
        hours.setCurrentItem(curHours);
        mins.setCurrentItem(curMinutes);
        currentHour = curHours;
        currentMinute = curMinutes;

        // Registered before wheelListener, so on each change the label is set again before the
        // time fields are updated.
        addChangingListener(mins, "分");
        addChangingListener(hours, "时");

        // Set the OnWheelChangedListener
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            // Covers changes outside a scroll; during a scroll the intermediate values are
            // skipped.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!timeScrolled) {
                    currentHour = hours.getCurrentItem();
                    currentMinute = mins.getCurrentItem();

                }
            }
        };
        hours.addChangingListener(wheelListener);
        mins.addChangingListener(wheelListener);

        // Set the OnWheelScrollListener
        OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }

            // Clears the flag and reads both wheels, so after scrolling minutes from 05 to 30 at
            // hour 14, getHour returns 14 and getMinute returns 30.
            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                currentHour = hours.getCurrentItem();
                currentMinute = mins.getCurrentItem();
            }
        };
        hours.addScrollingListener(scrolledListener);
        mins.addScrollingListener(scrolledListener);
    }

    /**
     * Adds changing listener for wheel that updates the wheel label
     *
     * @param wheel the wheel
     * @param label the wheel label
     */
    private void addChangingListener(final WheelView wheel, final String label) {
        // The inner wheel parameter shadows the outer one; the label string is the one passed to
        // addChangingListener.
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wheel.setLabel(label);
            }
        });
    }

    /**
     * @return the currentHour
     */
    public int getHour() {
        // The starting hour until a wheel changes or finishes scrolling.
        return currentHour;
    }

    /**
     * @return the currentMinute
     */
    public int getMinute() {
        // Equals the minute shown, because the adapter range starts at 0.
        return currentMinute;
    }

    public View.OnClickListener getOkListener() {
        return okListener;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }
}
