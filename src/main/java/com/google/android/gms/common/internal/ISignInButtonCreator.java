/*
 * Binder interface offering two ways to build a sign-in button: from size and colour scheme, or
 * from a SignInButtonConfig.
 */
package com.google.android.gms.common.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.b.a;

public interface ISignInButtonCreator extends IInterface {
   a newSignInButton(a context, int buttonSize, int colorScheme) throws RemoteException;

   a newSignInButtonFromConfig(a context, SignInButtonConfig config) throws RemoteException;
}
