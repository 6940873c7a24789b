/*
 * Defines the Binder contract through which a client drives a VoIP service across processes:
 * thirty-one calls, each tied to a fixed transaction code from 1 to 31. Proxy runs on the caller's
 * side: it packs the arguments into a pooled Parcel, sends a blocking transact to the remote
 * IBinder and unpacks the reply. Stub runs on the service's side: onTransact reads the same fields
 * in the same order and dispatches to the abstract methods that a concrete subclass implements.
 * asInterface chooses between the two and returns the local Stub itself when the binder lives in
 * the caller's process. Both sides must agree on the DESCRIPTOR token, on each call's code and on
 * the exact field order, or the affected calls read garbage or fail the interface check.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.app.PendingIntent;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.setup.InnerCallBackEntity;

/**
 * VoIP 服务的跨进程（Binder）接口.
 */
public interface IVoIPService extends IInterface {

    /**
     * Service-side base class: a concrete subclass supplies the abstract methods, and onTransact
     * turns each incoming parcel into a call on one of them.
     */
    public static abstract class Stub extends Binder implements IVoIPService {

        public Stub() {
            // Records this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it again; without this, even same-process callers would be wrapped in a Proxy
            // and pay for parceling every argument.
            attachInterface(this, DESCRIPTOR);
        }


        /**
         * Converts a raw binder into a usable interface: null in gives null out, a binder that
         * carries a local Stub gives that Stub back, and any other binder is wrapped in a new
         * Proxy.
         */
        public static IVoIPService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns non-null only when the binder is a local object that
            // attached this descriptor; a binder from another process yields null here and falls
            // through to the Proxy.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a local object attached under the same
            // descriptor that does not implement this interface; such an object is wrapped in a
            // Proxy instead of causing a ClassCastException.
            if (((iInterface != null) && (iInterface instanceof IVoIPService))) {
                return ((IVoIPService) iInterface);
            }
            // A new Proxy is created on every call; nothing is cached, so two calls with the same
            // binder give two distinct Proxy objects over that one binder.
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder that gets handed across processes, so it returns
            // itself.
            return this;
        }

        /**
         * Decodes one incoming call. Each numbered case first checks the interface token, then
         * reads the arguments in the exact order the matching Proxy method wrote them, invokes the
         * abstract method, writes the no-exception header and finally the result, if any.
         * Returning true tells the Binder layer that the code was handled.
         */
        @Override
        public boolean onTransact(int paramInt1, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // paramInt1 is the transaction code and the switch evaluates it once, so cases 21 and
            // 22 can later reuse the variable for argument data without changing which case runs.
            switch (paramInt1) {
                default:
                    // Codes this interface does not define go to Binder.onTransact, which handles
                    // the codes it knows and returns false for the rest.
                    return super.onTransact(paramInt1, data, reply, flags);
                case 1598968902:
                    // 接口查询事务：返回接口描述符
                    reply.writeString("com.yuntongxun.ecsdk.core.service.IVoIPService");
                    return true;
                case 1:
                    // enforceInterface reads the token that Proxy wrote first and throws
                    // SecurityException if it differs from DESCRIPTOR, so a caller speaking
                    // another interface cannot reach these methods.
                    data.enforceInterface(DESCRIPTOR);
                    // Nullable parcelables travel with a leading flag int: 0 means the caller
                    // passed null, and 1 means the PendingIntent's own fields follow. Reading
                    // CREATOR only after a 1 keeps the read position aligned with what Proxy
                    // wrote.
                    if (data.readInt() != 0) {
                        PendingIntent intent = (PendingIntent) PendingIntent.CREATOR
                                .createFromParcel(data);
                        setPendingIntent(intent);
                    } else {
                        setPendingIntent(null);
                    }
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // val is declared here and reused by cases 19, 20, 28 and 30 to hold their int
                    // results.
                    int val = data.readInt();
                    setNetworkType(val);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    // Locals declared in one case, such as paramString, mode, val, video, local
                    // and callback, stay in scope for the cases that follow in this switch block,
                    // which is why later cases assign them without a type. Moving this case below
                    // one that uses paramString would stop the file compiling, and every case must
                    // assign such a variable before reading it.
                    String paramString = data.readString();
                    // Booleans travel as ints: Proxy writes 1 or 0, and any nonzero value reads as
                    // true, so a stray 2 would also mean true.
                    boolean mode = data.readInt() != 0;
                    int failed = initAccount(paramString, mode);
                    // writeNoException must precede the result because Proxy calls readException
                    // before readInt; writing them the other way round would make the client read
                    // the result as the exception header.
                    reply.writeNoException();
                    reply.writeInt(failed);
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout as case 3, a string followed by a 0/1 int, with an int result.
                    paramString = data.readString();
                    mode = data.readInt() != 0;
                    int remotes = connectServer(paramString, mode);
                    reply.writeNoException();
                    reply.writeInt(remotes);
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    mode = data.readInt() != 0;
                    int enabled = setAccountEnabled(paramString, mode);
                    reply.writeNoException();
                    reply.writeInt(enabled);
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    // Two strings, read in the order Proxy.bindAccount writes its first and second
                    // arguments.
                    String bindKey = data.readString();
                    int bind = bindAccount(paramString, bindKey);
                    reply.writeNoException();
                    reply.writeInt(bind);
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    mode = data.readInt() != 0;
                    int isRecord = startRecording(paramString, mode);
                    reply.writeNoException();
                    reply.writeInt(isRecord);
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    // A single int argument goes in and a single int comes back out.
                    int callStatus = data.readInt();
                    int callState = getCallState(callStatus);
                    reply.writeNoException();
                    reply.writeInt(callState);
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    String propertyValue = data.readString();
                    // String results may be null; writeString and readString carry null through,
                    // so Proxy receives null where the implementation returned null.
                    String property = getPropertyValue(paramString, propertyValue);
                    reply.writeNoException();
                    reply.writeString(property);
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    InnerCallBackEntity entity;
                    // The same flag pattern as case 1, here for an InnerCallBackEntity; its
                    // CREATOR must read exactly the fields its writeToParcel writes, or the
                    // remaining fields shift.
                    if (data.readInt() != 0) {
                        entity = InnerCallBackEntity.CREATOR.createFromParcel(data);
                    } else {
                        entity = null;
                    }
                    // paramString is reused to hold the method's string result rather than an
                    // argument.
                    paramString = sendCallbackEntity(entity);
                    reply.writeNoException();
                    reply.writeString(paramString);
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    // The key string comes before the int value, matching Proxy.setConfigInt.
                    int val1 = data.readInt();
                    setConfigInt(paramString, val1);
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    String uInfo = queryUserInfo(paramString);
                    reply.writeNoException();
                    reply.writeString(uInfo);
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    mode = data.readInt() != 0;
                    int isSpeakerOn = setSpeakerOn(mode);
                    reply.writeNoException();
                    reply.writeInt(isSpeakerOn);
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    // Calls without a result still write the no-exception header, because Proxy
                    // always calls readException and would otherwise find an empty reply.
                    removeAccount(paramString);
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    String accInfo = getAccountInfo(paramString);
                    reply.writeNoException();
                    reply.writeString(accInfo);
                    return true;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    String errorMsg = getErrorMessage(paramString);
                    reply.writeNoException();
                    reply.writeString(errorMsg);
                    return true;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    // release takes no arguments, so only the interface token is read before the
                    // call.
                    release();
                    reply.writeNoException();
                    return true;
                case 18:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    cancelCall(paramString);
                    reply.writeNoException();
                    return true;
                case 19:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    val = checkRegistered(paramString);
                    reply.writeNoException();
                    reply.writeInt(val);
                    return true;
                case 20:
                    data.enforceInterface(DESCRIPTOR);
                    mode = data.readInt() != 0;
                    val = setRecordMode(mode);
                    reply.writeNoException();
                    reply.writeInt(val);
                    return true;
                case 21:
                    data.enforceInterface(DESCRIPTOR);
                    // Reading the option into paramInt1 overwrites the transaction code, which is
                    // harmless here because dispatch is already done; the int is read before the
                    // string to match Proxy.queryOption.
                    paramInt1 = data.readInt();
                    paramString = data.readString();
                    String str = queryOption(paramInt1, paramString);
                    reply.writeNoException();
                    reply.writeString(str);
                    return true;
                case 22:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    paramInt1 = data.readInt();
                    // The DTMF character arrives as an int and is narrowed back to char. For
                    // example, '#' is sent as 35 and comes back as '#'; any char survives the trip
                    // because its 16 bits fit inside an int.
                    sendDtmf(paramString, (char) paramInt1);
                    reply.writeNoException();
                    return true;
                case 23:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    String pValue = data.readString();
                    setProperty(paramString, pValue);
                    reply.writeNoException();
                    return true;
                case 24:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    String extra = data.readString();
                    putExtra(paramString, extra);
                    reply.writeNoException();
                    return true;
                case 25:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder object, not as data;
                    // VoIPServiceCallbackStub.asInterface turns it into an object the service can
                    // call back into the client through.
                    IBinder local = data.readStrongBinder();
                    VoIPServiceCallback callback = VoIPServiceCallback
                            .VoIPServiceCallbackStub.asInterface(local);
                    registerCallback(callback);
                    reply.writeNoException();
                    return true;
                case 26:
                    data.enforceInterface(DESCRIPTOR);
                    // Decoded exactly as in case 25 before being passed to unregisterCallback.
                    local = data.readStrongBinder();
                    callback = VoIPServiceCallback.VoIPServiceCallbackStub
                            .asInterface(local);
                    unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                case 27:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    Rect rect;
                    // The Rect is optional and uses the same flag-then-fields layout, with the
                    // call id read before the flag.
                    if (data.readInt() != 0) {
                        rect = Rect.CREATOR.createFromParcel(data);
                    } else {
                        rect = null;
                    }
                    setDisplayRect(paramString, rect);
                    reply.writeNoException();
                    return true;
                case 28:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    val = isSupported(paramString);
                    reply.writeNoException();
                    reply.writeInt(val);
                    return true;
                case 29:
                    data.enforceInterface(DESCRIPTOR);
                    paramString = data.readString();
                    // The first boolean is read before the second, matching the order in which
                    // Proxy.configureCall writes its two flags.
                    boolean video = data.readInt() != 0;
                    mode = data.readInt() != 0;
                    configureCall(paramString, video, mode);
                    reply.writeNoException();
                    return true;
                case 30:
                    data.enforceInterface(DESCRIPTOR);
                    // Audio is read before video; swapping either side's order would silently swap
                    // the two settings.
                    boolean audio = data.readInt() != 0;
                    video = data.readInt() != 0;
                    val = setAudioVideoMode(audio, video);
                    reply.writeNoException();
                    reply.writeInt(val);
                    return true;
                case 31:
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments; the reply carries only the exception header and the version
                    // string.
                    String voipVersion = getVersion();
                    reply.writeNoException();
                    reply.writeString(voipVersion);
                    return true;

            }
        }

        /**
         * Caller-side implementation that holds only the remote binder. Every method follows the
         * same steps: obtain two pooled parcels, write the token and the arguments, transact with
         * its code, read the exception header, then read the result and recycle both parcels.
         */
        private static final class Proxy implements IVoIPService {

            /**
             * The remote service's binder, assigned once in the constructor and used for every
             * transact.
             */
            private IBinder remote;

            Proxy(IBinder paramIBinder) {
                remote = paramIBinder;
            }

            @Override
            public final void setPendingIntent(PendingIntent intent)
                    throws RemoteException {
                // Both parcels come from Parcel's pool; the finally block returns them even when
                // transact or readException throws, so a failed call leaks no pooled parcel.
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    // The token has to be written first because Stub's enforceInterface reads it
                    // before anything else.
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Writes the flag int that Stub's case 1 checks: 1 followed by the intent's
                    // fields, or just 0 for null.
                    if (intent != null) {
                        parcel.writeInt(1);
                        intent.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call: the calling thread blocks until the
                    // service replies. If the service process has died, transact throws a
                    // RemoteException.
                    remote.transact(1, parcel,
                            outParcel, 0);
                    // readException rethrows any exception that the service wrote into the reply;
                    // otherwise it consumes the header that writeNoException wrote, leaving the
                    // reply positioned at the result.
                    outParcel.readException();
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final int initAccount(String paramString, boolean paramBoolean)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(paramString);
                    // true is sent as 1 and false as 0, which Stub decodes with a != 0 test.
                    localParcel1.writeInt(paramBoolean ? 1 : 0);
                    remote.transact(3, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    // The int result can only be read after readException, since the reply starts
                    // with the exception header.
                    int i = localParcel2.readInt();
                    return i;
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public final void setNetworkType(int paramInt)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(paramInt);
                    // Code 2 carries a single int and expects no result, only the exception
                    // header.
                    remote.transact(2, parcel, outParcel, 0);
                    outParcel.readException();
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final int connectServer(String paramString,
                    boolean paramBoolean1) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(paramString);
                    parcel.writeInt(paramBoolean1 ? 1 : 0);
                    // Code 4 sends the same string-then-flag layout as initAccount and returns the
                    // service's int unchanged.
                    remote.transact(4, parcel, outParcel, 0);
                    outParcel.readException();
                    int paramBoolean2 = outParcel.readInt();
                    return paramBoolean2;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final int setAccountEnabled(String paramString,
                    boolean paramBoolean1) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(paramString);
                    parcel.writeInt(paramBoolean1 ? 1 : 0);
                    // Code 5 follows the same string-then-flag layout with an int result.
                    remote.transact(5, parcel, outParcel, 0);
                    outParcel.readException();
                    int i = outParcel.readInt();
                    return i;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final int bindAccount(String paramString1,
                    String paramString2) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(paramString1);
                    parcel.writeString(paramString2);
                    // Code 6: the first string is written before the second, which Stub reads back
                    // in the same order.
                    remote.transact(6, parcel, outParcel, 0);
                    outParcel.readException();
                    int i = outParcel.readInt();
                    return i;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final int startRecording(String pathName,
                    boolean isStart) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel outData = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pathName);
                    data.writeInt(isStart ? 1 : 0);
                    // Code 7: a string and a 0/1 flag go out and an int comes back; the local
                    // variable's name carries no meaning beyond holding that int.
                    remote.transact(7, data, outData, 0);
                    outData.readException();
                    int mediaType = outData.readInt();
                    return mediaType;
                } finally {
                    outData.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getCallState(int paramInt) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(paramInt);
                    remote.transact(8, parcel, outParcel, 0);
                    outParcel.readException();
                    // The parameter is reused to hold the returned int.
                    paramInt = outParcel.readInt();
                    return paramInt;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final String getPropertyValue(String paramString1,
                    String paramString2) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(paramString1);
                    parcel.writeString(paramString2);
                    // Code 9: two strings go out and one string, possibly null, comes back.
                    remote.transact(9, parcel, outParcel, 0);
                    outParcel.readException();
                    paramString1 = outParcel.readString();
                    return paramString1;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final String sendCallbackEntity(
                    InnerCallBackEntity paramConfig) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Mirrors Stub's case 10: a flag of 1 then the entity's fields, or just 0 when
                    // the entity is null.
                    if (paramConfig != null) {
                        parcel.writeInt(1);
                        paramConfig.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    remote.transact(10, parcel, outParcel, 0);
                    outParcel.readException();
                    String str = outParcel.readString();
                    return str;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setConfigInt(String paramString,
                    int paramInt) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(paramString);
                    parcel.writeInt(paramInt);
                    // Code 11: the key string is written before the int value.
                    remote.transact(11, parcel, outParcel, 0);
                    outParcel.readException();
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final String queryUserInfo(String paramString)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(paramString);
                    remote.transact(12, parcel, outParcel, 0);
                    outParcel.readException();
                    // The parameter is overwritten with the string the service returned.
                    paramString = outParcel.readString();
                    return paramString;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final int setSpeakerOn(boolean paramBoolean)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(paramBoolean ? 1 : 0);
                    // Code 13: the single boolean goes out as 1 or 0 and an int comes back.
                    remote.transact(13, parcel, outParcel, 0);
                    outParcel.readException();
                    int i = outParcel.readInt();
                    return i;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void removeAccount(String paramString)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(paramString);
                    // Code 14 expects no result; readException still runs so that service-side
                    // failures reach the caller.
                    remote.transact(14, parcel, outParcel, 0);
                    outParcel.readException();
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final String getAccountInfo(String paramString)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(paramString);
                    // Code 15 sends one string and returns the service's string.
                    remote.transact(15, parcel, outParcel, 0);
                    outParcel.readException();
                    paramString = outParcel.readString();
                    return paramString;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void release() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; release has no arguments and no result.
                    remote.transact(17, parcel, outParcel, 0);
                    outParcel.readException();
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final String getErrorMessage(String paramString) throws RemoteException {

                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(paramString);
                    // Transaction codes belong to each call, not to where the method sits in this
                    // class: getErrorMessage uses 16 even though it appears after release, which
                    // uses 17.
                    remote.transact(16, parcel, outParcel, 0);
                    outParcel.readException();
                    paramString = outParcel.readString();
                    return paramString;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void cancelCall(String paramString)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(paramString);
                    // Code 18 sends the call id and expects no result.
                    remote.transact(18, parcel, outParcel, 0);
                    outParcel.readException();
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final int checkRegistered(String account) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(account);
                    // Code 19 sends the account string and returns an int.
                    remote.transact(19, parcel, outParcel, 0);
                    outParcel.readException();
                    int i = outParcel.readInt();
                    return i;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final int setRecordMode(boolean enabled)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(enabled ? 1 : 0);
                    // Code 20 sends a single 0/1 flag and returns an int.
                    remote.transact(20, parcel, outParcel, 0);
                    outParcel.readException();
                    int i = outParcel.readInt();
                    return i;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final String queryOption(int option, String value)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                        parcel.writeInterfaceToken(DESCRIPTOR);
                        // The int option is written before the string, the order Stub's case 21
                        // reads them in.
                        parcel.writeInt(option);
                        parcel.writeString(value);
                        remote.transact(21, parcel, outParcel, 0);
                        outParcel.readException();
                        // The parameter is reused to hold the returned string.
                        value = outParcel.readString();
                        return value;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void sendDtmf(String callId, char code)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(callId);
                    // The char widens to its int code, for example '5' is sent as 53, and Stub
                    // narrows it back to a char.
                    parcel.writeInt(code);
                    remote.transact(22, parcel, outParcel, 0);
                    outParcel.readException();
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void setProperty(String key, String value)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(key);
                    parcel.writeString(value);
                    // Code 23: key before value, with no result.
                    remote.transact(23, parcel, outParcel, 0);
                    outParcel.readException();
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void putExtra(String key, String value)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(key);
                    parcel.writeString(value);
                    // Code 24 uses the same key-then-value layout as setProperty but a different
                    // code, so the two calls stay distinct on the service side.
                    remote.transact(24, parcel, outParcel, 0);
                    outParcel.readException();
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void registerCallback(VoIPServiceCallback callback)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder rather than the object itself, so the service
                    // can call back into this process; a null callback is written as a null
                    // binder.
                    parcel.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    remote.transact(25, parcel, outParcel, 0);
                    outParcel.readException();
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void unregisterCallback(VoIPServiceCallback callback)
                    throws RemoteException {

                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Code 26 uses the same binder encoding as registerCallback.
                    remote.transact(26, parcel, outParcel, 0);
                    outParcel.readException();
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                // Returns the wrapped remote binder, so passing this Proxy across Binder again
                // forwards the original service binder rather than creating a new one.
                return remote;
            }

            @Override
            public final void setDisplayRect(String paramString,
                    Rect paramRect) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(paramString);
                    if (paramRect != null) {
                        localParcel1.writeInt(1);
                        // Rect.writeToParcel writes the rectangle's four edges, and Stub reads
                        // them back with Rect.CREATOR after checking the flag.
                        paramRect.writeToParcel(localParcel1, 0);
                    } else {
                        localParcel1.writeInt(0);
                    }
                    remote.transact(27, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public final void configureCall(String paramString,
                    boolean paramBoolean1, boolean paramBoolean2)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(paramString);
                    localParcel1.writeInt(paramBoolean1 ? 1 : 0);
                    localParcel1.writeInt(paramBoolean2 ? 1 : 0);
                    // Code 29, even though this method sits before isSupported, which uses 28.
                    remote.transact(29,
                            localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public final int isSupported(String paramString)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(paramString);
                    // Code 28 sends one string and returns an int.
                    remote.transact(28, parcel, outParcel, 0);
                    outParcel.readException();
                    int supported = outParcel.readInt();
                    return supported;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final int setAudioVideoMode(boolean audio, boolean video)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(audio ? 1 : 0);
                    parcel.writeInt(video ? 1 : 0);
                    // Audio is written before video, the order Stub's case 30 reads them in.
                    remote.transact(30, parcel, outParcel, 0);
                    outParcel.readException();
                    int ret = outParcel.readInt();
                    return ret;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final String getVersion() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Code 31 sends only the token and returns the version string.
                    remote.transact(31, parcel, outParcel, 0);
                    outParcel.readException();
                    String str = outParcel.readString();
                    return str;
                } finally {
                    outParcel.recycle();
                    parcel.recycle();
                }
            }

        }

        /**
         * The token written at the start of every transaction and checked by Stub. It does not
         * have to match this class's Java package, but both sides must use the same string, and
         * changing it breaks calls to and from any peer that still uses the old value.
         */
        public static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IVoIPService";

    }

    /**
     * Code 1; null is allowed and arrives on the service side as null.
     */
    public abstract void setPendingIntent(PendingIntent intent) throws RemoteException;

    public abstract void setNetworkType(int type) throws RemoteException;

    /**
     * Code 3: the boolean travels as a 1/0 int and the int result is returned after the exception
     * header.
     */
    public abstract int initAccount(String account, boolean synchronous) throws RemoteException;

    public abstract int connectServer(String server, boolean synchronous) throws RemoteException;

    public abstract int setAccountEnabled(String account, boolean enabled) throws RemoteException;

    public abstract int bindAccount(String version, String mode) throws RemoteException;

    /**
     * Code 7; the parameter names here differ from those in Proxy, but only the order of the
     * string and the flag matters on the wire.
     */
    public abstract int startRecording(String callId, boolean release) throws RemoteException;

    public abstract int getCallState(int callStatus) throws RemoteException;

    public abstract String getPropertyValue(String property, String key) throws RemoteException;

    /**
     * Code 10; the entity travels with a leading null flag and is rebuilt with its CREATOR.
     */
    public abstract String sendCallbackEntity(InnerCallBackEntity config) throws RemoteException;

    public abstract void setConfigInt(String key, int value) throws RemoteException;

    public abstract String queryUserInfo(String account) throws RemoteException;

    public abstract int setSpeakerOn(boolean speakOn) throws RemoteException;

    public abstract void removeAccount(String account) throws RemoteException;

    public abstract String getAccountInfo(String account) throws RemoteException;

    /**
     * Code 17, with no arguments and no result.
     */
    public abstract void release() throws RemoteException;

    public abstract String getErrorMessage(String error) throws RemoteException;

    public abstract void cancelCall(String callId) throws RemoteException;

    public abstract int checkRegistered(String account) throws RemoteException;

    public abstract int setRecordMode(boolean stereo) throws RemoteException;

    public abstract String queryOption(int type, String key) throws RemoteException;

    /**
     * Code 22; the char travels as an int and is narrowed back to a char on the service side.
     */
    public abstract void sendDtmf(String callId, char code) throws RemoteException;

    public abstract void setProperty(String key, String value) throws RemoteException;

    public abstract void putExtra(String key, String value) throws RemoteException;

    /**
     * Code 25; the callback crosses processes as a binder and is rebuilt with
     * VoIPServiceCallbackStub.asInterface.
     */
    public abstract void registerCallback(VoIPServiceCallback callback) throws RemoteException;

    public abstract void unregisterCallback(VoIPServiceCallback callback) throws RemoteException;

    /**
     * Code 27; a null Rect is allowed and is sent as a 0 flag.
     */
    public abstract void setDisplayRect(String callId, Rect paramRect) throws RemoteException;

    /**
     * Code 29; the two flags keep their order on the wire, first enableVideo and then
     * enableRecord.
     */
    public abstract void configureCall(String callId, boolean enableVideo, boolean enableRecord)
            throws RemoteException;

    public abstract int isSupported(String callId) throws RemoteException;

    public abstract int setAudioVideoMode(boolean audio, boolean video) throws RemoteException;

    /**
     * Code 31, with no arguments; the version string comes back from the service.
     */
    public abstract String getVersion() throws RemoteException;

}
