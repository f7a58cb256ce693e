package com.example.mylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;

import mobi.android.base.ComponentHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The example: plays the host's part (Unity creates MainActivity) and the game's part (its
 * scripts call the activity and the ad SDK), and prints what comes back. Run with the README's
 * example command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        vibration();
        ConfigExample.run(Robolectric.buildActivity(MainActivity.class).setup().get());
        InterstitialExample.run(ComponentHolder.getNoDisplayActivity());
        NativeExample.run(Robolectric.buildActivity(MainActivity.class).setup().get());
        RewardExample.run(ComponentHolder.getNoDisplayActivity());
    }

    /** The game asks the Unity activity to vibrate. */
    private void vibration() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (activity.thread == null || activity.thread.handler == null) {
            Thread.sleep(5);
        }
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        activity.setVibrator();
        boolean dropped = !activity.isVibrate;
        activity.setVibrator(500);
        waitForGate(activity);
        System.out.println("setVibrator() -> device vibrated " + vibrator.getMilliseconds() + " ms"
                + (dropped ? "; setVibrator(500) while it was pending was dropped" : ""));
        activity.setVibrator(120);
        waitForGate(activity);
        System.out.println("setVibrator(120) -> device vibrated " + vibrator.getMilliseconds() + " ms");
    }

    private static void waitForGate(MainActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isVibrate && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }
}
