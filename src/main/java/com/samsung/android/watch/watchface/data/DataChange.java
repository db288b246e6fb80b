package com.samsung.android.watch.watchface.data;

/** The key a notification is about. A source tells one key per call, so the value is that key's. */
public class DataChange {
    public final DataKey key;

    public DataChange(DataKey key) {
        this.key = key;
    }

    public boolean contains(DataKey key) {
        return this.key == key;
    }
}
