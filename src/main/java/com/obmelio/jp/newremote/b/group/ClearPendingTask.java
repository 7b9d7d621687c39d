/*
 * Timer action that, when run, sets the owning OutputChannel's pendingMaster field back to null.
 */
package com.obmelio.jp.newremote.b.group;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class ClearPendingTask implements RepeatingTimer.TimerAction {

  final OutputChannel owner;

  ClearPendingTask(OutputChannel owner) { this.owner = owner; }

  @Override
  public void run() {
    owner.pendingMaster = null;
  }

}
