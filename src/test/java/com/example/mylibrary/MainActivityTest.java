package com.example.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
        while (activity.thread.handler == null) {
            Thread.sleep(5);
        }
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Vibrator.class));

        CountDownLatch hold = new CountDownLatch(1);
        activity.thread.handler.post(() -> awaitQuietly(hold));
        activity.setVibrator();
        activity.setVibrator(500);
        hold.countDown();
        waitForGate(activity);
        assertEquals(20, vibrator.getMilliseconds());

        activity.setVibrator(120);
        waitForGate(activity);
        assertEquals(120, vibrator.getMilliseconds());
    }

    private static void waitForGate(MainActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isVibrate && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }
}
