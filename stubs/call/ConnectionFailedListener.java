// Stand-in for the Play-services client framework: told when a client can't reach its service.
package call;

public interface ConnectionFailedListener {
    void onConnectionFailed(Exception e);
}
