/*
 * Each name maps to one WorkerThread in a static registry, which get() fills on first use. A
 * WorkerThread holds a HandlerThread and a Handler on its looper. start() creates both together
 * and quit() clears both together, all under the instance lock, so post() never finds one without
 * the other.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * A named background thread with a queue, kept by name. quit() ends the thread; start() or the
 * next post() begins a fresh one.
 */
public class WorkerThread {
    private static final Map<String, WorkerThread> sThreads = new HashMap<>();
    private final String mName;
    private HandlerThread mThread;
    private Handler mHandler;

    private WorkerThread(String name) {
        mName = name;
    }

    public static synchronized WorkerThread get(String name) {
        WorkerThread thread = sThreads.get(name);
        if (thread == null) {
            thread = new WorkerThread(name);
            sThreads.put(name, thread);
        }
        return thread;
    }

    public synchronized void start() {
        if (mThread == null) {
            mThread = new HandlerThread(mName);
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
    }

    public synchronized void post(Runnable task) {
        start();
        mHandler.post(task);
    }

    public synchronized void quit() {
        if (mThread != null) {
            // quitSafely lets tasks that are already due run before the looper stops; a later
            // post() starts a new thread.
            mThread.quitSafely();
            mThread = null;
            mHandler = null;
        }
    }
}
