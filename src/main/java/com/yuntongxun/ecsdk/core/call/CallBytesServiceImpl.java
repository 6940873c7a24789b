/*
 * Forwards byte callbacks from native code to a remote VoIPServiceCallback. create() builds the
 * instance, stores the callback and registers onBytesCallBack with ICallBytesNative by method name
 * and JNI signature. Native code then calls onBytesCallBack with an event code, which routes to
 * one of three helpers. Each helper logs and swallows RemoteException instead of passing it back
 * to native code.
 */
package com.yuntongxun.ecsdk.core.call;

import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.CallServiceBase;
import com.yuntongxun.ecsdk.core.InnerCallBytes;
import com.yuntongxun.ecsdk.core.jni.ICallBytesNative;
import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.voip.VoIPServiceCallback;

public class CallBytesServiceImpl extends CallServiceBase
{
  private static final String logTag = Logger.getLogTag(CallBytesServiceImpl.class);
  private VoIPServiceCallback remoteCallback;

  private CallBytesServiceImpl(Context context)
  {
    super(context);
  }

  public static CallBytesServiceImpl create(Context context, VoIPServiceCallback remoteCallback)
  {
    CallBytesServiceImpl server = new CallBytesServiceImpl(context);
    server.remoteCallback = remoteCallback;
    // The descriptor must match onBytesCallBack exactly (int, String, byte[], int, returning
    // Object), so renaming that method or changing its parameters breaks the native lookup.
    ICallBytesNative.setBytesCallBackParams(server, "onBytesCallBack", "(ILjava/lang/String;[BI)Ljava/lang/Object;");
    return server;
  }
  private Object sendBytesEvent(String account, byte[] bytes) {
    if (this.remoteCallback != null)
      try {
        this.remoteCallback.onDataReceived(account, bytes);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    return null;
  }

  /**
   * Returns cd.result, which onCallBytes in the callback may replace with processed bytes; without
   * a callback the original data goes back unchanged.
   */
  private Object processCallBytes(boolean up, byte[] data, int len) {
    if (this.remoteCallback != null) {
      InnerCallBytes cd = new InnerCallBytes(data, len);
      try {
        this.remoteCallback.onCallBytes(up, cd);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
      return cd.result;
    }
    return data;
  }

  private Object sendBytesMessage(String account, byte[] bytes) {
    if (this.remoteCallback != null) {
      try {
        this.remoteCallback.onBytesReceived(account, bytes);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  // Invoked from native code, registered by name in create()
  public Object onBytesCallBack(int event, String remote, byte[] data, int len)
  {
    switch (event) {
    case 92100:
      return sendBytesMessage(remote, data);
    case 92101:
      return sendBytesEvent(remote, data);
    case 17:
    case 18:
      // Event 17 passes false and event 18 passes true as the first argument of onCallBytes.
      return processCallBytes(event != 17, data, len);
    }
    // Unknown event codes return null to native code.
    return null;
  }
}
