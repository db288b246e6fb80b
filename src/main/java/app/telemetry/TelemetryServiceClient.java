/*
 * Service client that binds to the telemetry service and exposes it as a TelemetryProxy.
 * TelemetryClientBuilder creates it with the caller's options. Its overrides supply the
 * descriptor, start action, minimum version, required features and extra arguments to the
 * ServiceClient base. createServiceInterface turns the bound binder into the TelemetryProxy that
 * TelemetryRunner expects from getService.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import call.ConnectionCallbacks;
import call.ConnectionFailedListener;

import client.ClientSettings;
import client.ServiceClient;
import client.TelemetryOptions;

import feature.Feature;

import support.Features;

public final class TelemetryServiceClient extends ServiceClient {
  public final TelemetryOptions options;

  public TelemetryServiceClient(Context context, Looper looper, ClientSettings clientSettings, TelemetryOptions options,
                                ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
    super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
    this.options = options;
  }

  @Override
  public final IInterface createServiceInterface(IBinder iBinder) {
    TelemetryProxy proxy;
    // A null binder gives a null service; a local object already of type TelemetryProxy is reused,
    // and any other binder is wrapped in a new proxy.
    if (iBinder == null) {
      proxy = null;
    } else {
      IInterface iin = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
      proxy = iin instanceof TelemetryProxy ? (TelemetryProxy) iin : new TelemetryProxy(iBinder);
    }
    return proxy;
  }

  @Override
  public final String getServiceDescriptor() {
    return "com.google.android.gms.common.internal.service.IClientTelemetryService";
  }

  @Override
  public final String getStartServiceAction() {
    return "com.google.android.gms.common.telemetry.service.START";
  }

  @Override
  public final boolean isGmsRequired() {
    return true;
  }

  @Override
  public final int getMinApkVersion() {
    return 203400000;
  }

  @Override
  public final Feature[] getRequiredFeatures() {
    return Features.FEATURES;
  }

  @Override
  public final Bundle getExtraArgs() {
    // Requires options to be non-null. The builder's cast accepts null, so a null options object
    // fails here with NullPointerException.
    return this.options.toBundle();
  }
}
