/*
 * Carries calls between a client and an SDK core service across a Binder boundary; the service can
 * be in another process. On the client, Stub.asInterface hands out either the implementation
 * itself or a Proxy, and each Proxy method packs its arguments into a Parcel and sends them under
 * a fixed transaction number. On the service side, Stub.onTransact reads those numbers, unpacks
 * the arguments in the same order and calls the abstract method that an implementation supplies.
 * It then writes an exception header and the result into the reply for the Proxy to read back.
 * Both halves must agree on the numbers and on the order of fields in each parcel. Some getters
 * return the binders of further sub-services instead of plain values.
 */
package com.yuntongxun.ecsdk.core.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.service.ICooperateService;
import com.yuntongxun.ecsdk.core.service.ILiveStreamService;
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;
import com.yuntongxun.ecsdk.core.voip.ICallService;
import com.yuntongxun.ecsdk.core.voip.IGroupService;
import com.yuntongxun.ecsdk.core.voip.IInstantMessageService;
import com.yuntongxun.ecsdk.core.voip.ILiveChatRoom;
import com.yuntongxun.ecsdk.core.voip.IMessageService;
import com.yuntongxun.ecsdk.core.voip.IVoIPService;
import com.yuntongxun.ecsdk.core.voip.IVoipManager;
import com.yuntongxun.ecsdk.core.voip.ShareMeetingProxy;
import com.yuntongxun.ecsdk.core.voip.VoipSetupService;

/**
 * Each method is one Binder transaction. Its number is fixed by the matching case in
 * Stub.onTransact and by the transact call in Proxy, not by declaration order. A new method
 * therefore needs an unused number, and that number must be written on both sides.
 */
public interface IDispatcher
  extends IInterface
{
  /**
   * Sent as transaction 2. The parameters go as a 1/0 presence marker followed by their parcel
   * form, so null arrives at the implementation as null. Any nonzero reply int reads back as true.
   */
  public abstract boolean authenticate(YuntxAuthParameters parameters)
    throws RemoteException;
  
  /**
   * Sent as transaction 37. Only the callback's binder crosses. The implementation receives an
   * IServiceCallback rebuilt from that binder, and a null callback is sent as a null binder.
   */
  public abstract void registerListener(IServiceCallback callback)
    throws RemoteException;
  
  /**
   * Sent as transaction 39. It takes no arguments and blocks until the implementation has returned
   * and the reply header has been read.
   */
  public abstract void destroy()
    throws RemoteException;
  
  public abstract String getUserAgent()
    throws RemoteException;
  
  public abstract String getServerAddress()
    throws RemoteException;
  
  /**
   * Sent as transaction 16. The token string is written and read without any change.
   */
  public abstract void setToken(String token)
    throws RemoteException;
  
  public abstract String getVersion()
    throws RemoteException;
  
  /**
   * Sent as transaction 30. The flag goes as int 1 or 0 ahead of the count, and the Stub reads the
   * two in that order.
   */
  public abstract void setRetryPolicy(boolean enabled, int count)
    throws RemoteException;
  
  public abstract void setSilent(boolean silent)
    throws RemoteException;
  
  public abstract void setAutoConnect(boolean enabled)
    throws RemoteException;
  
  public abstract void setDebugMode(boolean debug)
    throws RemoteException;
  
  /**
   * Sent as transaction 3, the only call the Proxy sends one-way. It passes flag 1 and no reply
   * parcel, so it returns without waiting, and nothing about the outcome comes back.
   */
  public abstract void cancelRequest(String request)
    throws RemoteException;
  
  public abstract boolean isReady()
    throws RemoteException;
  
  public abstract void putOption(String key, String value)
    throws RemoteException;
  
  public abstract VoipSetupService getContactService()
    throws RemoteException;
  
  /**
   * Sent as transaction 29. Each boolean becomes an int 1 or 0 in argument order, and the int
   * result is returned as the implementation gave it.
   */
  public abstract int checkFlags(boolean flag1, boolean flag2, boolean flag3)
    throws RemoteException;
  
  public abstract void unregisterListener(IServiceCallback callback)
    throws RemoteException;
  
  public abstract IGroupService getGroupService()
    throws RemoteException;
  
  public abstract IInstantMessageService getImService()
    throws RemoteException;
  
  public abstract String getDeviceId()
    throws RemoteException;
  
  public abstract void setNotifyOptions(ECNotifyOptions options)
    throws RemoteException;
  
  public abstract IVoipManager getVoipService()
    throws RemoteException;
  
  /**
   * Sent as transaction 20. The person info uses the same presence marker as authenticate, so null
   * is allowed, and a string comes back.
   */
  public abstract String queryPersonInfo(PersonInfo personInfo)
    throws RemoteException;
  
  /**
   * Sent as transaction 28. The three ints travel in argument order and are read back in that
   * order.
   */
  public abstract int queryCode(int first, int second, int third)
    throws RemoteException;
  
  public abstract IMessageService getMessageService()
    throws RemoteException;
  
  public abstract boolean isInitialized()
    throws RemoteException;
  
  public abstract boolean isLoggedIn()
    throws RemoteException;
  
  public abstract boolean isRegistered()
    throws RemoteException;
  
  public abstract ILiveChatRoom getDeviceService()
    throws RemoteException;
  
  public abstract boolean hasFeature(String feature)
    throws RemoteException;
  
  /**
   * Sent as transaction 18. The whole array is written with writeStringArray and rebuilt on the
   * service side with createStringArray before the call.
   */
  public abstract String sendBatch(String[] items)
    throws RemoteException;
  
  public abstract ICallService getCallService()
    throws RemoteException;
  
  public abstract ShareMeetingProxy getConferenceService()
    throws RemoteException;
  
  public abstract boolean isRunning()
    throws RemoteException;
  
  public abstract int queryStatus(boolean flag)
    throws RemoteException;
  
  public abstract String getSetting(String key)
    throws RemoteException;
  
  /**
   * Declared without a throws clause, like getCooperateService. The Proxy's version still passes
   * on a RemoteException from transact, unchecked, through rethrow, so the compiler will not
   * prompt callers to handle it.
   */
  public abstract ILiveStreamService getLiveStreamService();
  
  public abstract void setLogPath(String path)
    throws RemoteException;
  
  public abstract void setLogLevel(int level)
    throws RemoteException;
  
  /**
   * Sent as transaction 14. The key string comes first and the flag second as int 1 or 0, and the
   * Stub reads them in that same order.
   */
  public abstract String getParam(String key, boolean flag)
    throws RemoteException;
  
  public abstract ICooperateService getCooperateService();
  
  public abstract IVoIPService getConfigService()
    throws RemoteException;
  
  public abstract boolean isConnectedToServer()
    throws RemoteException;
  
  public abstract String getPropertyValue(String name)
    throws RemoteException;
  
  /**
   * Service-side base class. An implementation extends it and supplies every abstract method,
   * while onTransact decodes incoming parcels and dispatches to those methods. Remote calls run on
   * the service process's Binder threads, so implementations must allow for concurrent calls.
   */
  public abstract static class Stub
    extends Binder
    implements IDispatcher
  {
    public Stub()
    {
      // attachInterface registers this object under the descriptor. That is what lets
      // queryLocalInterface in asInterface find it when client and service share a process.
      attachInterface(this, "com.yuntongxun.ecsdk.core.network.IDispatcher");
    }
    
    /**
     * Turns a raw binder into an IDispatcher. A null binder gives null. A binder whose
     * implementation lives in this process gives the implementation itself, so calls skip
     * parceling. Any other binder is wrapped in a Proxy that marshals each call.
     */
    public static IDispatcher asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
      // The instanceof test keeps a local interface of some other type, registered under this
      // descriptor, from being cast wrongly; such a binder falls through to a Proxy.
      if ((localInterface != null) && ((localInterface instanceof IDispatcher))) {
        return (IDispatcher)localInterface;
      }
      // A fresh Proxy is made on each call for a remote binder. Proxies hold nothing but the
      // binder, so several of them may address the same service.
      return new IDispatcher.Stub.Proxy(binder);
    }
    
    @Override
    public IBinder asBinder()
    {
      // The Stub is itself the Binder, so the object handed to other processes is this very
      // instance.
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    {
      try
      {
        switch (code)
        {
        default: 
          // Codes not listed here fall through to Binder's own handling, which covers framework
          // transactions and yields false for unknown ones.
          return super.onTransact(code, data, reply, flags);
        // This code is IBinder.INTERFACE_TRANSACTION, the descriptor query. It is answered with
        // the descriptor alone and skips enforceInterface, because the caller sends no token for
        // it.
        case 1598968902: 
          reply.writeString("com.yuntongxun.ecsdk.core.network.IDispatcher");
          return true;
        case 1: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          boolean ready = isReady();
          reply.writeNoException();
          // Booleans cross as int 1 or 0. The Proxy treats any nonzero value as true.
          reply.writeInt(ready ? 1 : 0);
          return true;
        case 2: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          YuntxAuthParameters parameters;
          // A marker of 0 means the caller passed null. For example, authenticate(null) on the
          // client writes 0, so parameters stays null here and no parcel body is read.
          if (data.readInt() != 0) {
            parameters = YuntxAuthParameters.CREATOR.createFromParcel(data);
          } else {
            parameters = null;
          }
          boolean authenticated = authenticate(parameters);
          reply.writeNoException();
          reply.writeInt(authenticated ? 1 : 0);
          return true;
        case 3: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // No exception header or result is written here. The Proxy sends this call one-way with
          // no reply parcel, so nothing in reply would reach it.
          cancelRequest(data.readString());
          return true;
        case 4: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          String version = getVersion();
          reply.writeNoException();
          reply.writeString(version);
          return true;
        case 5: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          ICallService callService = getCallService();
          reply.writeNoException();
          IBinder callBinder;
          // A null sub-service is sent as a null binder, and the Proxy side hands that binder to
          // the sub-interface's asInterface.
          if (callService != null) {
            callBinder = callService.asBinder();
          } else {
            callBinder = null;
          }
          // writeStrongBinder passes a reference to the live sub-service object. The client ends
          // up calling that same object through its own proxy, not a copy of it.
          reply.writeStrongBinder(callBinder);
          return true;
        case 6: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          IMessageService messageService = getMessageService();
          reply.writeNoException();
          IBinder messageBinder;
          if (messageService != null) {
            messageBinder = messageService.asBinder();
          } else {
            messageBinder = null;
          }
          reply.writeStrongBinder(messageBinder);
          return true;
        case 7: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          IVoIPService configService = getConfigService();
          reply.writeNoException();
          IBinder configBinder;
          if (configService != null) {
            configBinder = configService.asBinder();
          } else {
            configBinder = null;
          }
          reply.writeStrongBinder(configBinder);
          return true;
        case 8: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          VoipSetupService contactService = getContactService();
          reply.writeNoException();
          IBinder contactBinder;
          if (contactService != null) {
            contactBinder = contactService.asBinder();
          } else {
            contactBinder = null;
          }
          reply.writeStrongBinder(contactBinder);
          return true;
        case 9: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          IGroupService groupService = getGroupService();
          reply.writeNoException();
          IBinder groupBinder;
          if (groupService != null) {
            groupBinder = groupService.asBinder();
          } else {
            groupBinder = null;
          }
          reply.writeStrongBinder(groupBinder);
          return true;
        case 10: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // Every getter case follows the same steps: fetch the service, write the header, then
          // write its binder or null.
          IVoipManager voipService = getVoipService();
          reply.writeNoException();
          IBinder voipBinder;
          if (voipService != null) {
            voipBinder = voipService.asBinder();
          } else {
            voipBinder = null;
          }
          reply.writeStrongBinder(voipBinder);
          return true;
        case 11: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          IInstantMessageService imService = getImService();
          reply.writeNoException();
          IBinder imBinder;
          if (imService != null) {
            imBinder = imService.asBinder();
          } else {
            imBinder = null;
          }
          reply.writeStrongBinder(imBinder);
          return true;
        case 12: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          ICooperateService cooperateService = getCooperateService();
          reply.writeNoException();
          IBinder cooperateBinder;
          if (cooperateService != null) {
            cooperateBinder = cooperateService.asBinder();
          } else {
            cooperateBinder = null;
          }
          reply.writeStrongBinder(cooperateBinder);
          return true;
        case 13: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          ILiveChatRoom deviceService = getDeviceService();
          reply.writeNoException();
          IBinder deviceBinder;
          if (deviceService != null) {
            deviceBinder = deviceService.asBinder();
          } else {
            deviceBinder = null;
          }
          reply.writeStrongBinder(deviceBinder);
          return true;
        case 14: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // Java evaluates arguments left to right, so readString runs before readInt. That
          // matches the Proxy, which writes the key before the flag.
          String param = getParam(data.readString(), data.readInt() != 0);
          reply.writeNoException();
          reply.writeString(param);
          return true;
        case 15: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          ILiveStreamService liveStreamService = getLiveStreamService();
          reply.writeNoException();
          IBinder liveStreamBinder;
          if (liveStreamService != null) {
            liveStreamBinder = liveStreamService.asBinder();
          } else {
            liveStreamBinder = null;
          }
          reply.writeStrongBinder(liveStreamBinder);
          return true;
        case 16: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          setToken(data.readString());
          reply.writeNoException();
          return true;
        case 17: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          ShareMeetingProxy conferenceService = getConferenceService();
          reply.writeNoException();
          IBinder conferenceBinder;
          if (conferenceService != null) {
            conferenceBinder = conferenceService.asBinder();
          } else {
            conferenceBinder = null;
          }
          reply.writeStrongBinder(conferenceBinder);
          return true;
        case 18: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The array is rebuilt in full from the parcel before sendBatch runs, so the
          // implementation gets its own array instance.
          String batchResult = sendBatch(data.createStringArray());
          reply.writeNoException();
          reply.writeString(batchResult);
          return true;
        case 19: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          String deviceId = getDeviceId();
          reply.writeNoException();
          reply.writeString(deviceId);
          return true;
        case 20: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          String personInfo;
          if (data.readInt() != 0) {
            // Same presence marker as case 2. The branch chooses between unpacking a PersonInfo
            // and passing null, and both paths write the resulting string.
            personInfo = queryPersonInfo(PersonInfo.CREATOR.createFromParcel(data));
          } else {
            personInfo = queryPersonInfo(null);
          }
          reply.writeNoException();
          reply.writeString(personInfo);
          return true;
        case 21: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          String propertyValue = getPropertyValue(data.readString());
          reply.writeNoException();
          reply.writeString(propertyValue);
          return true;
        case 22: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          ECNotifyOptions options;
          // A marker of 0 passes null options through to setNotifyOptions; otherwise the options
          // are rebuilt from the parcel with their CREATOR.
          if (data.readInt() != 0) {
            options = ECNotifyOptions.CREATOR.createFromParcel(data);
          } else {
            options = null;
          }
          setNotifyOptions(options);
          reply.writeNoException();
          return true;
        case 23: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          String setting = getSetting(data.readString());
          reply.writeNoException();
          reply.writeString(setting);
          return true;
        case 24: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          setLogPath(data.readString());
          reply.writeNoException();
          return true;
        case 25: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          setLogLevel(data.readInt());
          reply.writeNoException();
          return true;
        case 26: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          boolean initialized = isInitialized();
          reply.writeNoException();
          reply.writeInt(initialized ? 1 : 0);
          return true;
        case 27: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          putOption(data.readString(), data.readString());
          reply.writeNoException();
          return true;
        case 28: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The three readInt calls run left to right. For example, queryCode(5, 7, 9) on the
          // client writes 5, 7 and 9, and they arrive as first, second and third.
          int codeResult = queryCode(data.readInt(), data.readInt(), data.readInt());
          reply.writeNoException();
          reply.writeInt(codeResult);
          return true;
        case 29: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // Each flag is read in argument order, and any nonzero int counts as true. For example,
          // ints 1, 0, 1 give checkFlags(true, false, true).
          int flagResult = checkFlags(data.readInt() != 0, data.readInt() != 0, data.readInt() != 0);
          reply.writeNoException();
          reply.writeInt(flagResult);
          return true;
        case 30: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The flag is read into its own local before the count, which keeps the read order
          // matching the Proxy's writes of flag then count.
          int i = data.readInt();
          boolean enabled = false;
          if (i != 0) {
            enabled = true;
          }
          setRetryPolicy(enabled, data.readInt());
          reply.writeNoException();
          return true;
        case 31: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          boolean loggedIn = isLoggedIn();
          reply.writeNoException();
          reply.writeInt(loggedIn ? 1 : 0);
          return true;
        case 32: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          boolean registered = isRegistered();
          reply.writeNoException();
          reply.writeInt(registered ? 1 : 0);
          return true;
        case 33: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          boolean connected = isConnectedToServer();
          reply.writeNoException();
          reply.writeInt(connected ? 1 : 0);
          return true;
        case 34: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          boolean running = isRunning();
          reply.writeNoException();
          reply.writeInt(running ? 1 : 0);
          return true;
        case 35: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          setAutoConnect(data.readInt() != 0);
          reply.writeNoException();
          return true;
        case 36: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          setSilent(data.readInt() != 0);
          reply.writeNoException();
          return true;
        case 37: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The incoming binder is turned back into a callback interface before registration. The
          // implementation sees an IServiceCallback, not a raw binder.
          registerListener(IServiceCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 38: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The callback is decoded the same way as in registerListener, so both calls receive
          // objects built from the client's binder.
          unregisterListener(IServiceCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 39: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // destroy runs to completion before the header is written, so the client's blocking call
          // returns only after it.
          destroy();
          reply.writeNoException();
          return true;
        case 40: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The boolean arrives as an int, and the int status is written back as the
          // implementation returned it.
          int status = queryStatus(data.readInt() != 0);
          reply.writeNoException();
          reply.writeInt(status);
          return true;
        case 41: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          setDebugMode(data.readInt() != 0);
          reply.writeNoException();
          return true;
        case 42: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The feature name is read as a string, and the boolean answer goes back as int 1 or 0.
          boolean supported = hasFeature(data.readString());
          reply.writeNoException();
          reply.writeInt(supported ? 1 : 0);
          return true;
        case 43: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          String userAgent = getUserAgent();
          reply.writeNoException();
          reply.writeString(userAgent);
          return true;
        case 44: 
          data.enforceInterface("com.yuntongxun.ecsdk.core.network.IDispatcher");
          String serverAddress = getServerAddress();
          reply.writeNoException();
          reply.writeString(serverAddress);
          return true;
        }
      }
      catch (Throwable thrown)
      {
        // onTransact declares no checked exceptions, but the abstract methods throw
        // RemoteException. rethrow lets any throwable, RemoteException included, leave this method
        // unchanged and unwrapped.
        throw rethrow(thrown);
      }
    }
    
    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
      throws T
    {
      // The cast to T is erased, so nothing is checked at runtime and the original object is
      // thrown. The RuntimeException return type only lets callers write throw rethrow(...) so the
      // compiler sees that path end.
      throw (T)thrown;
    }
    
    /**
     * Client-side stub. Each method obtains two parcels and writes the token and arguments. It
     * calls transact with its number, reads the exception header, then reads the result, and it
     * recycles both parcels in finally.
     */
    private static final class Proxy
      implements IDispatcher
    {
      /**
       * This binder is the Proxy's only state. Every call goes through it, and asBinder returns
       * it.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      
      @Override
      public final int queryCode(int first, int second, int third)
        throws RemoteException
      {
        // Parcels come from a pool. Recycling both in finally returns them even when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // Flag 0 makes this a blocking call that returns once the service has filled in reply.
          mRemote.transact(28, data, reply, 0);
          // The header must be read before the result, because the Stub writes writeNoException
          // first. If the header carries an exception, readException throws it here and the result
          // is never read.
          reply.readException();
          int i = reply.readInt();
          return i;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final int checkFlags(boolean flag1, boolean flag2, boolean flag3)
        throws RemoteException
      {
        // i starts at 1 and serves as the "true" value for all three flags; only the third write
        // changes it. For example, (true, false, true) writes 1, 0, 1, and i becomes 0 only when
        // flag3 is false.
        int i = 1;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          int j;
          if (flag1) {
            j = i;
          } else {
            j = 0;
          }
          data.writeInt(j);
          int k;
          if (flag2) {
            k = i;
          } else {
            k = 0;
          }
          data.writeInt(k);
          if (!flag3) {
            i = 0;
          }
          data.writeInt(i);
          mRemote.transact(29, data, reply, 0);
          reply.readException();
          int m = reply.readInt();
          return m;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String queryPersonInfo(PersonInfo personInfo)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The 1/0 marker tells the Stub whether a PersonInfo body follows, so the two sides stay
          // aligned when null is passed.
          if (personInfo != null)
          {
            data.writeInt(1);
            personInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          mRemote.transact(20, data, reply, 0);
          reply.readException();
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String getParam(String key, boolean flag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          data.writeString(key);
          // The key is written before the flag because the Stub's left-to-right reads take them in
          // that order.
          data.writeInt(flag ? 1 : 0);
          mRemote.transact(14, data, reply, 0);
          reply.readException();
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String sendBatch(String[] items)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The whole array is flattened into the parcel here. The implementation receives its own
          // rebuilt copy, so changes it makes do not reach this array.
          data.writeStringArray(items);
          mRemote.transact(18, data, reply, 0);
          reply.readException();
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void setLogLevel(int level)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The level is sent as given, with no range check on this side.
          data.writeInt(level);
          mRemote.transact(25, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void setNotifyOptions(ECNotifyOptions options)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The same presence-marker scheme as authenticate. For example, null options write only
          // the 0 marker and no body.
          if (options != null)
          {
            data.writeInt(1);
            options.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          mRemote.transact(22, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void registerListener(IServiceCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // A null callback is sent as a null binder. Otherwise only the callback's binder
          // crosses, and the Stub rebuilds the interface from it.
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          mRemote.transact(37, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void putOption(String key, String value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The key goes before the value, matching the Stub's two readString calls in argument
          // order.
          data.writeString(key);
          data.writeString(value);
          mRemote.transact(27, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void setAutoConnect(boolean enabled)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          data.writeInt(enabled ? 1 : 0);
          mRemote.transact(35, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void setRetryPolicy(boolean enabled, int count)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The flag is written first as 1 or 0, then the count, matching the order of the Stub's
          // reads in case 30.
          data.writeInt(enabled ? 1 : 0);
          data.writeInt(count);
          mRemote.transact(30, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final boolean isReady()
        throws RemoteException
      {
        // The result stays false unless the reply int is nonzero.
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(1, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          if (i != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final boolean authenticate(YuntxAuthParameters parameters)
        throws RemoteException
      {
        // The result starts true and flips only when the reply int is exactly 0. For example, a
        // reply of 2 returns true.
        boolean bool = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          if (parameters != null)
          {
            data.writeInt(1);
            parameters.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          mRemote.transact(2, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          if (i == 0) {
            bool = false;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final IBinder asBinder()
      {
        // This returns the remote binder, not this Proxy, so passing the result to asInterface in
        // another place rebuilds an equivalent Proxy.
        return mRemote;
      }
      
      @Override
      public final String getVersion()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(4, data, reply, 0);
          reply.readException();
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void unregisterListener(IServiceCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The callback is encoded exactly as in registerListener, with a null callback sent as a
          // null binder.
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          mRemote.transact(38, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void cancelRequest(String request)
        throws RemoteException
      {
        // Only the outgoing parcel is obtained, since a one-way call has no reply to hold.
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          data.writeString(request);
          // One-way call: no reply parcel is read.
          mRemote.transact(3, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      @Override
      public final void setSilent(boolean silent)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          data.writeInt(silent ? 1 : 0);
          mRemote.transact(36, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final int queryStatus(boolean flag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The flag is encoded as 1 or 0, and the int status returned by the service is passed
          // back as it came.
          data.writeInt(flag ? 1 : 0);
          mRemote.transact(40, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          return i;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final ICallService getCallService()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(5, data, reply, 0);
          reply.readException();
          // The returned binder is wrapped by the sub-interface's own asInterface, which chooses
          // between a local object and a proxy for that service.
          ICallService callService = ICallService.Stub.asInterface(reply.readStrongBinder());
          return callService;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void setToken(String token)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The token is written as a plain string, and the call waits for the header so failures
          // reach the caller.
          data.writeString(token);
          mRemote.transact(16, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final IMessageService getMessageService()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(6, data, reply, 0);
          reply.readException();
          IMessageService messageService = IMessageService.Stub.asInterface(reply.readStrongBinder());
          return messageService;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String getPropertyValue(String name)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The name goes out as a string and the value returns as a string; the Proxy does no
          // caching.
          data.writeString(name);
          mRemote.transact(21, data, reply, 0);
          reply.readException();
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void setDebugMode(boolean debug)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The flag is encoded as 1 or 0 and read back with the nonzero-is-true rule in case 41.
          data.writeInt(debug ? 1 : 0);
          mRemote.transact(41, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final IVoIPService getConfigService()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(7, data, reply, 0);
          reply.readException();
          IVoIPService configService = IVoIPService.Stub.asInterface(reply.readStrongBinder());
          return configService;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String getSetting(String key)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The key is sent as a string, and the setting comes back as the service wrote it.
          data.writeString(key);
          mRemote.transact(23, data, reply, 0);
          reply.readException();
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final VoipSetupService getContactService()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(8, data, reply, 0);
          reply.readException();
          VoipSetupService contactService = VoipSetupService.Stub.asInterface(reply.readStrongBinder());
          return contactService;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void setLogPath(String path)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The path is sent as a plain string; this side does no checks.
          data.writeString(path);
          mRemote.transact(24, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final IGroupService getGroupService()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(9, data, reply, 0);
          reply.readException();
          IGroupService groupService = IGroupService.Stub.asInterface(reply.readStrongBinder());
          return groupService;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final boolean hasFeature(String feature)
        throws RemoteException
      {
        // The result stays false unless the service answers with a nonzero int.
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          data.writeString(feature);
          mRemote.transact(42, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          if (i != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final IVoipManager getVoipService()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(10, data, reply, 0);
          reply.readException();
          // The sub-service binder is wrapped by IVoipManager.Stub.asInterface, which maps a null
          // binder from the Stub's null case.
          IVoipManager voipService = IVoipManager.Stub.asInterface(reply.readStrongBinder());
          return voipService;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final IInstantMessageService getImService()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(11, data, reply, 0);
          reply.readException();
          IInstantMessageService imService = IInstantMessageService.MeetingRpcBase.asInterface(reply.readStrongBinder());
          return imService;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final ICooperateService getCooperateService()
      {
        // The outer try exists because this method declares no RemoteException. Any throwable from
        // transact or readException, checked or not, is passed on unchanged through rethrow.
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
            mRemote.transact(12, data, reply, 0);
            reply.readException();
            ICooperateService cooperateService = ICooperateService.Stub.asInterface(reply.readStrongBinder());
            return cooperateService;
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          // Rethrowing here instead of wrapping keeps the original exception type for callers
          // higher up.
          throw rethrow(thrown);
        }
      }
      
      @Override
      public final ILiveChatRoom getDeviceService()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(13, data, reply, 0);
          reply.readException();
          ILiveChatRoom deviceService = ILiveChatRoom.LiveChatRoomStub.asInterface(reply.readStrongBinder());
          return deviceService;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final ILiveStreamService getLiveStreamService()
      {
        // The same pattern as getCooperateService, because this method also lacks a throws clause
        // in the interface.
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
            mRemote.transact(15, data, reply, 0);
            reply.readException();
            ILiveStreamService liveStreamService = ILiveStreamService.Stub.asInterface(reply.readStrongBinder());
            return liveStreamService;
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable thrown)
        {
          throw rethrow(thrown);
        }
      }
      
      @Override
      public final ShareMeetingProxy getConferenceService()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(17, data, reply, 0);
          reply.readException();
          ShareMeetingProxy conferenceService = ShareMeetingProxy.Stub.asInterface(reply.readStrongBinder());
          return conferenceService;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String getDeviceId()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // No arguments are sent; the device id string comes straight from the reply.
          mRemote.transact(19, data, reply, 0);
          reply.readException();
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final boolean isInitialized()
        throws RemoteException
      {
        // Any nonzero reply int maps to true, otherwise the result stays false.
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(26, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          if (i != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final boolean isLoggedIn()
        throws RemoteException
      {
        // The same nonzero-is-true decoding as isReady, using transaction 31.
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(31, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          if (i != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final boolean isRegistered()
        throws RemoteException
      {
        // The same decoding, using transaction 32.
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(32, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          if (i != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final boolean isConnectedToServer()
        throws RemoteException
      {
        // The same decoding, using transaction 33.
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(33, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          if (i != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final boolean isRunning()
        throws RemoteException
      {
        // The same decoding, using transaction 34.
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          mRemote.transact(34, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          if (i != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void destroy()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // This blocks until the service's destroy returns, because the call uses flag 0 and a
          // reply parcel.
          mRemote.transact(39, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String getUserAgent()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The user agent string is read after the header, which is the same order as every other
          // string getter.
          mRemote.transact(43, data, reply, 0);
          reply.readException();
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String getServerAddress()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yuntongxun.ecsdk.core.network.IDispatcher");
          // The server address is read as a single string after the header check.
          mRemote.transact(44, data, reply, 0);
          reply.readException();
          String str = reply.readString();
          return str;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      // Rethrows any throwable, checked or not, without declaring it.
      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
        throws T
      {
        // Because T is erased, the original throwable is thrown unchanged at runtime. The
        // RuntimeException return type lets throw rethrow(...) end a branch for the compiler.
        throw (T)thrown;
      }
    }
  }
}
