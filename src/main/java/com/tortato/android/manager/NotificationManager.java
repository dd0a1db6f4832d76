/*
 * A lazily created, process-wide registry that maps notice names to lists of listeners.
 * Registering and unregistering lock the instance. Raising copies the list under the lock and then
 * calls the listeners outside it. A listener may therefore register or unregister during delivery
 * without breaking the running loop; such changes only affect later notices.
 */
package com.tortato.android.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app notices between screens: a notice raised under a name goes to the listeners registered
 * for that name, on the raising thread.
 */
public class NotificationManager {
    private static NotificationManager instance;
    /**
     * A name's list is created on its first registration and is never removed, even once empty. A
     * listener registered twice is called twice, and each unregister drops one of the entries.
     */
    private final Map<String, List<NotificationListener>> listeners = new HashMap<>();

    public interface NotificationListener {
        void onNotification(Context context, String name, Object data, Object extra);
    }

    public static synchronized NotificationManager getInstance() {
        if (instance == null) {
            instance = new NotificationManager();
        }
        return instance;
    }

    public synchronized void registerNotification(String name, NotificationListener listener) {
        List<NotificationListener> list = listeners.get(name);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(name, list);
        }
        list.add(listener);
    }

    public synchronized void unregisterNotification(String name, NotificationListener listener) {
        List<NotificationListener> list = listeners.get(name);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void raiseNotification(Context context, String name, Object data, Object extra) {
        List<NotificationListener> list;
        synchronized (this) {
            list = listeners.containsKey(name) ? new ArrayList<>(listeners.get(name)) : new ArrayList<NotificationListener>();
        }
        // An unknown name gives an empty copy, so raising a notice nobody listens for does
        // nothing.
        for (NotificationListener listener : list) {
            listener.onNotification(context, name, data, extra);
        }
    }
}
