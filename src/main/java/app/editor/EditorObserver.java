/*
 * Defines a binder interface with no methods of its own beyond asBinder. Stub is the receiving
 * side, and asInterface turns any IBinder into an EditorObserver, either a local stub or a Proxy
 * around a remote binder.
 */
package app.editor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface EditorObserver extends IInterface {
    public static abstract class Stub extends Binder implements EditorObserver {
        public Stub() {
            // Registers this stub under the descriptor, so asInterface in the same process
            // returns it instead of building a proxy.
            attachInterface(this, "androidx.wear.watchface.editor.IEditorObserver");
        }

        /**
         * Null in gives null out; a local object that is not an EditorObserver, or a binder from
         * another process, ends up wrapped in a new Proxy.
         */
        public static EditorObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("androidx.wear.watchface.editor.IEditorObserver");
            if (iin != null && (iin instanceof EditorObserver)) {
                return (EditorObserver) iin;
            }
            return new Proxy(obj);
        }

        public static class Proxy implements EditorObserver {
            /**
             * The binder every call goes to; asBinder hands it back unchanged.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}
