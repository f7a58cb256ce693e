/*
 * Runs vibration requests from a Unity activity on a background looper thread. onCreate starts the
 * thread and blocks until its Handler exists. setVibrator posts an empty message whose what field
 * is the duration in milliseconds. The isVibrate flag lets only one request be queued at a time,
 * and onDestroy quits the looper to end the thread.
 */
package com.example.mylibrary;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import java.util.concurrent.CountDownLatch;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity  {

    /**
     * Cleared by setVibrator when a request is queued and set back by the handler after vibrating;
     * while false, new requests are dropped. It is volatile because the looper thread writes it
     * and callers read it.
     */
    volatile boolean isVibrate = true;
    Vibrator vibrator;
    MyThread thread;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        msg = new Message();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        thread = new MyThread();
        thread.start();
        try {
            // Blocks until the latch opens, so thread.handler is non-null before any setVibrator
            // call.
            thread.ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper makes Looper.loop() return, so run() ends.
        thread.handler.getLooper().quit();
    }

    public void setVibrator() {
        if (thread != null && isVibrate) {
            isVibrate = false;
            // 20 becomes msg.what, giving a 20 ms vibration.
            thread.handler.sendEmptyMessage(20);

        }
    }

    public void setVibrator(int timeInterver) {
        if (thread != null && isVibrate) {
            isVibrate = false;
            // The interval travels as msg.what, so it is capped at int range.
            thread.handler.sendEmptyMessage(timeInterver);
        }
    }

    Message msg;
    public class MyThread extends Thread {

        public Handler handler;
        /**
         * Counted down once the handler is assigned.
         */
        final CountDownLatch ready = new CountDownLatch(1);

        @Override
        public void run() {
            // prepare must come before the Handler is built on this thread; onCreate waits for ready.
            Looper.prepare();
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (vibrator == null) {
                        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    }
                    //如果上一次请求的震动未停止则停止震动，避免多重震动
                    vibrator.cancel();
                    //消息的参数是震动的时间
                    vibrator.vibrate(msg.what);
                    // Reopens the gate for the next setVibrator call.
                    isVibrate = true;
                }
            };
            ready.countDown();
            Looper.loop();

        }
    }

}
