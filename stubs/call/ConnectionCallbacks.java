// Stand-in for the Play-services client framework: told when a client has connected to its service.
package call;

public interface ConnectionCallbacks {
    void onConnected();
}
