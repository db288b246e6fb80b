/*
 * Remote call that sends one stored report through the connected client's proxy, then completes
 * the task.
 */
package app.telemetry;

import call.RemoteCall;

import client.TelemetryData;

import tasks.TaskCompletionSource;

public final class TelemetryRunner implements RemoteCall {
  public final TelemetryData request;

  public TelemetryRunner(TelemetryData telemetryData) {
    this.request = telemetryData;
  }

  /**
   * The task gets a null result only after sendReport returns; if it throws, setResult is never
   * reached.
   */
  @Override
  public final void accept(Object client, Object completionSource) {
    ((TelemetryProxy) ((TelemetryServiceClient) client).getService()).sendReport(this.request);
    ((TaskCompletionSource) completionSource).setResult(null);
  }
}
