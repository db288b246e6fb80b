package app.telemetry;

import call.RemoteCall;

import client.TelemetryData;

import tasks.TaskCompletionSource;

public final class TelemetryRunner implements RemoteCall {
  public final TelemetryData request;

  public TelemetryRunner(TelemetryData telemetryData) {
    this.request = telemetryData;
  }

  @Override
  public final void accept(Object obj, Object obj2) {
    TelemetryData telemetryData = this.request;
    int serviceId = TelemetryClient.SERVICE_ID;
    ((TelemetryProxy) ((TelemetryServiceClient) obj).getService()).sendReport(telemetryData);
    ((TaskCompletionSource) obj2).setResult(null);
  }
}
