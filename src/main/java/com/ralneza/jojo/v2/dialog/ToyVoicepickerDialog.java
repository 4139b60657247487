/*
 * Shows a bottom-anchored dialog with one volume slider and passes every seek-bar event on to a
 * single listener set by the caller. setSeekBarProgress stores the starting value and, once the
 * slider has been found, also pushes it to the slider directly. onCreate stretches the root to the
 * screen width and then calls initView, which styles the slider, applies the stored progress and
 * registers the dialog as the slider's listener.
 */
package com.ralneza.jojo.v2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.ralneza.jojo.control.widget.simple.NumberSeekBar;
import com.brinovel.jojotoy.R;

public class ToyVoicepickerDialog extends Dialog implements OnSeekBarChangeListener {

	private Context mContext;
	private LinearLayout 	v2_sleep_timepicker_root;//对话框界面
	private NumberSeekBar 	v2_seekbar_volume;
	/**
	 * Holds the requested progress until the slider exists; initView applies it.
	 */
	private int progress = 0;
	/**
	 * The listener that receives the slider's events; while it is null those events are dropped.
	 */
	private OnSeekBarChangeListener seekBarChangedListener;
	
	public ToyVoicepickerDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
		this.mContext = context;
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_dialog_voice_picker_progress);
		
		v2_sleep_timepicker_root = (LinearLayout)findViewById(R.id.v2_sleep_timepicker_root);
		// Full display width in pixels, so the panel spans the screen instead of wrapping its
		// content.
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		v2_sleep_timepicker_root.setLayoutParams(new LinearLayout.LayoutParams(width
				, ViewGroup.LayoutParams.WRAP_CONTENT));
		initView();
	}
	
	private void initView() {
		v2_seekbar_volume = (NumberSeekBar)findViewById(R.id.v2_seekbar_volume);
		v2_seekbar_volume.setTextSize(15);
        v2_seekbar_volume.setTextColor(Color.BLACK);
        v2_seekbar_volume.setMyPadding(10, 10, 10, 10);
        v2_seekbar_volume.setImagePadding(0, 1);
        v2_seekbar_volume.setTextPadding(0, 0);
        // Applies a progress value that was set before the dialog was created.
        v2_seekbar_volume.setProgress(progress);
        // The dialog listens itself so it can forward each event to seekBarChangedListener.
        v2_seekbar_volume.setOnSeekBarChangeListener(this);
	}
	
	public void setSeekBarProgress(int progress){
		this.progress = progress;
		// Before onCreate the slider is still null, so the value is only stored here.
		if(v2_seekbar_volume != null){
			v2_seekbar_volume.setProgress(progress);
		}
	}
	
	// Swallows every key, including back, so the dialog can't be dismissed by keys
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
	
	public void setSeekBarChangedListener(OnSeekBarChangeListener listener){
		seekBarChangedListener = listener;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Forwards the event unchanged, including whether the change came from the user.
		if(seekBarChangedListener != null){
			seekBarChangedListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(seekBarChangedListener != null){
			seekBarChangedListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(seekBarChangedListener != null){
			seekBarChangedListener.onStopTrackingTouch(seekBar);
		}
	}
}
