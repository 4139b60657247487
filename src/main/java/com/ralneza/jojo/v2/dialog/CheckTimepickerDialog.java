/*
 * Shows a bottom-anchored, full-width dialog with one wheel for picking a check interval from a
 * fixed list, either "无" or a number of minutes. The wheel index lives in currentIndext, which
 * changes only when a scroll finishes or setCurrentLastTime is called. getSeclectTime turns that
 * index into minutes. setCurrentLastTime may be called before the dialog is first shown, because
 * onCreate applies the stored index to the wheel. The OK button dismisses the dialog and then
 * calls the listener set with setOkListener.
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

public class CheckTimepickerDialog extends Dialog implements android.view.View.OnClickListener{

	private LinearLayout v2_sleep_timepicker_root;
	private Button v2_btn_sleep_ok;
	private TextView v2_tv_lable;
	private View.OnClickListener listener_ok;
	private Context mContext;
	private WheelView wheel_minute;
	/**
	 * Holds the "无" entry until a scroll finishes; setLastTime shows the label for any other value
	 * and hides it for this one.
	 */
	private String lastTime = "无";
	/**
	 * Index into countries; getSeclectTime reads it, so its value at OK time is the selection.
	 */
	private int currentIndext = 0; 
	
	/**
	 * Wheel entries: index 0 is "无", and getSeclectTime parses every other entry with
	 * Integer.valueOf.
	 */
	final String[] countries = new String[]{"无","15","30","45","60","120"};
	public CheckTimepickerDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
		mContext = context;
		
		getWindow().setGravity(Gravity.BOTTOM);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_dialog_timepicker_checktime);
		
		 v2_sleep_timepicker_root = (LinearLayout) findViewById(R.id.v2_sleep_timepicker_root);
	        int width = mContext.getResources().getDisplayMetrics().widthPixels;
	        // Sizes the root to the full screen width so the bottom-anchored dialog spans the
	        // screen.
	        v2_sleep_timepicker_root.setLayoutParams(new LinearLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT));
	        
	   initView();     
	}
	
	private void initView() {
		wheel_minute = (WheelView) findViewById(R.id.minute);
		v2_tv_lable = (TextView)findViewById(R.id.v2_tv_lable);
		wheel_minute.setAdapter(new ArrayWheelAdapter<String>(countries));

        // Set the OnWheelChangedListener
        // wheel_minute
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        };
        wheel_minute.addChangingListener(wheelListener);

        // Set the OnWheelScrollListener
       // wheel_minute
        OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }
            public void onScrollingFinished(WheelView wheel) {
            	// The selection is recorded only when a scroll settles, not on each intermediate
            	// change.
            	setLastTime(countries[wheel_minute.getCurrentItem()]);
            	currentIndext = wheel_minute.getCurrentItem();
            }
        };
        wheel_minute.addScrollingListener(scrolledListener);
        // Runs after setAdapter, so an index stored by setCurrentLastTime before the first show is
        // applied here.
        wheel_minute.setCurrentItem(currentIndext);
       
        v2_btn_sleep_ok = (Button)findViewById(R.id.v2_btn_sleep_ok);
        v2_btn_sleep_ok.setOnClickListener(this);
        
        // Called last, after v2_tv_lable is looked up, so the label's visibility matches lastTime
        // on first display.
        setLastTime(lastTime);
	}
	
	
	private void setLastTime(String time){
		lastTime = time;
		// The label is null until onCreate runs, so a call before the dialog is shown only stores
		// the value.
		if(v2_tv_lable!=null){
			if(!lastTime.equals("无")){
				v2_tv_lable.setVisibility(View.VISIBLE);
			}else{
				v2_tv_lable.setVisibility(View.INVISIBLE);
			}
			
		}
	}
	
	
	/**
	 * Maps the stored index to minutes: index 0 gives 0, and index 2 parses "30" and gives 30.
	 */
	public int getSeclectTime(){
		if(countries[currentIndext].equals("无"))
			return 0;
		else
			return Integer.valueOf(countries[currentIndext]);
	}
	
	/**
	 * Stores the index for getSeclectTime and moves the wheel only when the view already exists; a
	 * call before the first show takes effect in initView.
	 */
	public void setCurrentLastTime(int index){
		currentIndext = index;
	     if(wheel_minute!=null){
	    	 wheel_minute.setCurrentItem(index);
	     }
	}
	
	
	/**
	 * Consumes every key-down, so the back key does not reach the dialog's default cancel handling
	 * and OK is the way out.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return true;
	}
	
	public void setOkListener(View.OnClickListener listener_ok){
		this.listener_ok = listener_ok;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v2_btn_sleep_ok:
			// The dialog is dismissed before the listener runs; the listener can still call
			// getSeclectTime because currentIndext persists after dismiss.
			dismiss();
			if(listener_ok!=null){
				listener_ok.onClick(v);
			}
			break;

		default:
			break;
		}
	}
}
