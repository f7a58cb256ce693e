/*
 * Robolectric tests of MainActivity's vibration requests. Requests run on the activity's handler
 * thread, and a request made while another is pending is dropped. A request made right after
 * onCreate still vibrates. Each check waits for the activity's isVibrate flag and then reads the
 * shadow vibrator's last duration.
 */
package com.example.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Vibrator;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void vibratesOnRequestAndDropsACallWhileOneIsPending() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Vibrator.class));

        // The latch holds the handler thread busy, so that both requests below are made while the
        // first is still pending.
        CountDownLatch hold = new CountDownLatch(1);
        activity.thread.handler.post(() -> awaitQuietly(hold));
        activity.setVibrator();
        // This request arrives while the no-argument one is pending. The assertion expects the 20
        // ms of the first request, so this one must be dropped.
        activity.setVibrator(500);
        hold.countDown();
        waitForGate(activity);
        assertEquals(20, vibrator.getMilliseconds());

        // With nothing pending any more, a new request goes through and sets 120 ms.
        activity.setVibrator(120);
        waitForGate(activity);
        assertEquals(120, vibrator.getMilliseconds());
    }

    @Test
    public void aRequestRightAfterCreateVibrates() throws Exception {
        // Only create() is run, so the request made in onCreate has to work before the activity is
        // started or resumed.
        MainActivity activity = Robolectric.buildActivity(CalledFromOnCreate.class).create().get();
        waitForGate(activity);
        assertEquals(30, shadowOf((Vibrator) activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    /** The game's first request arrives as soon as onCreate has run. */
    public static class CalledFromOnCreate extends MainActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setVibrator(30);
        }
    }

    /**
     * Polls every 5 ms for up to 5 seconds and does not fail on timeout. The assertion that
     * follows fails instead.
     */
    private static void waitForGate(MainActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isVibrate && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    /**
     * The bounded wait means a missed countDown blocks the handler thread for at most 5 seconds.
     * An interrupt just ends the wait.
     */
    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }
}
