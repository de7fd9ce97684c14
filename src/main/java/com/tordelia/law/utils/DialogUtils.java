/*
 * Builds two dialogs in the Dialog_nomal style that span the full display width and sit at the
 * bottom of the window, each cancellable by back press or by touching outside. They differ in the
 * inflated layout and in the window animation, which only the share dialog sets. Callers receive
 * the dialog unshown and must call show themselves.
 */
package com.tordelia.law.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.tordelia.law.R;

/**
 * 用于生成不同的dialog
 */
public class DialogUtils {
	
	/**
	 * 分享用的dialog
	 */
	public  static Dialog shareDialog(Context context){
		Dialog dialog = new Dialog(context, R.style.Dialog_nomal);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_share, null);
		dialog.setContentView(view);
		WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wmManager.getDefaultDisplay();
		// The width is written into the window's attributes after setContentView and applied with
		// setAttributes; display.getWidth gives the whole screen width in pixels.
		LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		// 设置显示位置
		window.setGravity(Gravity.BOTTOM);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	/**
	 * 底部显示的dialog
	 */
	public static Dialog commontDialog(Context context){
		Dialog dialog = new Dialog(context, R.style.Dialog_nomal);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_commont, null);
		dialog.setContentView(view);
		WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wmManager.getDefaultDisplay();
		LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		// 设置显示位置
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
