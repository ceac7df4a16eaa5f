/*
 * Binder interface with one remote call, orderWaitUpload, which sends an order id and returns a
 * boolean. The service side extends Stub and implements the method; onTransact unpacks incoming
 * parcels and calls it. Clients call asInterface, which hands back the local object inside the
 * same process and otherwise a proxy that writes the same parcel layout. Both sides must agree on
 * DESCRIPTOR, the transaction code and the order of reads and writes.
 */
package com.callarel.vimi.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUploadService extends IInterface {

    boolean orderWaitUpload(int order_id) throws RemoteException;

    public static abstract class Stub extends Binder implements IUploadService {

        /**
         * A null binder yields null; in the same process the local Stub is returned, so calls skip
         * parcel marshalling.
         */
        public static IUploadService asInterface(IBinder binder) {
            if (binder == null)
                return null;

            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof IUploadService))
                return (IUploadService) iInterface;

            return new UploadServiceProxy(binder);
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case ORDER_WAITUPLOAD_TRANSACTION: {
                    // Checks the token that the proxy wrote with writeInterfaceToken; a mismatch
                    // throws SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    int order_id = data.readInt();
                    boolean result = orderWaitUpload(order_id);
                    reply.writeNoException();
                    // The boolean travels as an int, which the proxy reads as true for any nonzero
                    // value.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * First code available for user calls; proxy and stub both use it.
         */
        private static final int ORDER_WAITUPLOAD_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION;

        private static class UploadServiceProxy implements IUploadService {

            UploadServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean orderWaitUpload(int order_id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(order_id);
                    mRemote.transact(ORDER_WAITUPLOAD_TRANSACTION, data, reply, 0);
                    // Rethrows any exception written by the remote side; it must be read before
                    // the result because the stub writes the exception header first.
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    // Both parcels are returned to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            private IBinder mRemote;

        }
    }

    public static final String DESCRIPTOR = "com.callarel.vimi.service.IUploadService";

}
