// Stand-in for the Play-services client framework: the caller's side of an API; each call
// connects a client built by the API's ClientBuilder and runs on it once connected.
package api;

import android.content.Context;
import android.os.Looper;

import call.ApiCall;
import call.ConnectionCallbacks;
import call.ConnectionFailedListener;

import client.ClientSettings;

import tasks.Task;
import tasks.TaskCompletionSource;

public class ApiClient {
    public final Context context;
    public final Api api;
    public final Object options;
    public final Settings settings;

    public ApiClient(Context context, Api api, Object options, Settings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
        this.settings = settings;
    }

    /** Connects a new client, runs the call on it and disconnects; the Task fails if the service can't be reached. */
    public <T> Task<T> execute(final ApiCall call) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        final Api.Client[] client = new Api.Client[1];
        ConnectionCallbacks callbacks = new ConnectionCallbacks() {
            @Override
            public void onConnected() {
                try {
                    call.call.accept(client[0], source);
                } catch (RuntimeException e) {
                    source.setException(e);
                } finally {
                    client[0].disconnect();
                }
            }
        };
        ConnectionFailedListener failedListener = new ConnectionFailedListener() {
            @Override
            public void onConnectionFailed(Exception e) {
                source.setException(e);
            }
        };
        Looper looper = settings.looper != null ? settings.looper : context.getMainLooper();
        client[0] = api.clientBuilder.buildClient(context, looper, new ClientSettings(), options, callbacks, failedListener);
        client[0].connect();
        return source.getTask();
    }

    public static final class Settings {
        /** Callbacks on the context's main looper. */
        public static final Settings DEFAULT = new Settings(null);

        /** The looper connection callbacks and calls run on; null for the main looper. */
        public final Looper looper;

        public Settings(Looper looper) {
            this.looper = looper;
        }
    }
}
