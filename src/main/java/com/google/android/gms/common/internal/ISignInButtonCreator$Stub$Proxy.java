/*
 * Client-side proxy that turns each ISignInButtonCreator call into a Parcel sent over the wrapped
 * IBinder, then unwraps the binder from the reply. Each method writes the interface token, then
 * its arguments, then transacts with a fixed code. That code and the argument order must match
 * what ISignInButtonCreator$Stub.dispatchTransaction reads back.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.b.a;
import com.google.android.gms.b.b;

public class ISignInButtonCreator$Stub$Proxy extends com.google.android.gms.internal.stable.zza implements ISignInButtonCreator {
   /**
    * Built by Stub.asInterface when the binder has no local implementation; the descriptor must
    * equal the Stub's.
    */
   ISignInButtonCreator$Stub$Proxy(IBinder binder) {
      super(binder, "com.google.android.gms.common.internal.ISignInButtonCreator");
   }

   @Override
   public a newSignInButton(a context, int buttonSize, int colorScheme) throws RemoteException {
      Parcel data = this.obtainAndWriteInterfaceToken();
      com.google.android.gms.internal.stable.zzc.zza(data, context);
      data.writeInt(buttonSize);
      data.writeInt(colorScheme);
      // Code 1 routes to newSignInButton, which reads context, buttonSize and colorScheme in this
      // order.
      Parcel reply = this.transactAndReadException(1, data);
      a result = b.a(reply.readStrongBinder());
      reply.recycle();
      return result;
   }

   @Override
   public a newSignInButtonFromConfig(a context, SignInButtonConfig config) throws RemoteException {
      Parcel data = this.obtainAndWriteInterfaceToken();
      com.google.android.gms.internal.stable.zzc.zza(data, context);
      com.google.android.gms.internal.stable.zzc.zza(data, config);
      // Code 2 routes to newSignInButtonFromConfig on the receiving side.
      Parcel reply = this.transactAndReadException(2, data);
      a result = b.a(reply.readStrongBinder());
      reply.recycle();
      return result;
   }
}
