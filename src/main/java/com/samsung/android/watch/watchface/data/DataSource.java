package com.samsung.android.watch.watchface.data;

import android.content.Context;

import java.io.PrintWriter;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source of face data. Listeners watch keys; each notification tells one key and its value.
 * Updates run while at least one user has started the source (start and stop are counted).
 */
public abstract class DataSource {
    public final Context context;
    private final Map<DataKey, CopyOnWriteArrayList<DataListener>> listeners = new EnumMap<>(DataKey.class);
    private int users;

    protected DataSource(Context context) {
        this.context = context;
    }

    /** Adding the same listener twice for a key keeps one. */
    public void addListener(DataKey key, DataListener listener) {
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
    }

    public void removeListener(DataKey key, DataListener listener) {
        CopyOnWriteArrayList<DataListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** The first user starts the updates. */
    public final void start() {
        if (users++ == 0) {
            onStart();
        }
    }

    /** The last user stops the updates; a stop without a start does nothing. */
    public final void stop() {
        if (users > 0 && --users == 0) {
            onStop();
        }
    }

    public final boolean isStarted() {
        return users > 0;
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    /** The face was shown or hidden, or entered or left ambient. */
    protected void onDisplayChanged(boolean visible, boolean ambient) {
    }

    protected void onLocaleChanged() {
    }

    /** The values, for dump. */
    protected String describe() {
        return "";
    }

    protected final void notifyChange(DataKey key, float value) {
        CopyOnWriteArrayList<DataListener> list = listeners.get(key);
        if (list == null || list.isEmpty()) {
            return;
        }
        DataChange change = new DataChange(key);
        DataValue dataValue = new DataValue(value);
        for (DataListener listener : list) {
            listener.onDataChanged(change, dataValue);
        }
    }

    /** Stops the updates whatever the count and drops every listener. */
    final void release() {
        if (users > 0) {
            users = 0;
            onStop();
        }
        listeners.clear();
    }

    final void dump(PrintWriter writer) {
        int count = 0;
        for (CopyOnWriteArrayList<DataListener> list : listeners.values()) {
            count += list.size();
        }
        writer.println("  " + getClass().getSimpleName() + ": users=" + users + " listeners=" + count + " " + describe());
    }
}
