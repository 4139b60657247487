/*
 * Custom view that draws an analog clock face from stored hour, minute and second values. onDraw
 * paints the dial first and then the hands. drawHand changes the stroke width, so this order keeps
 * the dial at 3px. Size comes from the measured width alone, with height taken as equal, so the
 * drawing assumes a square view. The setters only store values, which are used on the next onDraw.
 */
package com.ralneza.jojo.control.widget.alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint({ "ResourceAsColor", "DrawAllocation" })
public class AlarmWidget extends View {

	private int hour = 0;
	private int minute = 0;
	private int second = 0;

	public AlarmWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlarmWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlarmWidget(Context context, int hour, int minute, int second) {
		super(context);
		setHour(hour);
		setMinute(minute);
		setSecond(second);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true); // 设置画笔抗锯齿
		paint.setColor(Color.BLACK); // 设置画笔颜色
		paint.setStyle(Paint.Style.STROKE); // 设置画笔样式
		paint.setStrokeWidth(3.0f); // 设置画笔宽度
		drawDial(canvas, paint);
		drawHand(canvas, paint);
	}

	public void drawHand(Canvas canvas, Paint paint) {
		int width = getMeasuredWidth(); // 获取组件的宽度
		int height = width; // 高度与宽度相同
		// Each angle is measured clockwise from 12 o'clock. Hour 3, minute 30 gives (3+0.5)/12*360
		// = 105°. Minute 30, second 0 gives 180°. Hour 13 gives 390°, which lands where hour 1
		// does.
		float rotate_hour = ((float) hour + (float) minute / 60) / 12 * 360;
		float rotate_minute = ((float) minute + (float) second / 60) / 60 * 360;
		float rotate_second = (float) second / 60 * 360;

		paint.setColor(Color.GRAY); // 设置画笔颜色
		// Integer math: a width of 200 gives a stroke of 10px, shared by the hour and minute
		// hands.
		int jj = getMeasuredWidth() * 3 / 60;
		paint.setStrokeWidth(jj);
		// Each save/restore pair undoes the rotation, so every hand turns from an unrotated
		// canvas.
		canvas.save();
		canvas.rotate(rotate_hour, width / 2, height / 2);// 旋转画布
		Path path1 = new Path();
		// Hands run upward from 2/5 of the height, not from the centre. With width 200 the hour
		// hand goes from y=80 to y=50.
		path1.moveTo(width / 2, height * 2 / 5); // 将路径移动到X、Y轴的某个位置
		path1.lineTo(width / 2, height / 4); // 画到哪里
		canvas.drawPath(path1, paint); // 绘制路径
		canvas.restore(); // 恢复画布

		paint.setColor(Color.GRAY); // 设置画笔颜色
		canvas.save();
		canvas.rotate(rotate_minute, width / 2, height / 2);// 旋转画布
		Path path2 = new Path();
		path2.moveTo(width / 2, height * 2 / 5); // 将路径移动到X、Y轴的某个位置
		path2.lineTo(width / 2, height / 6); // 画到哪里
		canvas.drawPath(path2, paint); // 绘制路径
		canvas.restore();// 恢复画布
		// Eight-digit colours are parsed as alpha first, so alpha 00 makes the second hand fully
		// transparent.
		paint.setColor(Color.parseColor("#00000000")); // 设置画笔颜色

		canvas.save();
		canvas.rotate(rotate_second, width / 2, height / 2);// 旋转画布
		Path path3 = new Path();
		path3.moveTo(width / 2, height * 2 / 5); // 将路径移动到X、Y轴的某个位置
		path3.lineTo(width / 2, height / 9); // 画到哪里
		canvas.drawPath(path3, paint); // 绘制路径
		canvas.restore();// 恢复画布
	}

	public void drawDial(Canvas canvas, Paint paint) {
		int width = getMeasuredWidth();
		int height = width;
		paint.setColor(Color.GRAY);
		// The radius is 2px less than half the width, so most of the 3px stroke stays inside the
		// view.
		canvas.drawCircle(width / 2, height / 2, width / 2 - 2, paint);
		// A small hub at the centre: radius 5 for a width of 200.
		canvas.drawCircle(width / 2, height / 2, width / 40, paint);
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

}
