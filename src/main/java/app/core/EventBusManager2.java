package app.core;

import de.greenrobot.event.EventBus;

/**
 * A second event bus, kept apart from EventBusManager's; release() drops it with its
 * subscribers when the home screen is left.
 */
public class EventBusManager2 extends EventBusManager {
    private static EventBusManager2 sInstance;

    private EventBusManager2() {
        super(new EventBus());
    }

    public static synchronized EventBusManager2 getInstance() {
        if (sInstance == null) {
            sInstance = new EventBusManager2();
        }
        return sInstance;
    }

    public static synchronized void release() {
        sInstance = null;
    }
}
