package com.tordelia.law;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.SPUtils;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.StubServer;

/** Test helper: runs the app as a user does, from the launcher, against the stub web service. */
public final class AppRun {
    private AppRun() {
    }

    /** The stub web service (started once per JVM); also clears the app's static login state. */
    public static StubServer server() {
        StubServer s = StubServer.start();
        Login.setLogin(false, "");
        SlidingSlippingActivity.flaginfo = false;
        SlidingSlippingActivity.leftflag = false;
        return s;
    }

    /** Runs the main looper until cond holds (the app's requests answer on worker threads). */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the stub has answered a request for the method, sent after `after` earlier requests. */
    public static void waitForRequest(StubServer s, int after, String method) {
        waitFor(method, () -> {
            synchronized (s.requests) {
                for (int i = after; i < s.requests.size(); i++) {
                    if (s.requests.get(i).contains("/" + method + " ")) return true;
                }
            }
            return false;
        });
        settle();
    }

    /** Lets the answers in flight reach the main looper. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Stores a login as LoginActivity does (and as the next start restores it). */
    public static void loginAs(String userid) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "userid", userid);
        Login.setLogin(true, userid);
    }

    /** Launches from WelcomeActivity (a returning user: the guide was finished before) to the main screen. */
    public static SlidingSlippingActivity start() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "first", 1);
        return startFresh();
    }

    /** Launches from WelcomeActivity to the main screen, whatever the stored state is. */
    public static SlidingSlippingActivity startFresh() {
        StubServer s = StubServer.start();
        int before = s.requests.size();
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(w).getNextStartedActivity();
        SlidingSlippingActivity a = Robolectric.buildActivity(SlidingSlippingActivity.class, next).setup().get();
        waitForRequest(s, before, "GetNewVersion");
        return a;
    }

    /** Starts the activity that `from` started last, as the system would, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", i != null);
        assertTrue("started " + i.getComponent(), expected.getName().equals(i.getComponent().getClassName()));
        ActivityController<T> c = Robolectric.buildActivity(expected, i).setup();
        settle();
        return c.get();
    }

    /** Drags a view by dy as a finger does (down pulls a refresh, up at the end loads more). */
    public static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view the way a tap does. */
    public static void click(View v) {
        assertTrue("view not shown", v != null && v.isShown());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
    /** The texts that the activity shows, in screen order (what the README's start command prints). */
    public static String screen(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.widget.TextView) {
            CharSequence t = ((android.widget.TextView) v).getText();
            if (t.length() > 0) sb.append(t).append(" | ");
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
