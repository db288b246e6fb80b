// Stand-in for the Play-services client framework: one call to an API's service, with the
// features it needs from the service.
package call;

import feature.Feature;

public final class ApiCall {
    public final RemoteCall call;
    public final Feature[] features;
    public final boolean autoResolve;

    ApiCall(RemoteCall call, Feature[] features, boolean autoResolve) {
        this.call = call;
        this.features = features;
        this.autoResolve = autoResolve;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private RemoteCall call;
        private Feature[] features;
        private boolean autoResolve = true;

        public Builder setFeatures(Feature... features) {
            this.features = features;
            return this;
        }

        /** Whether a failure the user could resolve is offered for resolving (this stand-in offers none). */
        public Builder setAutoResolve(boolean autoResolve) {
            this.autoResolve = autoResolve;
            return this;
        }

        public Builder setCall(RemoteCall call) {
            this.call = call;
            return this;
        }

        public ApiCall build() {
            return new ApiCall(call, features, autoResolve);
        }
    }
}
