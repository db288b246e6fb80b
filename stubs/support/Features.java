// Stand-in for the Play-services client framework: the features the telemetry calls need.
package support;

import feature.Feature;

public final class Features {
    public static final Feature FEATURE = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] FEATURES = {FEATURE};

    private Features() {
    }
}
