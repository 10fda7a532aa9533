/*
 * Keeps the message locker's messages in memory in one process-wide instance, one message per
 * sender key, with add and getAll synchronized on it.
 */
package app.core;

import com.lorratec.lock.bean.NotiMsgBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/** The messages the message locker kept: the newest one per sender key. */
public class NotiMsgStore {
    private static NotiMsgStore sInstance;
    private final LinkedHashMap<String, NotiMsgBean> mMessages = new LinkedHashMap<>();

    public static synchronized NotiMsgStore getInstance() {
        if (sInstance == null) {
            sInstance = new NotiMsgStore();
        }
        return sInstance;
    }

    public synchronized void add(String key, NotiMsgBean bean) {
        // Removing first moves a repeated key to the end of the insertion order, so getAll sees it
        // as newest; put alone would keep the key's old place.
        mMessages.remove(key);
        mMessages.put(key, bean);
    }

    /** Newest first. */
    public synchronized List<NotiMsgBean> getAll() {
        List<NotiMsgBean> list = new ArrayList<>(mMessages.values());
        Collections.reverse(list);
        return list;
    }
}
