/*
 * Shows a short toast. On the main looper it shows it directly; on any other thread it posts the
 * same call to a main-thread Handler, so background callbacks can report to the user.
 */
package com.tordelia.law.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示，可在任意线程调用，总在主线程显示
 */
public class Toaster {

    public static void showToast(final Context context, final String msg) {
        // Comparing loopers detects the main thread. A toast needs a looper thread, which is why
        // other threads post instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
