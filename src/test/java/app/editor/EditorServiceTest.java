/*
 * Exercises the editor service's binder stub through raw transactions, the way a remote client
 * would reach it. An anonymous stub keeps the editor mode in a field and records each registered
 * observer and each release in one shared list. call() packs the interface token and the
 * arguments, sends a transaction code, and returns the reply positioned past its exception header.
 * The test checks the descriptor reply, the mode round trip, how local and remote observer binders
 * arrive, release, and that an unknown code goes unhandled.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class EditorServiceTest {
    /**
     * Written as the interface token by call(), and expected back as the reply to
     * INTERFACE_TRANSACTION.
     */
    private static final String DESCRIPTOR = "androidx.wear.watchface.editor.IEditorService";

    @Test
    public void stubDispatchesTransactions() throws RemoteException {
        List<Object> calls = new ArrayList<>();
        EditorService.Stub service = new EditorService.Stub() {
            int mode;

            public int getEditorMode() {
                return mode;
            }

            // Returns the list's size after adding, so the first observer gets 1 and the second
            // gets 2, until release adds its own entry.
            public int registerObserver(EditorObserver observer) {
                calls.add(observer);
                return calls.size();
            }

            public void release() {
                calls.add("release");
            }

            public void setEditorMode(int i) {
                mode = i;
            }
        };

        Parcel reply = Parcel.obtain();
        assertTrue(service.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        assertEquals(DESCRIPTOR, reply.readString());

        // Code 4 carries the new mode as an int; code 2 reads it back, so the 3 written here
        // returns as 3.
        call(service, 4, data -> data.writeInt(3));
        assertEquals(3, call(service, 2, data -> { }).readInt());

        // A local observer arrives as itself; any other binder as a proxy over it.
        EditorObserver.Stub local = new EditorObserver.Stub() {
            public IBinder asBinder() {
                return this;
            }
        };
        Binder remote = new Binder();
        assertEquals(1, call(service, 3, data -> data.writeStrongBinder(local)).readInt());
        assertEquals(2, call(service, 3, data -> data.writeStrongBinder(remote)).readInt());
        assertSame(local, calls.get(0));
        // The plain Binder arrives wrapped in a proxy whose asBinder hands back the very binder
        // that was written.
        assertSame(remote, ((EditorObserver.Stub.Proxy) calls.get(1)).asBinder());

        call(service, 5, data -> { });
        assertEquals("release", calls.get(2));
        // Code 9 is not one of the stub's transactions, so transact reports it as unhandled rather
        // than throwing.
        assertFalse(service.transact(9, Parcel.obtain(), Parcel.obtain(), 0));
    }

    /**
     * Asserts that the binder handled the code, then calls readException, which throws if the stub
     * wrote an exception and otherwise leaves the reply at the first result value.
     */
    private static Parcel call(Binder binder, int code, Consumer<Parcel> args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        args.accept(data);
        assertTrue(binder.transact(code, data, reply, 0));
        reply.readException();
        return reply;
    }
}
