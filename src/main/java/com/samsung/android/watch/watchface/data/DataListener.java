package com.samsung.android.watch.watchface.data;

/** Hears a source: which key changed and its new value. */
public interface DataListener {
    void onDataChanged(DataChange change, DataValue value);
}
