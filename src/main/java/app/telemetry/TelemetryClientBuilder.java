/*
 * Creates the telemetry service client for the Api, passing settings and connection callbacks
 * straight through.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import api.Api;

import call.ConnectionCallbacks;
import call.ConnectionFailedListener;

import client.ClientSettings;
import client.TelemetryOptions;

public final class TelemetryClientBuilder extends Api.ClientBuilder {
  @Override
  public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj,
                                      ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
    // The options object must be a TelemetryOptions or null, or the cast throws
    // ClassCastException; TelemetryServiceClient later reads it for its extra arguments.
    return new TelemetryServiceClient(context, looper, clientSettings, (TelemetryOptions) obj, connectionCallbacks,
            connectionFailedListener);
  }
}
