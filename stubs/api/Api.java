// Stand-in for the Play-services client framework: an API a client reaches through a service
// (its name, the builder of its client, and the key that names that client).
package api;

import android.content.Context;
import android.os.Looper;

import call.ConnectionCallbacks;
import call.ConnectionFailedListener;

import client.ClientSettings;

public class Api {
    public final String name;
    public final ClientBuilder clientBuilder;
    public final ClientKey clientKey;

    public Api(String name, ClientBuilder clientBuilder, ClientKey clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    /** Names one kind of client. */
    public static class ClientKey {
    }

    /** Builds the client that connects to the API's service. */
    public abstract static class ClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
                                           ConnectionCallbacks connectionCallbacks,
                                           ConnectionFailedListener connectionFailedListener);
    }

    /** A connection to the service: connect() ends in onConnected or onConnectionFailed. */
    public interface Client {
        void connect();

        void disconnect();
    }
}
