/*
 * Static helpers that read system services and display metrics through a given Context or View.
 * They cover connectivity, screen size, and showing or hiding the soft keyboard. None of them
 * keeps state; each call looks up its service again.
 */
package com.tordelia.law.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 网络、屏幕尺寸和软键盘工具
 */
public class CommonUtil {

    /**
     * 是否有网络连接；没有context时无法判断，按有网络处理
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case is reported
        // as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getScreenWidth(Context context) {
        // The values are pixels from the current resources, so width and height swap when the
        // orientation changes.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the view, so a view that isn't attached to a window has
        // none. Flag 0 hides the keyboard without conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 让输入框获得焦点并弹出软键盘，可在非UI线程调用
     */
    public static void restart(final EditText editText) {
        // Posting runs the work on the view's UI thread after pending work, so focus is requested
        // once the field can take it.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // restartInput makes the keyboard pick up the field's current input type before it
                // is shown.
                imm.restartInput(editText);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
