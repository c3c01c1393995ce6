/*
 * Closes the host activity after five idle minutes while the device is on battery. Each onActivity
 * call cancels the running countdown and starts a fresh task that sleeps, then finishes the
 * activity. onResume registers a battery-status receiver and restarts the countdown, while onPause
 * cancels it and unregisters. The receiver restarts the countdown when the broadcast's integer
 * extra is 0 or missing, and cancels it otherwise.
 */
package com.dorvizo.zxing.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.dorvizo.StringHelper;

/**
 * Finishes an activity after a period of inactivity.
 */
public class InactivityTimer {

    private static final String TAG = "";

    private Activity activity;
    private BroadcastReceiver receiver;
    /**
     * Guards against registering or unregistering twice. A mismatched call only logs a warning.
     */
    private boolean registered;
    private AsyncTask<Object, Object, Object> task;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        this.receiver = new PowerStatusReceiver();

        this.registered = false;
        onActivity();
    }

    private synchronized void cancelTask() {
        if (task != null) {
            // cancel(true) interrupts the sleeping worker, which takes the InterruptedException
            // path and skips finish.
            task.cancel(true);
            task = null;
        }
    }

    @SuppressLint("NewApi")
    public synchronized void onActivity() {
        cancelTask();
        task = new InactivityTask();
        // From Honeycomb on, executeOnExecutor uses the thread pool, so the five-minute sleep does
        // not hold up other AsyncTasks on the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    public synchronized void onPause() {
        cancelTask();
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        } else {
            Log.w(TAG, StringHelper.text(""));
        }
    }

    public synchronized void onResume() {
        if (registered) {
            Log.w(TAG, StringHelper.text(""));
        } else {
            activity.registerReceiver(receiver, new IntentFilter(StringHelper.text("")));
            registered = true;
        }
        onActivity();
    }

    // 外界调用，关闭相关资源
    public void shutdown() {
        // Only the countdown is cancelled. Receiver unregistration is left to onPause.
        cancelTask();
    }

    private class PowerStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringHelper.text("").equals(intent.getAction())) {
                // Example: an extra of 0, or a missing one (default -1), counts as battery and
                // restarts the countdown. A value of 1 or 2 cancels it.
                boolean onBatteryNow = intent.getIntExtra(StringHelper.text(""), -1) <= 0;
                // 1.当手机接上充电器，应该取消关闭手机的任务
                // 2.当手机拔掉充电器且此时应用正处在前台，就应该执行自动关闭的任务
                if (onBatteryNow) {
                    InactivityTimer.this.onActivity();
                } else {
                    InactivityTimer.this.cancelTask();
                }
            }
        }
    }

    private class InactivityTask extends AsyncTask<Object, Object, Object> {
        // 定时关闭应用的任务
        @Override
        protected Object doInBackground(Object... objects) {
            try {
                // 5 * 60 * 1000 gives 300000 ms.
                Thread.sleep(5 * 60 * 1000L); // 5分钟
                Log.i(TAG, StringHelper.text(""));
                activity.finish();
            } catch (InterruptedException e) {
                // continue without killing
            }
            return null;
        }
    }

}
