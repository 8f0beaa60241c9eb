/*
 * Written as the AIDL tool generates it from:
 *   package cn.lanveno.zvke.aidl;
 *   import cn.lanveno.zvke.aidl.WeikeEntity;
 *   interface RecordCallback { void save(in WeikeEntity entity); }
 * The service app cn.lanveno.zvke calls it back when a recorded micro-lesson is saved.
 */
package cn.lanveno.zvke.aidl;

/**
 * Defines the callback that the service invokes on the client. The client subclasses Stub to
 * implement save and hands the object over through IZVKControl.registerCallback, and the service
 * holds a Proxy to it. Proxy.save writes a presence flag before the WeikeEntity. Stub.onTransact
 * reads that flag and rebuilds the entity with WeikeEntity.CREATOR before calling save. When the
 * call comes from another process, save runs on a binder thread of the client, not on its main
 * thread.
 */
public interface RecordCallback extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements cn.lanveno.zvke.aidl.RecordCallback {
        /**
         * Must equal the token the service writes, or enforceInterface rejects each save call.
         */
        private static final java.lang.String DESCRIPTOR = "cn.lanveno.zvke.aidl.RecordCallback";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an cn.lanveno.zvke.aidl.RecordCallback interface,
         * generating a proxy if needed.
         */
        public static cn.lanveno.zvke.aidl.RecordCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof cn.lanveno.zvke.aidl.RecordCallback))) {
                return ((cn.lanveno.zvke.aidl.RecordCallback) iin);
            }
            return new cn.lanveno.zvke.aidl.RecordCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_save: {
                    data.enforceInterface(DESCRIPTOR);
                    cn.lanveno.zvke.aidl.WeikeEntity _arg0;
                    // A leading int of 0 means the service sent null; any other value means an
                    // entity follows in the parcel.
                    if ((0 != data.readInt())) {
                        // Reads the entity fields in the order WeikeEntity.writeToParcel wrote
                        // them, so the two methods must stay in step.
                        _arg0 = cn.lanveno.zvke.aidl.WeikeEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // Runs the client's implementation; if it throws, the exception goes back to
                    // the service's readException rather than staying in the client.
                    this.save(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements cn.lanveno.zvke.aidl.RecordCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void save(cn.lanveno.zvke.aidl.WeikeEntity entity) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1/0 marker lets the stub tell a null entity apart from one whose fields
                    // are empty.
                    if ((entity != null)) {
                        _data.writeInt(1);
                        // Flag 0 writes the entity as a plain argument, not as a return value.
                        entity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Two-way call: the sender waits until the client's save returns.
                    mRemote.transact(Stub.TRANSACTION_save, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Only method, so its code is FIRST_CALL_TRANSACTION + 0 on both sides.
         */
        static final int TRANSACTION_save = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void save(cn.lanveno.zvke.aidl.WeikeEntity entity) throws android.os.RemoteException;
}
