/*
 * Animates a marker bitmap dropping to the point (sx, sy) and then a ring around that point
 * shrinking from radius_current down to radius. A background thread started in the constructor
 * advances the fall and the radius every 50 ms and calls postInvalidate, and onDraw paints the
 * current state from the shared height and radius_current fields.
 */
package com.tordelia.law.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.tordelia.law.R;

/**
 * 气泡下落后画出收缩圆圈的动画视图
 */
public class CircleView extends View implements Runnable {
	private Bitmap bitmap;
	private int sx;
	private int sy;
	private int height;
	private int radius_current;
	private int radius;
	private boolean stop=false;
	private int t=1;
	private int time;

	// sx、sy为气泡落点及圆心坐标
	public CircleView(Context context, int sx, int sy, int radius,
			int radius_current) {
		super(context);
		this.sx = sx;
		this.sy = sy;
		this.radius_current = radius_current;
		this.radius = radius;
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
				R.drawable.icon_location_me1);
		bitmap = bd.getBitmap();
		height = 0;
		// The thread starts as soon as the view is constructed, before it is attached or measured.
		new Thread(this).start();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The bitmap's bottom edge sits at height, centred on sx; the ring appears only once
		// height has been clamped to sy.
		if (height != sy) {
			canvas.drawBitmap(bitmap, sx - (bitmap.getWidth() / 2), (height - bitmap.getHeight()), null);
		} else {
			canvas.drawBitmap(bitmap, sx - (bitmap.getWidth() / 2), (height - bitmap.getHeight()), null);
			Paint paint = new Paint();
			paint.setARGB(255, 153, 204, 51);
			paint.setStyle(Paint.Style.STROKE);// 设置空心
			paint.setStrokeWidth(5);
			canvas.drawCircle(sx, sy, radius_current, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setARGB(26, 153, 204, 51);
			canvas.drawCircle(sx, sy, radius_current, paint);
		}

		if (radius_current==radius) {
			stop=true;
		}
		
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()&&stop==false) {
			try {
				time=10;
				// Fall speed grows each tick: height goes 3, 9, 18, 30 and so on (3 times the
				// running sum of t) until clamped to sy.
				height += 3 * t;
				if (height >sy) {
					height = sy;
				}
				if (height == sy) { //气泡完全落地后，变化范围
					// The cast truncates, so the radius drops by at least 1 each tick after
					// landing; for example 100 - 0.07*20 = 98.6 becomes 98.
					radius_current = (int) (radius_current-0.07*t);
				}
				t++;
				// Clamping to radius ends the loop; if radius_current starts at or below radius,
				// this stops it on the first tick.
				if (radius_current < radius) {
					radius_current = radius;
				}
				if (radius_current == radius) {
					stop = true;
				}
				Thread.sleep(50);//活动气泡停留时间控制
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.postInvalidate();
		}
	}
}
