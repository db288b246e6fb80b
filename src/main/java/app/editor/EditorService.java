/*
 * Declares a binder service for reading and setting an editor mode, registering an observer and
 * releasing the service. Its Stub receives incoming transactions, checks the interface token,
 * calls the matching abstract method, and writes a no-exception marker followed by any result into
 * the reply. Observers arrive as binders and are turned into EditorObserver objects through
 * EditorObserver.Stub.asInterface.
 */
package app.editor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EditorService extends IInterface {
    int getEditorMode();

    int registerObserver(EditorObserver editorObserver) throws RemoteException;

    void release();

    void setEditorMode(int i);

    public static abstract class Stub extends Binder implements EditorService {
        public Stub() {
            attachInterface(this, "androidx.wear.watchface.editor.IEditorService");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers with the descriptor string instead of dispatching a
            // method.
            if (code != INTERFACE_TRANSACTION) {
                // Codes 2 to 5 map to getEditorMode, registerObserver, setEditorMode and release;
                // any other code falls through to Binder.onTransact, which decides what to do with
                // it.
                switch (code) {
                    case 2:
                        // enforceInterface rejects a parcel whose token is not this descriptor,
                        // before the method runs.
                        data.enforceInterface("androidx.wear.watchface.editor.IEditorService");
                        int _result = getEditorMode();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    case 3:
                        data.enforceInterface("androidx.wear.watchface.editor.IEditorService");
                        // A null binder in the parcel yields a null observer, since asInterface
                        // returns null for it.
                        int _result2 = registerObserver(EditorObserver.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(_result2);
                        return true;
                    case 4:
                        data.enforceInterface("androidx.wear.watchface.editor.IEditorService");
                        setEditorMode(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("androidx.wear.watchface.editor.IEditorService");
                        release();
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("androidx.wear.watchface.editor.IEditorService");
                return true;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }
    }
}
