/*
 * Defines a Binder remote interface for live chat room calls, with both of its sides: an abstract
 * stub that a service extends to receive calls, and a proxy that a client uses to send them. A
 * caller gets an ILiveChatRoom through LiveChatRoomStub.asInterface. That returns the local object
 * when the binder lives in the same process and a LiveChatRoomProxy otherwise. Each proxy method
 * writes the interface token, then its arguments in a fixed order, then sends them under a numeric
 * transaction code. onTransact switches on that code, reads the arguments back in the same order,
 * calls the abstract method the service implements and writes back the string result. Both sides
 * must agree on the descriptor string, the code of each method and the order and encoding of every
 * field.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.ECLiveControlOption;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;

/**
 * Every method except the listener pair returns the String produced by the service implementation.
 * Across processes, any call may throw RemoteException when the transaction itself fails.
 */
public abstract interface ILiveChatRoom extends IInterface
{
  /**
   * Carried as transaction 10. isExpression travels as an int, 1 for true and 0 for false.
   */
  public abstract String sendLiveChatData(int livecontype, String playerId, String destPlayerid, String chatId, boolean isExpression, String data)
    throws RemoteException;

  public abstract String onRoomMessage(String paramString)
    throws RemoteException;

  /**
   * Carried as transaction 9. The builder and the notify object are each preceded by a presence
   * flag, so either may be null.
   */
  public abstract String joinChatRoom(String version, ECLiveChatRoomMemberInfoBuilder builder, ECLiveNotifyWrapper notify)
    throws RemoteException;

  public abstract String setRoomNotify(String version, ECLiveNotifyWrapper notify)
    throws RemoteException;

  /**
   * Carried as transaction 7. The two ints are written after the two strings and read back in that
   * same order.
   */
  public abstract String fetchRoomMessages(String version, String chatRoomId, int amount_1, int amount_2)
    throws RemoteException;

  public abstract String queryRoomHistory(String version, String path, int version_code, ECLiveNotifyWrapper notify)
    throws RemoteException;

  public abstract String controlLiveRoom(String version, String path, ECLiveControlOption option, ECLiveNotifyWrapper notify)
    throws RemoteException;

  public abstract String updateRoomNotify(String version, String path, ECLiveNotifyWrapper notify)
    throws RemoteException;

  public abstract String sendRoomMessage(String version, String path, String name)
    throws RemoteException;

  public abstract String sendRoomMediaMessage(String version, String path, String type, String flag, int bitrate, ECLiveNotifyWrapper notify)
    throws RemoteException;

  /**
   * Carried as transaction 11. The listener crosses as its binder, not as a parcelled value, which
   * gives the receiving side a reference it can call through.
   */
  public abstract void registerListener(LiveListener listener)
    throws RemoteException;

  public abstract void unregisterListener(LiveListener listener)
    throws RemoteException;

  /**
   * Base class for the service side. A concrete subclass implements the ILiveChatRoom methods, and
   * Binder delivers each incoming call to onTransact on this object.
   */
  public static abstract class LiveChatRoomStub extends Binder
    implements ILiveChatRoom
  {
    public LiveChatRoomStub()
    {
      // Registers this object under the descriptor so that queryLocalInterface on this binder
      // returns it. asInterface relies on that to skip the proxy for callers in the same process.
      attachInterface(this, "com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
    }

    public static ILiveChatRoom asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      // For a binder created in this process, the lookup finds the object attached in the
      // constructor. For a binder from another process, it yields null.
      IInterface iin = obj.queryLocalInterface("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
      // The instanceof check stops a local object registered under the same descriptor, but of
      // another type, from being cast.
      if ((iin != null) && ((iin instanceof ILiveChatRoom)))
        return (ILiveChatRoom)iin;
      // Any other binder is wrapped in a proxy that marshals each call through transact.
      return new LiveChatRoomProxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Dispatches one incoming call: code selects the method, data holds the arguments the proxy
     * wrote, and reply receives a no-exception marker and then the result. Returning true tells
     * Binder the code was handled.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        // Codes not listed in this switch fall through to Binder's own handling.
        return super.onTransact(code, data, reply, flags);
      // Matches IBinder.INTERFACE_TRANSACTION, the platform's descriptor query. It is answered
      // with the descriptor alone and without an interface token check.
      case 1598968902:
        reply.writeString("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
        return true;
      case 1:
      {
        // Rejects the parcel unless it begins with the same descriptor token the proxy writes.
        // Every case below starts with this same check.
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
        String _result = onRoomMessage(data.readString());
        // The marker must precede the result because the proxy calls readException before
        // readString. Writing them in the other order would make the proxy misread the reply.
        reply.writeNoException();
        reply.writeString(_result);
        return true;
      }
      case 2:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
        // Arguments are read in exactly the order the proxy wrote them. All three are strings, so
        // swapping two reads would pass the wrong values to the method without any error.
        String _arg1 = data.readString();
        String _arg2 = data.readString();
        String _arg3 = data.readString();
        String _result = sendRoomMessage(_arg1, _arg2, _arg3);
        reply.writeNoException();
        reply.writeString(_result);
        return true;
      }
      case 3:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
        String _arg1 = data.readString();
        String _arg2 = data.readString();

        ECLiveControlOption _arg3_1;
        // A nonzero int means the proxy wrote the object right after it; zero means it passed null
        // and nothing else follows for this argument. Example: a null option leaves only 0 in the
        // parcel, so the next readInt is already the notify flag.
        if (0 != data.readInt())
          _arg3_1 = (ECLiveControlOption)ECLiveControlOption.CREATOR.createFromParcel(data);
        else {
          _arg3_1 = null;
        }

        ECLiveNotifyWrapper _arg4;
        if (0 != data.readInt())
          _arg4 = (ECLiveNotifyWrapper)ECLiveNotifyWrapper.CREATOR.createFromParcel(data);
        else {
          _arg4 = null;
        }

        String _result = controlLiveRoom(_arg1, _arg2, _arg3_1, _arg4);
        reply.writeNoException();
        reply.writeString(_result);
        return true;
      }
      case 4:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
        String _arg1 = data.readString();
        String _arg2 = data.readString();
        // This int sits between the second string and the notify flag, where the proxy's
        // queryRoomHistory writes count.
        int _arg2_1 = data.readInt();

        ECLiveNotifyWrapper _arg3_2;
        if (0 != data.readInt())
          _arg3_2 = (ECLiveNotifyWrapper)ECLiveNotifyWrapper.CREATOR.createFromParcel(data);
        else {
          _arg3_2 = null;
        }

        String _result = queryRoomHistory(_arg1, _arg2, _arg2_1, _arg3_2);
        reply.writeNoException();
        reply.writeString(_result);
        return true;
      }
      case 5:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
        String _arg1 = data.readString();
        String _arg2 = data.readString();
        String _arg3 = data.readString();
        String _arg4_1 = data.readString();
        // This int follows the four strings; it is the value the proxy sends as size.
        int _arg5 = data.readInt();

        ECLiveNotifyWrapper _arg6;
        if (0 != data.readInt())
          _arg6 = (ECLiveNotifyWrapper)ECLiveNotifyWrapper.CREATOR.createFromParcel(data);
        else {
          _arg6 = null;
        }

        String _result = sendRoomMediaMessage(_arg1, _arg2, _arg3, _arg4_1, _arg5, _arg6);
        reply.writeNoException();
        reply.writeString(_result);
        return true;
      }
      case 6:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
        String _arg1 = data.readString();
        String _arg2 = data.readString();

        ECLiveNotifyWrapper _arg3_3;
        if (0 != data.readInt())
          _arg3_3 = (ECLiveNotifyWrapper)ECLiveNotifyWrapper.CREATOR.createFromParcel(data);
        else {
          _arg3_3 = null;
        }

        String _result = updateRoomNotify(_arg1, _arg2, _arg3_3);
        reply.writeNoException();
        reply.writeString(_result);
        return true;
      }
      case 7:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
        String _arg1 = data.readString();
        String _arg2 = data.readString();
        int _arg2_1 = data.readInt();
        // Two ints follow the strings, matching the proxy, which writes maxcount and then maxsize.
        int _arg3_4 = data.readInt();
        String _result = fetchRoomMessages(_arg1, _arg2, _arg2_1, _arg3_4);
        reply.writeNoException();
        reply.writeString(_result);
        return true;
      }
      case 8:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
        String _arg1 = data.readString();

        ECLiveNotifyWrapper _arg2_2;
        if (0 != data.readInt())
          _arg2_2 = (ECLiveNotifyWrapper)ECLiveNotifyWrapper.CREATOR.createFromParcel(data);
        else {
          _arg2_2 = null;
        }

        String _result = setRoomNotify(_arg1, _arg2_2);
        reply.writeNoException();
        reply.writeString(_result);
        return true;
      }
      case 9:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
        String _arg1 = data.readString();

        ECLiveChatRoomMemberInfoBuilder _arg2_3;
        // Member info and notify each carry their own flag, read one after the other, so either
        // can be null independently.
        if (0 != data.readInt())
          _arg2_3 = (ECLiveChatRoomMemberInfoBuilder)ECLiveChatRoomMemberInfoBuilder.CREATOR.createFromParcel(data);
        else {
          _arg2_3 = null;
        }

        ECLiveNotifyWrapper _arg3_5;
        if (0 != data.readInt())
          _arg3_5 = (ECLiveNotifyWrapper)ECLiveNotifyWrapper.CREATOR.createFromParcel(data);
        else {
          _arg3_5 = null;
        }

        String _result = joinChatRoom(_arg1, _arg2_3, _arg3_5);
        reply.writeNoException();
        reply.writeString(_result);
        return true;
      }
      case 10:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
        int _arg0 = data.readInt();
        String _arg1 = data.readString();
        String _arg2 = data.readString();
        String _arg3 = data.readString();
        // Any nonzero int becomes true; the proxy writes only 1 or 0.
        boolean _arg4 = 0 != data.readInt();
        String _arg5_1 = data.readString();
        String _result = sendLiveChatData(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5_1);
        reply.writeNoException();
        reply.writeString(_result);
        return true;
      }
      case 11:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
        // The listener arrives as a binder and is turned back into a LiveListener through its own
        // stub.
        LiveListener _arg0_1 = LiveListener.LiveListenerStub.asInterface(data.readStrongBinder());
        registerListener(_arg0_1);
        reply.writeNoException();
        // Register and unregister write no result string, so their proxy methods read only the
        // exception marker.
        return true;
      }
      case 12:
      {
        data.enforceInterface("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
        LiveListener _arg0_2 = LiveListener.LiveListenerStub.asInterface(data.readStrongBinder());
        unregisterListener(_arg0_2);
        reply.writeNoException();
        return true;
      }
      }
    }

    /**
     * Client side used when the service lives in another process. It holds only the remote binder
     * and keeps no other state, so each call is independent of the others.
     */
    private static final class LiveChatRoomProxy
      implements ILiveChatRoom
    {
      private IBinder remote;

      LiveChatRoomProxy(IBinder remote)
      {
        this.remote = remote;
      }

      public final String sendLiveChatData(int livecontype, String playerId, String destPlayerid, String chatId, boolean isExpression, String data)
        throws RemoteException
      {
        // Both parcels come from the platform pool and are returned in the finally block, whether
        // the call completes or throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
          _data.writeInt(livecontype);
          _data.writeString(playerId);
          _data.writeString(destPlayerid);
          _data.writeString(chatId);

          // A boolean is sent as an int because the stub reads an int and tests it against zero.
          _data.writeInt(isExpression ? 1 : 0);

          _data.writeString(data);
          // Flags 0 makes this a two-way call: transact blocks until the service has written its
          // reply.
          this.remote.transact(10, _data, _reply, 0);
          // Rethrows any exception the service side recorded in the reply. Otherwise the result
          // string follows and is read next.
          _reply.readException();
          String _result = _reply.readString();
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final String onRoomMessage(String chatId)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
          _data.writeString(chatId);
          // Code 1 must match the case in onTransact that reads one string and calls
          // onRoomMessage.
          this.remote.transact(1, _data, _reply, 0);
          _reply.readException();
          String _result = _reply.readString();
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final String joinChatRoom(String roomID, ECLiveChatRoomMemberInfoBuilder builder, ECLiveNotifyWrapper notify)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
          _data.writeString(roomID);
          // A presence flag precedes each parcelable so the stub can tell null from a written
          // object. writeToParcel then writes the object's fields directly after the flag.
          if (builder != null)
          {
            _data.writeInt(1);
            builder.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          if (notify != null)
          {
            _data.writeInt(1);
            notify.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 9 must match the case in onTransact that reads a string, a member info flag and
          // object, and a notify flag and object.
          this.remote.transact(9, _data, _reply, 0);
          _reply.readException();
          String _result = _reply.readString();
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final String setRoomNotify(String roomID, ECLiveNotifyWrapper notify)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
          _data.writeString(roomID);
          if (notify != null)
          {
            _data.writeInt(1);
            notify.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 8 maps to setRoomNotify in onTransact, which reads one string and then the notify
          // flag.
          this.remote.transact(8, _data, _reply, 0);
          _reply.readException();
          String _result = _reply.readString();
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * The parameter names here differ from the interface's, but the stub depends only on each
       * value's position in the parcel.
       */
      public final String fetchRoomMessages(String roomID, String userid, int maxcount, int maxsize)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
          _data.writeString(roomID);
          _data.writeString(userid);
          _data.writeInt(maxcount);
          _data.writeInt(maxsize);
          this.remote.transact(7, _data, _reply, 0);
          _reply.readException();
          String _result = _reply.readString();
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final String queryRoomHistory(String roomID, String paginationParams, int count, ECLiveNotifyWrapper notify)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
          _data.writeString(roomID);
          _data.writeString(paginationParams);
          _data.writeInt(count);
          if (notify != null)
          {
            _data.writeInt(1);
            notify.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 4 maps to queryRoomHistory in onTransact, which reads two strings, an int and
          // then the notify flag.
          this.remote.transact(4, _data, _reply, 0);
          _reply.readException();
          String _result = _reply.readString();
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final String controlLiveRoom(String roomID, String targetPlayerID, ECLiveControlOption option, ECLiveNotifyWrapper notify)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
          _data.writeString(roomID);
          _data.writeString(targetPlayerID);
          if (option != null)
          {
            _data.writeInt(1);
            option.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          if (notify != null)
          {
            _data.writeInt(1);
            notify.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 3 maps to controlLiveRoom. The option flag is written before the notify flag, and
          // the stub reads them in that order.
          this.remote.transact(3, _data, _reply, 0);
          _reply.readException();
          String _result = _reply.readString();
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final String updateRoomNotify(String roomID, String userid, ECLiveNotifyWrapper notify)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
          _data.writeString(roomID);
          _data.writeString(userid);
          if (notify != null)
          {
            _data.writeInt(1);
            notify.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 6 maps to updateRoomNotify, which reads two strings and then the notify flag.
          this.remote.transact(6, _data, _reply, 0);
          _reply.readException();
          String _result = _reply.readString();
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final String sendRoomMessage(String livecontype, String path, String name)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
          _data.writeString(livecontype);
          _data.writeString(path);
          _data.writeString(name);
          // Code 2 carries three strings and no parcelables, so there are no presence flags in
          // this transaction.
          this.remote.transact(2, _data, _reply, 0);
          _reply.readException();
          String _result = _reply.readString();
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final String sendRoomMediaMessage(String livecontype, String path, String type, String extensionType, int size, ECLiveNotifyWrapper notify)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
          _data.writeString(livecontype);
          _data.writeString(path);
          _data.writeString(type);
          _data.writeString(extensionType);
          _data.writeInt(size);
          if (notify != null)
          {
            _data.writeInt(1);
            notify.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 5 maps to sendRoomMediaMessage. Four strings, the size int and then the notify
          // flag must stay in this order.
          this.remote.transact(5, _data, _reply, 0);
          _reply.readException();
          String _result = _reply.readString();
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final void registerListener(LiveListener l)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
          // A null listener is sent as a null binder. Otherwise the listener's own binder crosses,
          // not a copy of the object.
          _data.writeStrongBinder(l != null ? l.asBinder() : null);
          this.remote.transact(11, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Returns the remote binder, so passing this proxy into another Binder call sends the
       * service's binder rather than the proxy object.
       */
      public final IBinder asBinder()
      {
        return this.remote;
      }

      public final void unregisterListener(LiveListener l)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.yuntongxun.ecsdk.core.service.ILiveChatRoom");
          _data.writeStrongBinder(l != null ? l.asBinder() : null);
          // Code 12 uses the same layout as register: the interface token followed by the
          // listener's binder or null.
          this.remote.transact(12, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
