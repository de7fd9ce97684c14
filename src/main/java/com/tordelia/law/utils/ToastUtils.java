/*
 * Shows the given text as a toast, passing 2000 as the duration argument.
 */
package com.tordelia.law.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 
 * 提示
 *
 */
public class ToastUtils {
	public static void toastUtils(Context context,String info){
		Toast.makeText(context, info, 2000).show();
	}
}
