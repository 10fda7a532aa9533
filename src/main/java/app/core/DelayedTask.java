/*
 * Runs a callback once on the main thread after a fixed delay. schedule restarts any pending run,
 * cancel drops it, and exceptions thrown by the callback are swallowed.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

public class DelayedTask {

    final Runnable callback;
    final long delayMillis;
    final Handler handler;
    final Runnable runner = new Runnable() {
        @Override
        public void run() {
            try {
                callback.run();
            } catch (Exception e) {
            }
        }
    };

    public DelayedTask(long delayMillis, Runnable callback) {
        handler = new Handler(Looper.getMainLooper());
        this.delayMillis = delayMillis;
        this.callback = callback;
    }

    public void schedule() {
        // A delay of zero or less makes schedule a no-op, so the callback never runs.
        if (delayMillis > 0) {
            handler.removeCallbacks(runner);
            handler.postDelayed(runner, delayMillis);
        }
    }

    public void cancel() {
        handler.removeCallbacks(runner);
    }

}
