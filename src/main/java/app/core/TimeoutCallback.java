/*
 * A listener that reports a timeout failure unless a load result arrives first. setTimeout
 * prepares a DelayedTask, startTimer arms it, and onLoaded or onFailed cancels it. Calling
 * startTimer before setTimeout does nothing.
 */
package app.core;

public class TimeoutCallback<T> extends AdListener<T> {

    DelayedTask timer;

    public void setTimeout(final T ad, long timeoutMillis, final AdCallback<T> listener, final Logger logger) {
        timer = new DelayedTask(timeoutMillis, new Runnable() {
            @Override
            public void run() {
                logger.debug("onTimeout");
                if (listener != null) {
                    // Reported on the main thread as error code 3 with message "timeout" and no
                    // details.
                    listener.onFailed(ad, 3, "timeout", null);
                }
            }
        });
    }

    @Override
    public void onLoaded(T ad) {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onFailed(T ad, int errorCode, String message, Object details) {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void startTimer() {
        if (timer != null) {
            timer.schedule();
        }
    }
}
