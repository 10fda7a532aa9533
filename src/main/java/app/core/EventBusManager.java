package app.core;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * The app's event bus (greenrobot EventBus): subscribers receive events in their public
 * onEventMainThread(T) methods.
 */
public class EventBusManager {
    private static EventBusManager sInstance;
    private final EventBus mBus;

    protected EventBusManager(EventBus bus) {
        mBus = bus;
    }

    public static synchronized EventBusManager getInstance() {
        if (sInstance == null) {
            sInstance = new EventBusManager(EventBus.getDefault());
        }
        return sInstance;
    }

    /** An object without onEvent methods is simply not registered. */
    public void register(Object subscriber) {
        try {
            mBus.register(subscriber);
        } catch (EventBusException e) {
            Logger.log("EventBusManager", e.getMessage());
        }
    }

    public void unregister(Object subscriber) {
        mBus.unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return mBus.isRegistered(subscriber);
    }

    public void post(Object event) {
        mBus.post(event);
    }
}
