// Stand-in for the Play-services client framework: the options of a telemetry client, the API
// name its reports are filed under (null for none).
package client;

import android.os.Bundle;

public final class TelemetryOptions {
    public final String api;

    public TelemetryOptions(String api) {
        this.api = api;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (api != null) {
            bundle.putString("api", api);
        }
        return bundle;
    }
}
