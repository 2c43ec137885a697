/*
 * Service-side base for ISignInButtonCreator: subclasses implement the two factory methods, and
 * dispatchTransaction decodes incoming parcels and calls them. asInterface gives callers either
 * the in-process implementation or a Proxy that forwards over Binder, both under the same
 * descriptor string.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.b.a;
import com.google.android.gms.b.b;

public abstract class ISignInButtonCreator$Stub
extends com.google.android.gms.internal.stable.zzb
implements ISignInButtonCreator
{
    public ISignInButtonCreator$Stub() {
        super("com.google.android.gms.common.internal.ISignInButtonCreator");
    }

    /**
     * Returns null for a null binder; a local ISignInButtonCreator is returned directly, otherwise
     * every call builds a new Proxy.
     */
    public static ISignInButtonCreator asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.ISignInButtonCreator");
        if (iInterface instanceof ISignInButtonCreator) {
            return (ISignInButtonCreator)iInterface;
        }
        return new ISignInButtonCreator$Stub$Proxy(iBinder);
    }

    @Override
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        a result;
        switch (code) {
            // Unknown codes return false without writing a reply.
            default: {
                return false;
            }
            case 1: {
                result = this.newSignInButton(b.a(data.readStrongBinder()), data.readInt(), data.readInt());
                break;
            }
            case 2: {
                // Reads the context binder, then the config through SignInButtonConfig.CREATOR,
                // matching the Proxy's write order; as the last case it leaves the switch without
                // a break.
                result = this.newSignInButtonFromConfig(b.a(data.readStrongBinder()), com.google.android.gms.internal.stable.zzc.zza(data, SignInButtonConfig.CREATOR));
            }
        }
        reply.writeNoException();
        com.google.android.gms.internal.stable.zzc.zza(reply, result);
        return true;
    }
}
