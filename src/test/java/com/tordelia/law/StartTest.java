package com.tordelia.law;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S1-S5: the start, the guide, the version check, the main shell and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void s1SplashOpensTheMainScreenAfterOneSecond() {
        AppRun.server();
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(shadowOf(w).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(w).getNextStartedActivity();
        assertEquals(SlidingSlippingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(w.isFinishing());
    }
}
