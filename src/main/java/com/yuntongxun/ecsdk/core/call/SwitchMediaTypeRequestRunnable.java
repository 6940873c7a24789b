/*
 * Runnable that delivers a peer's request to switch call media type to the VoIP listener on the UI
 * thread, turning the type name into a CallType.
 */
package com.yuntongxun.ecsdk.core.call;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.core.log.Logger;

final class SwitchMediaTypeRequestRunnable
  implements Runnable
{
  final CallEventDispatcher owner;
  final String account;
  final String callTypeName;

  SwitchMediaTypeRequestRunnable(CallEventDispatcher callEventDispatcher, String data, String value)
  {
    this.owner = callEventDispatcher;
    this.account = data;
    this.callTypeName = value;
  }

  @Override
  public final void run()
  {
    if (owner.owner.voIPListener == null) {
      Logger.e(VoIPCallManagerImpl.TAG, "notify ui fail , cb null");
      return;
    }

    ECVoIPCallManager.OnVoIPListener listener = owner.owner.voIPListener;

    // valueOf throws IllegalArgumentException for a name that is not a CallType constant; a null
    // name is passed on as a null type.
    listener.onSwitchCallMediaTypeRequest(account, this.callTypeName != null ? ECVoIPCallManager.CallType.valueOf(this.callTypeName) : null);

    Logger.d(VoIPCallManagerImpl.TAG, "notify ui success");
  }
}
