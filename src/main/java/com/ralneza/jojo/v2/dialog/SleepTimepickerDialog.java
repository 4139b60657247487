/*
 * Shows a bottom-anchored sleep-timer dialog with one wheel offering "无" and then the minutes 1 to
 * 59. A text line under the wheel describes the choice, and a label is shown only when a minute
 * value is selected. Because entry i is the string of i for every i from 1 up, the stored index
 * doubles as the minute count that getLastTime returns. setCurrentLastTime can run before or after
 * the first show; onCreate applies the stored index and text. OK dismisses and calls the listener,
 * and key presses are swallowed.
 */
package com.ralneza.jojo.v2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralneza.jojo.v2.customwidget.OnWheelChangedListener;
import com.ralneza.jojo.v2.customwidget.OnWheelScrollListener;
import com.ralneza.jojo.v2.customwidget.WheelView;
import com.ralneza.jojo.v2.fragment.adapter.ArrayWheelAdapter;
import com.brinovel.jojotoy.R;

public class SleepTimepickerDialog extends Dialog implements android.view.View.OnClickListener {

    private LinearLayout v2_sleep_timepicker_root;
    private Button v2_btn_sleep_ok;
    private TextView v2_tv_sleep_lasttime, v2_tv_lable;
    private View.OnClickListener listener_ok;
    private Context mContext;
    private WheelView wheel_minute;
    /**
     * Current text value: "无" or a minute number as a string; setLastTime builds the description
     * from it.
     */
    private String lastTime = "无";
    /**
     * Index of the selection, equal to minutes, with 0 meaning "无".
     */
    private int currentIndext = 0;
    private boolean timeScrolled = false;

    public SleepTimepickerDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
        mContext = context;

        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_dialog_timepicker_progress);

        v2_sleep_timepicker_root = (LinearLayout) findViewById(R.id.v2_sleep_timepicker_root);
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        v2_sleep_timepicker_root.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));

        initView();
    }

    private void initView() {
        v2_tv_sleep_lasttime = (TextView) findViewById(R.id.v2_tv_sleep_lasttime);
        wheel_minute = (WheelView) findViewById(R.id.minute);
        v2_tv_lable = (TextView) findViewById(R.id.v2_tv_lable);
        // Builds 60 entries: index 0 is "无", and index i for i from 1 to 59 is String.valueOf(i),
        // so index and minutes match.
        String ss[] = new String[60];
        ss[0] = "无";
        final String[] countries = ss;
        for (int i = 1; i < 60; i++) {
            countries[i] = String.valueOf(i);
        }
        wheel_minute.setAdapter(new ArrayWheelAdapter<String>(countries));

        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        };
        wheel_minute.addChangingListener(wheelListener);

        // Set the OnWheelScrollListener
        // wheel_minute
        OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                // Updates the text and then the index when a scroll ends, using the same array
                // that backs the adapter.
                setLastTime(countries[wheel_minute.getCurrentItem()]);
                currentIndext = wheel_minute.getCurrentItem();
            }
        };
        wheel_minute.addScrollingListener(scrolledListener);
        // Applies an index stored earlier by setCurrentLastTime, after the adapter is set.
        wheel_minute.setCurrentItem(currentIndext);

        v2_btn_sleep_ok = (Button) findViewById(R.id.v2_btn_sleep_ok);
        v2_btn_sleep_ok.setOnClickListener(this);

        // Run last, once both text views exist, so the first display matches the stored lastTime.
        setLastTime(lastTime);
    }


    /**
     * Returns early while the views are null, which happens before onCreate; only the field is
     * kept then.
     */
    private void setLastTime(String time) {
        lastTime = time;
        if (v2_tv_sleep_lasttime != null) {
            if (!lastTime.equals("无")) {
                v2_tv_sleep_lasttime.setVisibility(View.VISIBLE);
                v2_tv_lable.setVisibility(View.VISIBLE);
                // For "20" this shows the text "20" followed by the fixed suffix.
                v2_tv_sleep_lasttime.setText(lastTime + "分钟后自动停止播放");
            } else {
                v2_tv_sleep_lasttime.setVisibility(View.VISIBLE);
                // With "无" the description line stays visible with the fixed prompt text, and only
                // the label is hidden.
                v2_tv_sleep_lasttime.setText("为宝宝设定睡眠时间,到时自动停止播放");
                v2_tv_lable.setVisibility(View.INVISIBLE);
            }

        }
    }


    /**
     * Returns the index, which is the chosen minutes; 0 means none.
     */
    public int getLastTime() {
        return currentIndext;
    }

    public void setCurrentLastTime(int index) {
        currentIndext = index;
        // Rebuilds the same text the wheel would give: 0 maps to "无", and 15 to "15".
        setLastTime(index == 0 ? "无" : String.valueOf(index));
        if (wheel_minute != null) {
            wheel_minute.setCurrentItem(index);
        }
    }


    /**
     * Consumes every key-down, so the back key does not take the default cancel path and OK is the
     * exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return true;
    }

    public void setOkListener(View.OnClickListener listener_ok) {
        this.listener_ok = listener_ok;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v2_btn_sleep_ok:
                // Dismisses first; the listener can still read getLastTime afterward because
                // currentIndext persists.
                dismiss();
                if (listener_ok != null) {
                    listener_ok.onClick(v);
                }
                break;

            default:
                break;
        }
    }
}
