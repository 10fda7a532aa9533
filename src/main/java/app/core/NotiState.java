package app.core;

import android.os.Handler;
import android.os.Looper;

import com.lorbevik.applock.mgr.PreferenceManager;

/** The message locker's state: on or off, its filter mode, and who to tell of a new message. */
public class NotiState {
    /** 3: keep the messages of every app not filtered out (NotiFilterStore). */
    public static int filterMode = 3;
    private static NotiState sInstance;
    private Runnable mListener;

    public static synchronized NotiState getInstance() {
        if (sInstance == null) {
            sInstance = new NotiState();
        }
        return sInstance;
    }

    public boolean isEnabled() {
        return PreferenceManager.getInstance().isMsgLockEnabled();
    }

    public void setListener(Runnable listener) {
        mListener = listener;
    }

    /** A message was kept: the listener runs on the main thread. */
    public void update() {
        Runnable listener = mListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener);
        }
    }
}
