// Stand-in for the telemetry service of Play services (another app): the binder behind
// IClientTelemetryService; transaction 1 takes one TelemetryData report, which it keeps.
package com.google.android.gms.common.internal.service;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import client.TelemetryData;

import java.util.ArrayList;
import java.util.List;

public final class ClientTelemetryService extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.common.internal.service.IClientTelemetryService";
    public static final int TRANSACTION_LOG = 1;

    /** The reports received, in order (null where a caller sent none). */
    public final List<TelemetryData> received = new ArrayList<>();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TRANSACTION_LOG) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        TelemetryData report = data.readInt() != 0 ? TelemetryData.CREATOR.createFromParcel(data) : null;
        synchronized (received) {
            received.add(report);
        }
        return true;
    }
}
