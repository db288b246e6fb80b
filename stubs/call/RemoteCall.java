// Stand-in for the Play-services client framework: the body of a call, run on the connected
// client; it ends the call through the TaskCompletionSource.
package call;

public interface RemoteCall {
    void accept(Object client, Object taskCompletionSource);
}
