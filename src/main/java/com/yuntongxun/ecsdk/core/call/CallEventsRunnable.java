/*
 * Runnable posted by CallEventDispatcher.onCallEvent that passes a call event to the VoIP listener
 * on the UI thread, re-checking that the listener is still set when it runs.
 */
package com.yuntongxun.ecsdk.core.call;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.setup.CallEvents;

final class CallEventsRunnable
  implements Runnable
{
  final CallEventDispatcher owner;
  final CallEvents events;

  CallEventsRunnable(CallEventDispatcher d, CallEvents data)
  {
    this.owner = d;
    this.events = data;
  }

  @Override
  public final void run()
  {
    if (owner.owner.voIPListener == null) {
      Logger.e(VoIPCallManagerImpl.TAG, "notify ui fail , cb null");
    } else {
      if (this.events != null) {
        this.events.getState();
      }
      ECVoIPCallManager.ECCallState state = ECVoIPCallManager.ECCallState.ECCALL_RELEASED;

      // A null event is forwarded as a null call rather than being skipped.
      owner.owner.voIPListener.onCallEvents(this.events != null ? this.events.getCall() : null);
      Logger.d(VoIPCallManagerImpl.TAG, "notify ui success"); }
  }
}
