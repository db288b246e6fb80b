/*
 * Client-side stub of the telemetry service binder that sends one report per call.
 */
package app.telemetry;

import android.os.IBinder;
import android.os.Parcel;

import client.TelemetryData;

import support.BaseProxy;
import support.ParcelWriter;

public final class TelemetryProxy extends BaseProxy {
  public TelemetryProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
  }

  public final void sendReport(TelemetryData telemetryData) {
    Parcel parcel = obtainData();
    ParcelWriter.writeParcelable(parcel, telemetryData);
    // Sends the parcel as transaction code 1 through BaseProxy.transact.
    transact(1, parcel);
  }
}
