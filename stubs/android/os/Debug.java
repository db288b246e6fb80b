// Compile-time declaration of the maker's framework member that Watchface.dump calls. The build deletes this
// class after compiling, so Robolectric loads the framework's own android.os.Debug, which lacks the member.
package android.os;

public final class Debug {
    public static native boolean semIsProductDev();
}
