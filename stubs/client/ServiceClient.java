// Stand-in for the Play-services client framework: a client that binds its service by the start
// action, turns the binder into the service interface and reports the connection.
package client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import api.Api;

import call.ConnectionCallbacks;
import call.ConnectionFailedListener;

import feature.Feature;

public abstract class ServiceClient implements Api.Client {
    /** The package of Play services, which holds the services of clients that require it. */
    public static final String GMS_PACKAGE = "com.google.android.gms";

    public final Context context;
    public final int serviceId;
    public final ClientSettings clientSettings;
    private final Handler handler;
    private final ConnectionCallbacks connectionCallbacks;
    private final ConnectionFailedListener connectionFailedListener;
    private IInterface service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IInterface iface = createServiceInterface(binder);
            if (iface == null) {
                fail("no binder for " + getStartServiceAction());
                return;
            }
            handler.post(() -> {
                service = iface;
                connectionCallbacks.onConnected();
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            handler.post(() -> service = null);
        }
    };

    public ServiceClient(Context context, Looper looper, int serviceId, ClientSettings clientSettings,
                         ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.handler = new Handler(looper);
        this.serviceId = serviceId;
        this.clientSettings = clientSettings;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    /** The interface over the service's binder; null for a null binder. */
    public abstract IInterface createServiceInterface(IBinder iBinder);

    public abstract String getServiceDescriptor();

    /** The action of the Intent that binds the service. */
    public abstract String getStartServiceAction();

    /** True when the service lives in Play services: the bind Intent then names that package. */
    public boolean isGmsRequired() {
        return false;
    }

    public int getMinApkVersion() {
        return 0;
    }

    public Feature[] getRequiredFeatures() {
        return new Feature[0];
    }

    public Bundle getExtraArgs() {
        return new Bundle();
    }

    /** The connected service interface, or null while not connected. */
    public IInterface getService() {
        return service;
    }

    @Override
    public void connect() {
        Intent intent = new Intent(getStartServiceAction());
        if (isGmsRequired()) {
            intent.setPackage(GMS_PACKAGE);
        }
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            fail("can't bind " + getStartServiceAction());
        }
    }

    @Override
    public void disconnect() {
        service = null;
        context.unbindService(connection);
    }

    /** Unbinds (a failed bind must be undone too) and reports the failure. */
    private void fail(String message) {
        context.unbindService(connection);
        handler.post(() -> connectionFailedListener.onConnectionFailed(new IllegalStateException(message)));
    }
}
