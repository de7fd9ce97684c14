/*
 * Splash screen that shows the welcome layout for one second, then opens SlidingSlippingActivity
 * and finishes itself so Back does not return here. The launch is a Runnable posted to a Handler
 * created in onCreate, and onDestroy clears it.
 */
package com.tordelia.law;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

public class WelcomeActivity extends Activity {

    RelativeLayout rel;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        rel = (RelativeLayout) findViewById(R.id.welcomRel);

        handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WelcomeActivity.this, SlidingSlippingActivity.class));
                WelcomeActivity.this.finish();
            }
        };
        // The delay is 1000 ms; the Runnable runs on the main thread because the Handler was
        // created there.
        handler.postDelayed(runnable, 1000);

    }

    @Override
    protected void onDestroy() {
        // If the splash is left before the second has passed, the main screen does not open.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
