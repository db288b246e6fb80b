// Stand-in for the Play-services client framework: a client that sends telemetry reports.
package client;

import tasks.Task;

public interface TelemetryLoggingClient {
    Task<Void> sendTelemetry(TelemetryData telemetryData);
}
