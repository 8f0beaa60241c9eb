/*
 * Written as the AIDL tool generates it from:
 *   package cn.lanveno.zvke.aidl;
 *   import cn.lanveno.zvke.aidl.RecordCallback;
 *   interface IZVKControl {
 *     void registerCallback(RecordCallback cb);
 *     void unregisterAllCallback();
 *     void startRecord(String token, String schoolId, String resourceParams, String topicId);
 *     void reStartRecord(String token, String schoolId, String resourceParams, String topicId, int orientation);
 *     void startModule(String token, int moduleCode);
 *   }
 * The service (action cn.lanveno.zvke.aidl.IZVKControlService) lives in the separate app
 * cn.lanveno.zvke, which records micro-lessons; ZVKHelp binds it.
 */
package cn.lanveno.zvke.aidl;

/**
 * Defines the Binder contract a client uses to drive the recording service, and each call becomes
 * one blocking transaction. Callers get an IZVKControl from Stub.asInterface. On the calling side,
 * Proxy writes the interface token and the arguments into a Parcel and transacts with a fixed
 * code. On the serving side, Stub.onTransact checks the token, reads the arguments back in the
 * same order and passes them to the abstract method. Both sides share the transaction codes and
 * the argument order, so these must change together in the caller and in the service.
 */
public interface IZVKControl extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements cn.lanveno.zvke.aidl.IZVKControl {
        /**
         * Interface token that every Proxy call writes first and that enforceInterface checks in
         * onTransact; the string must match on both sides or the call fails with an exception.
         */
        private static final java.lang.String DESCRIPTOR = "cn.lanveno.zvke.aidl.IZVKControl";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object as the local implementation for DESCRIPTOR, which lets
            // queryLocalInterface in asInterface return it directly when caller and stub share a
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an cn.lanveno.zvke.aidl.IZVKControl interface,
         * generating a proxy if needed.
         */
        public static cn.lanveno.zvke.aidl.IZVKControl asInterface(android.os.IBinder obj) {
            // A null binder, for example from a service that is not bound, yields null rather than
            // a proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // Returns the stub itself only when the binder lives in this process; a binder from
            // another process returns null here and the code falls through to a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof cn.lanveno.zvke.aidl.IZVKControl))) {
                return ((cn.lanveno.zvke.aidl.IZVKControl) iin);
            }
            return new cn.lanveno.zvke.aidl.IZVKControl.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Each case mirrors one Proxy method and must read the arguments in exactly the order
            // and types that method wrote them.
            switch (code) {
                // Lets a client ask which interface this binder implements; this code does no
                // token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // Throws if the caller did not write DESCRIPTOR first, so a parcel built for
                    // another interface is never read as arguments.
                    data.enforceInterface(DESCRIPTOR);
                    cn.lanveno.zvke.aidl.RecordCallback _arg0;
                    // A null binder becomes a null callback; a binder from another process becomes
                    // a RecordCallback proxy that the service can call later.
                    _arg0 = cn.lanveno.zvke.aidl.RecordCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    // Writes the no-exception header that the caller's readException expects.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterAllCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterAllCallback();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startRecord: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // The four strings arrive in the Proxy's write order: token, schoolId,
                    // resourceParams, topicId. Any of them may be null, because writeString
                    // accepts null.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    this.startRecord(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reStartRecord: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    int _arg4;
                    // orientation is the only field that startRecord lacks, and it is read last,
                    // after the four strings, to match the Proxy's writeInt.
                    _arg4 = data.readInt();
                    this.reStartRecord(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startModule: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.startModule(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which returns false for codes it does
            // not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that turns each method call into a transaction on the remote
         * binder; mRemote is its only state.
         */
        private static class Proxy implements cn.lanveno.zvke.aidl.IZVKControl {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, so passing this proxy back across IPC sends the same
                // service reference.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(cn.lanveno.zvke.aidl.RecordCallback cb) throws android.os.RemoteException {
                // Both parcels come from the system pool and go back in the finally block, even
                // when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Must be written before any argument, because the service's enforceInterface
                    // reads it first.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the service side turns back
                    // into null.
                    _data.writeStrongBinder(((((cb) != null)) ? (cb.asBinder()) : (null)));
                    // Flag 0 makes this a two-way call: the calling thread waits until the
                    // service's onTransact has finished.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows, in this process, an exception that the service wrote into the
                    // reply; a dead service shows up earlier, as a RemoteException from transact.
                    _reply.readException();
                } finally {
                    // Recycled in the reverse order of obtaining; after this, neither parcel may
                    // be touched.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterAllCallback() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unregisterAllCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startRecord(java.lang.String token, java.lang.String schoolId, java.lang.String resourceParams, java.lang.String topicId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This write order defines the layout that the TRANSACTION_startRecord case
                    // reads back; reordering only one side would silently swap the values.
                    _data.writeString(token);
                    _data.writeString(schoolId);
                    _data.writeString(resourceParams);
                    _data.writeString(topicId);
                    mRemote.transact(Stub.TRANSACTION_startRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reStartRecord(java.lang.String token, java.lang.String schoolId, java.lang.String resourceParams, java.lang.String topicId, int orientation) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(token);
                    _data.writeString(schoolId);
                    _data.writeString(resourceParams);
                    _data.writeString(topicId);
                    // Written after the same four strings as startRecord, so the reStartRecord
                    // layout begins exactly like the startRecord layout.
                    _data.writeInt(orientation);
                    mRemote.transact(Stub.TRANSACTION_reStartRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startModule(java.lang.String token, int moduleCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(token);
                    // token comes first and moduleCode second, which is the order the
                    // TRANSACTION_startModule case reads them.
                    _data.writeInt(moduleCode);
                    mRemote.transact(Stub.TRANSACTION_startModule, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow the method order, so registerCallback
         * is FIRST_CALL_TRANSACTION + 0 and startModule is + 4; inserting a method shifts every
         * later code on both sides.
         */
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterAllCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startRecord = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_reStartRecord = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_startModule = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    public void registerCallback(cn.lanveno.zvke.aidl.RecordCallback cb) throws android.os.RemoteException;

    public void unregisterAllCallback() throws android.os.RemoteException;

    public void startRecord(java.lang.String token, java.lang.String schoolId, java.lang.String resourceParams, java.lang.String topicId) throws android.os.RemoteException;

    public void reStartRecord(java.lang.String token, java.lang.String schoolId, java.lang.String resourceParams, java.lang.String topicId, int orientation) throws android.os.RemoteException;

    public void startModule(java.lang.String token, int moduleCode) throws android.os.RemoteException;

}
