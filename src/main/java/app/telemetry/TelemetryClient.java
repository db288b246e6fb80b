/*
 * Client entry point for sending telemetry reports to a remote service. The static block builds
 * one Api from a client key and a TelemetryClientBuilder, which later creates the
 * TelemetryServiceClient the call runs on. sendTelemetry wraps each report in a TelemetryRunner
 * and hands it to execute.
 */
package app.telemetry;

import android.content.Context;

import api.Api;
import api.ApiClient;

import call.ApiCall;

import client.TelemetryData;
import client.TelemetryLoggingClient;
import client.TelemetryOptions;

import support.Features;

import tasks.Task;

public final class TelemetryClient extends ApiClient implements TelemetryLoggingClient {
    public static final Api.ClientKey CLIENT_KEY;
    public static final Api.ClientBuilder CLIENT_BUILDER;
    public static final Api TELEMETRY_API;
    public static final int SERVICE_ID = 0;

    static {
        Api.ClientKey key = new Api.ClientKey();
        CLIENT_KEY = key;
        TelemetryClientBuilder builder = new TelemetryClientBuilder();
        CLIENT_BUILDER = builder;
        TELEMETRY_API = new Api("ClientTelemetry.API", builder, key);
    }

    public TelemetryClient(Context context, TelemetryOptions options) {
        super(context, TELEMETRY_API, options, ApiClient.Settings.DEFAULT);
    }

    @Override
    public final Task<Void> sendTelemetry(final TelemetryData telemetryData) {
        ApiCall.Builder builder = ApiCall.builder();
        builder.setFeatures(Features.FEATURE);
        // Each call is built fresh, and the task it returns is completed by TelemetryRunner.accept
        // after the report is sent.
        builder.setAutoResolve(false);
        builder.setCall(new TelemetryRunner(telemetryData));
        return execute(builder.build());
    }
}
